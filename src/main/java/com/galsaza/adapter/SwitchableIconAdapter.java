/*
 * Base list adapter holding a selectable flag for subclasses, off by default, and exposing the
 * shared default icon resource publicly.
 */
package com.galsaza.adapter;

import android.widget.BaseAdapter;

import com.galsaza.AudioCastPro.R;

public abstract class SwitchableIconAdapter extends BaseAdapter {
    private boolean selectable = false;
    public void setSelectable(boolean selectable){
        this.selectable = selectable;
    }

    public boolean isSelectable(){
        return selectable;
    }

    public int getDefaultIconRes(){
        return R.drawable.global_images;
    }
}

/*
 * Gives list adapters a shared default image resource for placeholder and error icons.
 */
package com.galsaza.adapter;

import android.widget.BaseAdapter;

import com.galsaza.AudioCastPro.R;

public abstract class BaseIconAdapter extends BaseAdapter {
    protected int getDefaultIconRes(){
        return R.drawable.global_images;
    }
}

package com.galsaza.adapter.xmly;

import android.content.Context;

import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;
import com.galsaza.model.ximalaya_new.XmlyNewZhiboStationItemInfo;

/**
 * Rows of live radio stations: the cover, the station's name and the programme on air. Until the
 * list is scrolled after a tab change (setScrolled), rows show the default cover.
 */
public class XmlyZhiboStationAdapter extends XmlyNewListAdapter {

    public XmlyZhiboStationAdapter(Context context) {
        super(context);
    }

    public void setTabType(int tabType) {
        this.tab = tabType;
    }

    public void setScrolled(boolean scrolled) {
        setImagesEnabled(scrolled);
    }

    public int getDefaultIconResId() {
        return getPlaceholderRes();
    }

    @Override
    protected CharSequence title(XmlyNewBaseItem item) {
        return ((XmlyNewZhiboStationItemInfo) item).radio_name;
    }

    @Override
    protected CharSequence description(XmlyNewBaseItem item) {
        return ((XmlyNewZhiboStationItemInfo) item).program_name;
    }
}

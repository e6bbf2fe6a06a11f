package com.galsaza.adapter.xmly;

import android.content.Context;

import com.galsaza.AudioCastPro.R;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;
import com.galsaza.model.ximalaya_new.XmlyNewZhuboAnnouncersItemInfo;

/**
 * Rows of announcers: the avatar, the name and, under it, the signature, or on the most-fans tab
 * (3) the number of fans.
 */
public class ZhuboListAdapter extends XmlyNewListAdapter {

    public ZhuboListAdapter(Context context) {
        super(context);
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

    @Override
    protected CharSequence title(XmlyNewBaseItem item) {
        return ((XmlyNewZhuboAnnouncersItemInfo) item).nickname;
    }

    @Override
    protected CharSequence description(XmlyNewBaseItem item) {
        XmlyNewZhuboAnnouncersItemInfo announcer = (XmlyNewZhuboAnnouncersItemInfo) item;
        return tab == 3 ? context.getString(R.string.xmly_fans_count, announcer.follower_count) : announcer.vsignature;
    }
}

package com.galsaza.view.pagesmsccontent.ximalaya_new.zhubo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galsaza.AudioCastPro.R;
import com.galsaza.model.ximalaya_new.XmlyNewZhuboAnnouncersItemInfo;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;

/**
 * An announcer tapped in a category's list: the name, the signature and the number of fans.
 * setItemInfo comes before the page is shown.
 */
public class FragTabXmlyNewZhuboDetailInfo extends FragTabBackBase {
    private XmlyNewZhuboAnnouncersItemInfo itemInfo = null;

    public void setItemInfo(XmlyNewZhuboAnnouncersItemInfo itemInfo) {
        this.itemInfo = itemInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = buildPage(inflater.getContext(), itemInfo.nickname);
        addText(page, itemInfo.vsignature);
        addText(page, getString(R.string.xmly_fans_count, itemInfo.follower_count));
        return page;
    }
}

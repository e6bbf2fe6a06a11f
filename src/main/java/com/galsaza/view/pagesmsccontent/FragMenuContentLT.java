package com.galsaza.view.pagesmsccontent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.galsaza.adapter.MenuSlideAdapter;
import com.galsaza.model.MenuSlideItem;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;

import java.util.List;
import java.util.Observable;

/**
 * Left page of the music screen: the music sources to browse, the menu MenuSlideManager builds
 * for the selected speaker (its base entries before one is selected). refresh reloads it when
 * needRefresh is set.
 */
public class FragMenuContentLT extends RUDY_BaseFragment {
    private LinearLayout rootView;
    private TextView titleView;
    private MenuSlideAdapter menuAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            initView();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void initView() {
        rootView = new LinearLayout(getActivity());
        rootView.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(getActivity());
        rootView.addView(titleView);
        ListView menuList = new ListView(getActivity());
        menuAdapter = new MenuSlideAdapter(getActivity());
        menuAdapter.setItems(MenuSlideManager.getInstance().buildBaseItems());
        menuList.setAdapter(menuAdapter);
        rootView.addView(menuList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        MenuSlideManager.getInstance().addObserver(this);
        refresh();
    }

    @Override
    public void onDestroy() {
        MenuSlideManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /** A new menu for the selected speaker; it may come from another thread. */
    @Override
    public void update(Observable observable, Object data) {
        if (!(data instanceof MessageMenuObject) || rootView == null) {
            return;
        }
        final MessageMenuObject menu = (MessageMenuObject) data;
        if (menu.getType() != MessageMenuType.TYPE_SUPPORT_MENU && menu.getType() != MessageMenuType.TYPE_SUPPORT_PLM_CHANGED) {
            return;
        }
        rootView.post(new Runnable() {
            @Override
            public void run() {
                menuAdapter.setItems((List<MenuSlideItem>) menu.getMessage());
                menuAdapter.notifyDataSetChanged();
            }
        });
    }

    public void refresh() {
        if (titleView == null) {
            return;
        }
        titleView.setText(SkinStrings.getString("NewDeviceList_Browse"));
        needRefresh = false;
    }
}

/*
 * Hosts the settings content. The first onCreateView inflates the layout, reuses or creates a
 * single FragContentSettingDetail, swaps it into the vfrag_setting container and styles the root
 * view. Later calls return the cached view without repeating any of this.
 */
package com.galsaza.view.pagesmsccontent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.galsaza.utils.view.ViewUtils;
import com.galsaza.view.pagesmsccontent.menu_settings.FragContentSettingDetail;

import java.util.Observer;

public class FragMenuContentSetting extends RUDY_BaseFragment implements Observer {

    View contentView;
    /**
     * Kept across initView calls so the same detail fragment instance is reused rather than
     * created again.
     */
    Fragment settingFragment = null;
    public static boolean settingShown;

    @Override
    public void initView() {
        if(settingFragment == null)
            settingFragment = new FragContentSettingDetail();

        FragmentNavigator.replaceFragment(this.getActivity(), R.id.vfrag_setting, settingFragment, false);
    }

    public void setupViews() {
    }

    public void showContent() {
        ViewUtils.applyStyle(contentView, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null check keeps the layout and its child fragment from being built a second time
        // when the framework asks for the view again.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.frag_menu_content_settings, null);
            initView();
            setupViews();
            showContent();
        }
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

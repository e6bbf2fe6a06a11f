/*
 * Runs a four-page introductory carousel and keeps a row of four dot indicators in step with the
 * visible page. It creates four GuidePager fragments numbered 1 to 4 and hands them to a
 * GuidePagerAdapter on the ViewPager. onCreateView inflates the root view once and reuses it on
 * later calls, then runs initViews, bindPageListener and the afterViewsReady hook in that order.
 * The page listener depends on the pointViews array that initViews fills.
 */
package com.galsaza.app;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.zolo.GuidePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

public class FragGuide extends Fragment {
    private View rootView = null;
    private ViewPager viewPager;
    private GuidePagerAdapter pagerAdapter;
    private ImageView point1, point2, point3, point4;
    private ImageView[] pointViews;

    /**
     * Numbers the pages from 1 (setPage(i + 1)), so pager position 0 shows GuidePager page 1 and
     * position 3 shows page 4.
     */
    private List<Fragment> createPages() {
        List<Fragment> pages = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            GuidePager pager = new GuidePager();
            pager.setPage(i + 1);
            pages.add(pager);
        }
        return pages;
    }

    /**
     * Fetches both drawables once per call, then gives the checked one to dot index and the normal
     * one to every other dot. For example, index 2 highlights the third dot. An index outside 0–3
     * leaves all four dots normal.
     */
    private void updateIndicators(int index) {
        Drawable hint_checked = SkinStrings.getDrawable("guide_hints_checked", ThemeColors.switchOnColor);
        Drawable hint_normal = SkinStrings.getDrawable(WAApplication.instance, 0, "guide_hint_normal");
        for (int j = 0; j < 4; j++) {
            if (j == index)
                pointViews[j].setImageDrawable(hint_checked);
            else
                pointViews[j].setImageDrawable(hint_normal);
        }
    }

    /**
     * Must run after initViews, because viewPager is assigned there. Of the three callbacks, only
     * onPageSelected does anything.
     */
    public void bindPageListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
            }
        });
    }

    public void initViews() {
        point1 = (ImageView) rootView.findViewById(R.id.point_1);
        point2 = (ImageView) rootView.findViewById(R.id.point_2);
        point3 = (ImageView) rootView.findViewById(R.id.point_3);
        point4 = (ImageView) rootView.findViewById(R.id.point_4);

        // The array order matches the page order, so a pager position indexes its dot directly.
        pointViews = new ImageView[]{point1, point2, point3, point4};

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_img);
        // Uses the child fragment manager, so the page fragments are owned by this fragment rather
        // than by the activity.
        pagerAdapter = new GuidePagerAdapter(getChildFragmentManager(), createPages());
        viewPager.setAdapter(pagerAdapter);
        // Highlights the first dot up front, before any page-selection event has arrived.
        updateIndicators(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On later calls, the cached root view is reused, and its views are looked up again with a
        // new adapter built over them.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.act_guide, null);
        }
        initViews();
        bindPageListener();
        afterViewsReady();
        return rootView;
    }

    /** 可复写 **/
    public void afterViewsReady() {



    }

}

/*
 * Builds a page of two titled, indented sections and fills them from two separate requests: the
 * live-radio provinces and the announcer categories. Each returned item becomes a tappable row.
 * Tapping it creates the matching page, hands it the item and navigates to it in R.id.vfrag. A
 * failed request adds one plain no-results row instead. The section fields are set in onCreateView
 * and used by the callbacks, so they rely on the fragment lifecycle running onCreateView before
 * onActivityCreated.
 */
package com.galsaza.view.pagesmsccontent.ximalaya_new;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.xmly.ResponseCallback;
import com.galsaza.action.xmly.XmlyListCallback;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListItem;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;
import com.galsaza.model.ximalaya_new.XmlyNewZhiboItemInfo;
import com.galsaza.model.ximalaya_new.XmlyNewZhuboItemInfo;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.ximalaya_new.zhibo.FragTabXmlyNewZhiboStation;
import com.galsaza.view.pagesmsccontent.ximalaya_new.zhubo.FragTabXmlyNewZhuboDetail;

import java.util.List;

/**
 * Ximalaya home page of the app's own Ximalaya pages: the provinces of the live radio, each
 * opening its stations, and the announcer categories, each opening its announcers (in R.id.vfrag).
 */
public class FragTabXmlyNewMain extends FragTabBackBase {
    /**
     * Both sections are set once in onCreateView and afterwards only grown by addRow.
     */
    private LinearLayout provincesView;
    private LinearLayout categoriesView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of these calls sets the order on screen: a heading, its section, then the next
        // heading and its section.
        LinearLayout page = buildPage(inflater.getContext(), "Ximalaya");
        addText(page, SkinStrings.getString("ximalaya_Live_Radio"));
        provincesView = addSection(page);
        addText(page, SkinStrings.getString("ximalaya_Announcers"));
        categoriesView = addSection(page);
        return page;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The two requests go out one after the other without waiting. Their answers may come in
        // either order, and each one touches only its own section.
        ResponseCallback.requestProvinces(new XmlyListCallback() {
            @Override
            public void onSuccess(XmlyNewAlbumListItem page, List<XmlyNewBaseItem> result) {
                for (XmlyNewBaseItem item : result) {
                    // The cast needs every item of the provinces list to be an
                    // XmlyNewZhiboItemInfo; rows follow the list's order.
                    final XmlyNewZhiboItemInfo province = (XmlyNewZhiboItemInfo) item;
                    // province is a new final per iteration, so each row's listener opens its own
                    // province, not the last one in the list.
                    addRow(provincesView, province.province_name, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FragTabXmlyNewZhiboStation frag = new FragTabXmlyNewZhiboStation();
                            frag.setProvinceInfo(province);
                            FragmentNavigator.navigate(getActivity(), R.id.vfrag, frag, true);
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                // The null listener leaves this row without a click action.
                addRow(provincesView, SkinStrings.getString("ximalaya_No_Results"), null);
            }
        });
        ResponseCallback.requestAnnouncerCategories(new XmlyListCallback() {
            @Override
            public void onSuccess(XmlyNewAlbumListItem page, List<XmlyNewBaseItem> result) {
                for (XmlyNewBaseItem item : result) {
                    // This cast likewise needs every item of the categories list to be an
                    // XmlyNewZhuboItemInfo.
                    final XmlyNewZhuboItemInfo category = (XmlyNewZhuboItemInfo) item;
                    addRow(categoriesView, category.vcategory_name, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FragTabXmlyNewZhuboDetail frag = new FragTabXmlyNewZhuboDetail();
                            frag.setZhuboInfo(category);
                            FragmentNavigator.navigate(getActivity(), R.id.vfrag, frag, true);
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                addRow(categoriesView, SkinStrings.getString("ximalaya_No_Results"), null);
            }
        });
    }

    private static LinearLayout addSection(LinearLayout page) {
        LinearLayout section = new LinearLayout(page.getContext());
        section.setOrientation(LinearLayout.VERTICAL);
        // A left padding of 24 pixels indents the rows under their heading.
        section.setPadding(24, 0, 0, 0);
        page.addView(section);
        return section;
    }

    private void addRow(LinearLayout section, String text, View.OnClickListener listener) {
        // An answer can arrive after the fragment's view is gone. Then getView is null and the row
        // is dropped rather than added to a layout that is no longer shown.
        if (getView() == null) {
            return;
        }
        // addText appends the text to the section and returns its view, which is what lets the row
        // take the listener.
        TextView row = addText(section, text);
        row.setOnClickListener(listener);
    }
}

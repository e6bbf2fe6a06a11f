/*
 * Builds a full-width popup listing a play list's tracks: a heading row, one text row per track
 * name in list order, then a cancel row whose click dismisses the popup. The constructor builds
 * the whole view tree once, so later changes to the list do not show. Every row is a plain
 * TextView made by addRow, which returns it so the caller can attach a listener. Only the cancel
 * row gets one. Showing the popup is left to the caller.
 */
package com.zentalia.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.skin.SkinStrings;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * Shows the tracks of a list that is going into a muzo playlist, one row each, with a cancel row
 * that closes it.
 */
class PlaylistPopupWindow extends PopupWindow {

    /**
     * The fragment must be attached, since its context serves both the popup and every row.
     */
    PlaylistPopupWindow(Fragment fragment, LPPlayMusicList playList) {
        super(fragment.getContext());
        Context context = fragment.getContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.BOTTOM);
        addRow(content, SkinStrings.getString("lpms_more_add_to_muzo_playlist"));
        // A null list gives only the heading and cancel rows, just like an empty one.
        if (playList.getList() != null) {
            for (LPPlayItem item : playList.getList()) {
                addRow(content, item.getTrackName());
            }
        }
        addRow(content, SkinStrings.getString("devicelist_Cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(content);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
    }

    private static TextView addRow(LinearLayout content, String text) {
        TextView row = new TextView(content.getContext());
        row.setText(text);
        // 48 dp turned into pixels and truncated, e.g. density 2.0 gives 96 px and 2.625 gives 126
        // px.
        row.setMinHeight((int) (48 * content.getResources().getDisplayMetrics().density));
        row.setGravity(Gravity.CENTER_VERTICAL);
        content.addView(row);
        return row;
    }
}

package com.galsaza.view.pagesmsccontent;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the pages with a header and a back button. A page looks up its views in initViews, sets
 * its listeners in initListeners and repaints in onSkinChanged. Back leaves the page: it pops the
 * back stack, or finishes the host activity when the stack is empty (a page hosted alone, as in
 * ContainerActivity).
 */
public abstract class FragTabBackBase extends Fragment {

    public void initViews() {
    }

    public void initListeners() {
    }

    public void onSkinChanged() {
    }

    public void goBack() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
            activity.finish();
        } else {
            FragmentNavigator.popBackStack(activity);
        }
    }

    /**
     * The host's back key is about to take this page away; the host pops it itself, so the page
     * only lets go of what it holds.
     */
    public void onBackKeyPressed() {
    }

    /**
     * A vertical page: a header row with a back button and the title, then whatever the caller
     * adds.
     */
    protected LinearLayout buildPage(Context context, String title) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Color.WHITE);
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button back = new Button(context);
        back.setText("<");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        header.addView(back, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        page.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return page;
    }

    /** A line of text for a page body. */
    protected TextView addText(LinearLayout page, String text) {
        TextView view = new TextView(page.getContext());
        view.setText(text);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, page.getResources().getDisplayMetrics());
        view.setPadding(pad, pad / 2, pad, pad / 2);
        page.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
}

/*
 * Shows a bottom-anchored list of Alexa language locales and reports the tapped one to a listener.
 * The constructor builds the views, wires the click handlers, then fills the list from
 * AmazonLanguageProvider and appends a cancel row as a list footer. The listener is stored last,
 * but it is only read when a row is tapped. Picking a locale calls the listener and closes the
 * dialog, while the cancel row detaches itself from the list and closes it. In dark mode, the
 * backgrounds and text colours of the tip, the cancel row and each language row are changed.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.skin.SkinTextHelper;
import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.alexa.LanguageLocale;
import com.galsaza.view.pagesmsccontent.amazon.AmazonLanguageProvider;
import config.ThemeColors;

import java.util.List;

public class AlexaLanguageDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView tipView;
    private ListView languageList;
    private TextView cancelView;
    LanguageAdapter adapter;
    private AlexaLanguageListener listener;

    View cancelFooter;

    public AlexaLanguageDialog(Context context, AlexaLanguageListener listener ) {
        super(context, R.style.ShareDialog);
        this.context = context;
        setupView();
        bindListeners();
        loadLanguages();
        this.listener = listener;
    }

    private void setupView() {
        View content = View.inflate(getContext().getApplicationContext(), R.layout.dlg_alexalanguage, null);
        tipView = content.findViewById( R.id.tip );
        languageList = content.findViewById(R.id.lan_list);
        SkinTextHelper.setText(tipView, SkinStrings.getString("alexa_Choose_Alexa_Language"), 0);
        setContentView(content);

        // The cancel row is inflated on its own so that loadLanguages can attach it as a list
        // footer, which makes it scroll below the last language.
        cancelFooter = LayoutInflater.from(context).inflate(R.layout.item_alexa_lan_cancel, null);
        cancelView = (TextView) cancelFooter.findViewById(R.id.cancel);
        SkinTextHelper.setText(cancelView, SkinStrings.getString("alexa_Cancel"), 0);
        if ( config.FeatureFlags.darkMode ) {
            // Both casts assume the layout backgrounds are GradientDrawable shapes; setColor
            // recolours the fill and keeps the shape, and a missing background is skipped.
            GradientDrawable cancelDrawable = (GradientDrawable) cancelView.getBackground();
            if (cancelDrawable != null) {
                cancelDrawable.setColor(Color.parseColor("#2C2C2E"));
            }
            GradientDrawable tipColor = (GradientDrawable) tipView.getBackground();
            if (tipColor != null) {
                tipColor.setColor(Color.parseColor("#2C2C2E")); // tipcolor
            }
        }

        // The window is sized after setContentView: it is full width, as tall as its content, and
        // pinned to the bottom of the screen.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        if (config.FeatureFlags.darkMode) {
            cancelView.setTextColor(ThemeColors.highlightColor);
        }
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            // The footer is detached only once; the field is then nulled, so a later tap skips the
            // removal and only dismisses.
            if ( cancelFooter != null ) {
                languageList.removeFooterView(cancelFooter);
                cancelFooter = null;
            }

            dismiss();
        }
    }

    private void bindListeners() {
        cancelView.setOnClickListener(this);
        languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                // The footer row has position getCount(). With 5 locales, the cancel row is
                // position 5, so 5 <= 5 returns here and only real locales reach the listener.
                if (adapter.getCount() <= pos) {
                    return;
                }
                Object data = adapter.getItem(pos);
                if (data != null && data instanceof LanguageLocale) {
                    // The dialog closes only when a listener is set; without one, a locale tap
                    // does nothing.
                    if (listener != null) {
                        listener.onLanguageSelected((LanguageLocale) data);
                        dismiss();
                    }
                }
            }
        });
    }

    private void loadLanguages() {
        List<LanguageLocale> languages = AmazonLanguageProvider.getLocales();
        adapter = new LanguageAdapter();
        // The adapter is attached before its items are set, and setItems notifies the list so it
        // draws the locales. The footer is added after the adapter.
        languageList.setAdapter(adapter);
        adapter.setItems(languages);

        if ( cancelFooter != null ) {
            languageList.addFooterView(cancelFooter);
        }
    }

    /**
     * Holds the locale list by reference and renders each entry's displayName into a recycled row.
     */
    class LanguageAdapter extends BaseAdapter {

        private List<LanguageLocale> items;

        private Drawable createDividerBackground() {
            return new ColorDrawable(Color.WHITE);
        }

        public void setItems(List<LanguageLocale> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows only the footer.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            if ( items == null )
                return null;
            // Positions past the end, such as the footer's, return null, which the click handler's
            // instanceof test rejects.
            if (items.size() <= position)
                return null;
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler works from the position alone.
            return 0;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            LanguageViewHolder holder;
            // New rows get a holder stored in their tag, and recycled rows reuse it, so
            // findViewById runs once per row view.
            if (v == null) {
                holder = new LanguageViewHolder();
                v = LayoutInflater.from(context).inflate(R.layout.item_alexa_language1, null);
                holder.label = v.findViewById(R.id.txt_lan);
                holder.divider = v.findViewById( R.id.vline);
                v.setTag(holder);
            } else {
                holder = (LanguageViewHolder) v.getTag();
            }

            LanguageLocale data = items.get(position);
            holder.label.setText( data.displayName );
            if ( config.FeatureFlags.darkMode ) {
                holder.label.setTextColor(ThemeColors.highlightColor);
                holder.label.setBackgroundColor(Color.parseColor("#2C2C2E"));
                holder.divider.setBackgroundColor(Color.DKGRAY);
            } else {
                // In light mode, the last row gets the shape drawable and the rest get plain
                // white; with 3 locales, only position 2 gets the shape. Rows are recycled, so the
                // background is set on every bind.
                if (position == items.size() - 1) {
                    holder.label.setBackground(createLastItemBackground());
                } else {
                    holder.label.setBackground(createDividerBackground());
                }
            }
            return v;
        }

        private Drawable createLastItemBackground() {
            Drawable img = WAApplication.instance.getResources().getDrawable(R.drawable.shape_alexalanguage_dlg2);
            return img;
        }

    }

    /**
     * Caches the label and divider views of one language row so they can be reused.
     */
    public static class LanguageViewHolder {

        TextView label = null;
        View divider;
    }

}

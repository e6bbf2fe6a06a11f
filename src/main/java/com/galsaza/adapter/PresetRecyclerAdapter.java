/*
 * Shows b_2 preset entries in a RecyclerView in one of two row styles chosen by
 * FeatureFlags.useMuzoStyle: a card row with number, icon and title, or a cover-art row with a
 * source badge and a cover loaded through GlideLoader. getItemViewType splits positions into
 * header, data and footer slots from headerCount, footerCount and the item list, and
 * onCreateViewHolder builds the matching holder. onBindViewHolder dispatches on the holder's
 * class. The bind methods subtract headerCount to reach the list index, highlight the entry
 * matching setPresetTitle (and, for cover rows, setSourceName), and forward clicks to the
 * RecyclerItemClickListener.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.skin.SkinStrings;
import com.utils.glide.BitmapLoadingListener;
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoadConfig;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.dlg.PresetDialog;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.List;

import org.teleal.cling.c.a.a.x.b_2;

public class PresetRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static and shared by every instance; each constructor resets it to -1.
     */
    public static int lastPosition = -1;
    private List<b_2> items;

    /**
     * Both counts start at 0 and nothing in this class changes them, so as written every position
     * is a data row.
     */
    private int headerCount = 0;
    private int footerCount = 0;

    private Context context = null;
    private LayoutInflater inflater;
    private int placeholderDrawable1 = R.drawable.devicemanage_devicecontents_001_an_c;
    private int placeholderDrawable2 = R.drawable.devicemanage_devicecontents_002_an_c;
    private String presetTitle;
    private String sourceName;

    /**
     * No notify call is made here, so the RecyclerView redraws only after the caller notifies it.
     */
    public void setItems(List<b_2> items) {
        this.items = items;
    }

    public void setPresetTitle(String presetTitle) {
        this.presetTitle = presetTitle;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public PresetRecyclerAdapter(Context context) {
        this.lastPosition = -1;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public int getDataCount() {
        // A null list counts as zero, so getItemCount is 0 before setItems.
        return null == items ? 0 : items.size();
    }

    @Override
    public int getItemCount() {
        // Slots run headers, then data, then footers; for example, 1 header, 6 items and 1 footer
        // give 8.
        return headerCount + getDataCount() + footerCount;
    }

    @Override
    public int getItemViewType(int position) {

        int count = getDataCount();

        // Type 0 is a header, 1 a data row and 2 a footer. With headerCount 1, 6 items and
        // footerCount 1, position 0 gives 0, positions 1 to 6 give 1 and position 7 gives 2. With
        // footerCount 0, every non-header position is type 1.
        if (headerCount != 0 && position < headerCount) {
            //header
            return 0;
        } else if (footerCount == 0 || position < headerCount + count) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Header holders have nothing to bind.
        if (holder instanceof EmptyViewHolder) {

        } else if (holder instanceof PresetCardViewHolder) {
            bindPresetViewHolder(position, (PresetCardViewHolder) holder);

        } else if (holder instanceof MuzoViewHolder) {
            bindMuzoViewHolder(position, (MuzoViewHolder) holder);

        } else if (holder instanceof FooterViewHolder) {
            bindFooterViewHolder(position, (FooterViewHolder) holder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        // View types follow getItemViewType: 0 is a header, 2 a footer, and 1 a data row whose
        // layout depends on FeatureFlags.useMuzoStyle.
        if (viewType == 0) {
            //header
            viewHolder = new EmptyViewHolder(null);

        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.item_preset_content_footer_layout, null);
            viewHolder = new FooterViewHolder(view);

        } else if (viewType == 1) {
            View convertView = inflater.inflate(R.layout.item_dev_content, null);
            // With the flag on, the card layout inflated above is replaced by the muzo layout. The
            // holder class then decides which bind method onBindViewHolder runs.
            if (FeatureFlags.useMuzoStyle) {
                convertView = inflater.inflate(R.layout.item_dev_preset_content_muzo2, null);
                viewHolder = new MuzoViewHolder(convertView);
            } else {
                viewHolder = new PresetCardViewHolder(convertView);
            }
        }

        return viewHolder;
    }

    /**
     * 绑定muzo2.0 啊
     *
     * @param position
     * @param muzoViewHolder
     */
    private void bindMuzoViewHolder(final int position, final MuzoViewHolder muzoViewHolder) {

        // Converts the adapter position to a list index; header positions give a negative index
        // and bind nothing.
        final int index = position - headerCount;
        if (index < 0) {
            return;
        }
        final b_2 item = items.get(index);
        // Presets are numbered from 1, so index 2 looks up the skin drawable
        // muzo_favorite_preset_3. When the skin has none, the number keeps whatever background it
        // already had.
        Drawable background = getFavoriteDrawable(index + 1);
        if (background != null) {
            ((MuzoViewHolder) muzoViewHolder).numberText.setBackground(background);
        }

        // Set before the branches so a recycled row loses any highlight from its previous binding;
        // the highlight check below may override it.
        if (FeatureFlags.useMuzoStyle) {
            muzoViewHolder.title.setTextColor(ThemeColors.menuTextColor);
        } else {
            muzoViewHolder.title.setTextColor(ThemeColors.blackColor);
        }

        // When item.a and item.c are both blank, the row hides the overlay, shows the dashed
        // placeholder and empty text, and hides the source badge. Both other cases bind
        // identically: white number background, formatted title, highlight check, source badge and
        // cover load.
        if (item.a.trim().length() == 0) {

            if (item.c == null || item.c.trim().length() == 0) {
                muzoViewHolder.floatCover.setVisibility(View.GONE);
                // Clearing the tag makes any still-pending cover load for a previous item find a
                // mismatch and skip writing into this row.
                muzoViewHolder.coverImage.setTag(R.id.iv_album_cover, null);
                muzoViewHolder.coverImage.setImageDrawable(createStrokeDrawable());
                muzoViewHolder.title.setText(SkinStrings.getString("NewPreset_Empty"));
                muzoViewHolder.sourceIcon.setImageDrawable(null);
                muzoViewHolder.sourceIcon.setVisibility(View.GONE);
            } else {
                Drawable background1 = ((MuzoViewHolder) muzoViewHolder).numberText.getBackground();
                if (background1 != null) {
                    // Retints the number background white, including a skin drawable set just
                    // above.
                    background1 = SkinStrings.tintDrawableWithColor(background1, Color.WHITE);
                    ((MuzoViewHolder) muzoViewHolder).numberText.setBackground(background1);
                }
                String title = PresetDialog.formatTitle(item.a);
                muzoViewHolder.title.setText(title);
                if (!TextUtils.isEmpty(muzoViewHolder.title.getText().toString())) {
                    // Highlights only when the title matches presetTitle ignoring case and
                    // item.e_3 equals sourceName. For example, presetTitle "Jazz" and sourceName
                    // "TuneIn" turn a row titled "JAZZ" from "TuneIn" switchOnColor and record its
                    // adapter position.
                    if (muzoViewHolder.title.getText().toString().equalsIgnoreCase(presetTitle)
                            && TextUtils.equals(item.e_3, sourceName)) {
                        highlightedPosition = position;
                        muzoViewHolder.title.setTextColor(ThemeColors.switchOnColor);
                    }
                }
                applySourceIcon(item, muzoViewHolder);
                loadCoverImage(item, muzoViewHolder);

            }
        } else {
            Drawable background1 = ((MuzoViewHolder) muzoViewHolder).numberText.getBackground();
            if (background1 != null) {
                background1 = SkinStrings.tintDrawableWithColor(background1, Color.WHITE);
                ((MuzoViewHolder) muzoViewHolder).numberText.setBackground(background1);
            }
            String title = PresetDialog.formatTitle(item.a);
            muzoViewHolder.title.setText(title);
            if (!TextUtils.isEmpty(muzoViewHolder.title.getText().toString())) {
                if (muzoViewHolder.title.getText().toString().equalsIgnoreCase(presetTitle)
                        && TextUtils.equals(item.e_3, sourceName)) {
                    highlightedPosition = position;
                    muzoViewHolder.title.setTextColor(ThemeColors.switchOnColor);
                }
            }
            applySourceIcon(item, muzoViewHolder);
            loadCoverImage(item, muzoViewHolder);
        }
        // A new listener is set per bind and passes the adapter position, not the list index; the
        // two coincide only while headerCount is 0.
        muzoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, item);
                }
            }
        });
    }

    /**
     * Picks a badge icon from item.e_3 by case-insensitive substring tests in a fixed order, and
     * the first match wins, so "Spotify TuneIn" gets the Spotify icon. Unmatched values clear and
     * hide the badge so recycled rows don't keep an old icon. item.e_3 must be non-null.
     */
    private void applySourceIcon(b_2 item, MuzoViewHolder
            muzoViewHolder) {
        if (item.e_3.toUpperCase().contains("SPOTIFY".toUpperCase())) {
            muzoViewHolder.sourceIcon.setVisibility(View.VISIBLE);
            muzoViewHolder.sourceIcon.setImageResource(R.drawable.icon_spotify_preset);

        } else if (item.e_3.toUpperCase().contains("Deezer".toUpperCase())) {
            muzoViewHolder.sourceIcon.setVisibility(View.VISIBLE);
            muzoViewHolder.sourceIcon.setImageResource(R.drawable.icon_deezer_preset);
        } else if (item.e_3.toUpperCase().contains("vTuner".toUpperCase())) {
            muzoViewHolder.sourceIcon.setVisibility(View.VISIBLE);
            muzoViewHolder.sourceIcon.setImageResource(R.drawable.icon_vtuner_preset);
        } else if (item.e_3.toUpperCase().contains("TuneIn".toUpperCase())
                || item.e_3.toUpperCase().contains("newTuneIn".toUpperCase())) {
            muzoViewHolder.sourceIcon.setVisibility(View.VISIBLE);
            muzoViewHolder.sourceIcon.setImageResource(R.drawable.icon_tunein_preset);
        } else if (item.e_3.toUpperCase().contains("Tidal".toUpperCase())) {
            muzoViewHolder.sourceIcon.setVisibility(View.VISIBLE);
            muzoViewHolder.sourceIcon.setImageResource(
                    R.drawable.sourcemanage_sourcehome_013_selected);
        } else if (item.e_3.toUpperCase().contains("iHeartRadio".toUpperCase())) {
            muzoViewHolder.sourceIcon.setVisibility(View.VISIBLE);
            muzoViewHolder.sourceIcon.setImageResource(R.drawable
                    .sourcemanage_sourcehome_008_selected);
        } else if (item.e_3.toUpperCase().contains("Rhapsody".toUpperCase())) {
            muzoViewHolder.sourceIcon.setVisibility(View.VISIBLE);
            muzoViewHolder.sourceIcon.setImageResource(R.drawable.sourcemanage_sourcehome_016_selected
            );
        } else {
            muzoViewHolder.sourceIcon.setImageDrawable(null);
            muzoViewHolder.sourceIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Skin drawable for the given preset number, or null if the skin has none.
     */
    private Drawable getFavoriteDrawable(int number) {
        // For example, number 4 gives the key muzo_favorite_preset_4.
        String key = "muzo_favorite_preset_" + number;
        boolean exists = SkinStrings.hasDrawable(key);
        if (!exists) {
            return null;
        }
        // Tinted with the menu text color; bindMuzoViewHolder later retints it white for non-empty
        // presets.
        Drawable drawable = SkinStrings.getTintedDrawable(key, config.ThemeColors.menuTextColor);
        return drawable;
    }

    /**
     * Static, so shared by all instances; holds the adapter position of the most recently bound
     * highlighted cover row and keeps that value after the row is unbound.
     */
    public static int highlightedPosition = -1;

    public void notifyTitleChanged(int position) {
        // The payload does not narrow the work. Only the two-argument onBindViewHolder is
        // overridden, and RecyclerView's default payload variant calls it, so the whole row is
        // rebound.
        notifyItemChanged(position, R.id.vpreset_title);
    }

    /**
     * 异步加载cover image
     */
    private void loadCoverImage(final b_2 item
            , final MuzoViewHolder muzoViewHolder) {
        if (item == null) {
            return;
        }
        Context app = WAApplication.instance;
        // The same pixel size is used for width and height, so the bitmap is requested square at
        // width_100.
        int pxSize = app.getResources().getDimensionPixelSize(R.dimen.width_100);

        ImageLoadConfig.OverrideSize overrideSize = new ImageLoadConfig.OverrideSize(pxSize, pxSize);
        // Starts from GlideLoader.defaultConfig, keeps the memory cache, decodes as a bitmap and
        // caches the source data on disk.
        ImageLoadConfig loadConfig = ImageLoadConfig.parseBuilder(GlideLoader.defaultConfig)
                .setSkipMemoryCache(false)
                .setAsBitmap(true)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setSize(overrideSize)
                .build();
        // The callbacks write into the holder only while it is still bound to this entry.
        muzoViewHolder.coverImage.setTag(R.id.iv_album_cover, item);
        // item.c is the load source, and the application context is passed rather than the
        // adapter's context.
        GlideLoader.loadBitmap(context.getApplicationContext(), item.c, loadConfig, new BitmapLoadingListener() {
            @Override
            public void onError() {
                // On failure, falls back to the same dashed placeholder used for empty presets.
                if (muzoViewHolder.coverImage.getTag(R.id.iv_album_cover) != item) {
                    return;
                }
                muzoViewHolder.floatCover.setVisibility(View.GONE);
                muzoViewHolder.coverImage.setImageDrawable(createStrokeDrawable());
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                if (muzoViewHolder.coverImage.getTag(R.id.iv_album_cover) != item) {
                    return;
                }
                // Shows the overlay at 40% opacity over the loaded cover.
                muzoViewHolder.floatCover.setVisibility(View.VISIBLE);
                muzoViewHolder.floatCover.setAlpha(0.4f);
                muzoViewHolder.coverImage.setImageBitmap(bitmap);
            }
        });


    }

    /**
     * Unlike the cover-art path, the highlight here compares only the title and not the source
     * name.
     */
    private void bindPresetViewHolder(int i, PresetCardViewHolder viewHolder) {
        final int index = i - headerCount;
        if (index < 0) {
            return;
        }
        final b_2 item = items.get(index);

        viewHolder.icon.setTag(item.c);
        // Numbered from the list index, so the first data row shows "1" whatever headerCount is.
        viewHolder.numberText.setText(index + 1 + "");

        // Same three-way choice as the other adapter style: if item.a and item.c are both blank,
        // the row gets a tinted placeholder and empty text; otherwise item.a is formatted as the
        // title with the second icon.
        if (item.a.trim().length() == 0) {

            if (item.c == null || item.c.trim().length() == 0) {
                Drawable draw = SkinStrings.wrapDrawable(WAApplication.instance.getResources().getDrawable(placeholderDrawable1));
                int color = ThemeColors.inactiveColor;
                Drawable drawable = SkinStrings.tintDrawable(draw, SkinStrings.createColorStateList(color, color));
                viewHolder.icon.setImageDrawable(drawable);
                viewHolder.numberText.setTextColor(color);
                viewHolder.title.setText(SkinStrings.getString("NewPreset_Empty"));
            } else {
                bindPresetTitle(item.a, (PresetCardViewHolder) viewHolder);
                viewHolder.icon.setImageResource(placeholderDrawable2);
                viewHolder.numberText.setTextColor(ThemeColors.cardBgColor);
            }
        } else {
            bindPresetTitle(item.a, (PresetCardViewHolder) viewHolder);
            viewHolder.icon.setImageResource(placeholderDrawable2);
            viewHolder.numberText.setTextColor(ThemeColors.cardBgColor);
        }

        // Reset before the highlight check so recycled rows don't keep the highlight color.
        if (FeatureFlags.useMuzoStyle) {
            viewHolder.title.setTextColor(ThemeColors.menuTextColor);
        } else {
            viewHolder.title.setTextColor(ThemeColors.blackColor);
        }

        if (!TextUtils.isEmpty(viewHolder.title.getText().toString())) {
            // Only the title is compared here, ignoring case; item.e_3 and sourceName play no part
            // in this style.
            if (viewHolder.title.getText().toString().equalsIgnoreCase(presetTitle)) {
                viewHolder.title.setTextColor(ThemeColors.switchOnColor);
            }
        }
        if (viewHolder.sourceName != null) {
            // Case-sensitive test for the upper-case SPOTIFY substring, unlike the
            // case-insensitive badge logic in applySourceIcon.
            if (item.e_3.contains("SPOTIFY")) {
                viewHolder.sourceName.setTextColor(ThemeColors.borderColor);
                viewHolder.sourceName.setVisibility(View.VISIBLE);
                viewHolder.sourceName.setText(SkinStrings.getString("Spotify"));
            } else {
                viewHolder.sourceName.setVisibility(View.GONE);
            }

        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    // Reports the adapter position i, not the list index.
                    listener.onItemClick(i, item);
                }

            }
        });

    }

    public void setOnItemClickListener(RecyclerItemClickListener listener) {
        this.listener = listener;
    }

    RecyclerItemClickListener listener;

    public interface RecyclerItemClickListener {
        public void onItemClick(int position, b_2 item);
    }

    private void bindPresetTitle(String presetSource, PresetCardViewHolder viewHolder) {
        String title = PresetDialog.formatTitle(presetSource);
        viewHolder.title.setText(title);
    }

    private void bindFooterViewHolder(int i, FooterViewHolder viewHolder) {

    }

    /**
     * Footer row: it keeps no fields and bindFooterViewHolder does nothing, so it shows the footer
     * layout as inflated.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);

            itemView.findViewById(R.id.v_divider);
            TextView title = itemView.findViewById(R.id.tv_title);
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Keeps the card views that bindPresetViewHolder writes to; sourceName may be null when the
     * layout lacks vsource_name, and the bind checks for that.
     */
    public static class PresetCardViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView icon;
        public TextView numberText;
        public TextView title;
        public TextView sourceName;

        public PresetCardViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            numberText = itemView.findViewById(R.id.tv_num);
            TextView badge = itemView.findViewById(R.id.vimg_num);
            icon = itemView.findViewById(R.id.vpreset_icon);
            title = itemView.findViewById(R.id.vpreset_title);
            sourceName = itemView.findViewById(R.id.vsource_name);
            ImageView currentlyIcon = itemView.findViewById(R.id.vpreset_currently);
            RelativeLayout iconLayout = itemView.findViewById(
                    R.id.icon_layout);
        }
    }

    /**
     * Views of the cover-art row; floatCover is an overlay over coverImage that becomes visible
     * only after a cover loads.
     */
    public static class MuzoViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView sourceIcon;
        public ImageView coverImage;
        public ImageView floatCover;
        public TextView numberText;
        public TextView title;

        public MuzoViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            sourceIcon = itemView.findViewById(R.id.iv_source);
            coverImage = itemView.findViewById(R.id.iv_album_cover);
            floatCover = itemView.findViewById(R.id.iv_album_cover_float);
            numberText = itemView.findViewById(R.id.tv_num);
            title = itemView.findViewById(R.id.vpreset_title);
        }
    }

    /**
     * Builds a rectangle with a dashed outline in switchOnColor. GradientDrawable.setStroke takes
     * stroke width, color, dash length and dash gap, so width_1 sets the line thickness and
     * width_2 sets both the dash and the gap.
     */
    private GradientDrawable createStrokeDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        int strokeWidth = (int) WAApplication.appResources.getDimension(R.dimen.width_1);
        int strokeColor = ThemeColors.switchOnColor;
        int width = (int) WAApplication.appResources.getDimension(R.dimen.width_2);
        int height = (int) WAApplication.appResources.getDimension(R.dimen.width_2);
        drawable.setStroke(strokeWidth, strokeColor, width, height);
        return drawable;
    }
}

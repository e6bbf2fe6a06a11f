/*
 * Shows a full-screen popup for choosing a playlist filter and a sort order, and saves each choice
 * as an integer in SortPrefs. The constructor sets the popup flags, binds views with visibilities
 * taken from SortVisibility, wires listeners, marks the current choices and then shows the popup.
 * A sort choice is stored under the caller's sortKey, while a filter choice always uses the fixed
 * key tidal_my_music_playlist_filter. onClick and updateCheckmarks must therefore map each row to
 * the same integer. After a choice is saved, listener.onChanged lets the caller reload, and the
 * popup then dismisses.
 */
package com.zentalia.lpmstidalui.view;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.app.colors.R;
import com.app.colors.listener.ActionCallback;
import com.app.colors.sort.SortPrefs;
import com.app.colors.sort.SortVisibility;
import com.app.core.AppContext;

// Custom order, Date added, Alphabetical,Release date,Album, Artist
public class TidalSortDialog extends PopupWindow implements View.OnClickListener {
    private View contentView;
    private View filterContainer;
    private TextView filterAllView;
    private TextView filterCreatedByMeView;
    private TextView filterCreatedByOthersView;
    private TextView sortCustomView;
    private TextView sortDateAddedView;
    private TextView sortAlphabeticalView;
    private TextView sortAlbumView;
    private TextView sortArtistView;
    private TextView sortReleaseDateView;
    private TextView sortCancelView;
    /**
     * The SortPrefs key that sort choices are read from and written to. Filter choices ignore it.
     */
    private String sortKey;
    private ActionCallback listener;
    /**
     * Main-looper handler used only by dismissLater.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Order matters: bindViews must run before updateCheckmarks, which reads the filter
     * container's visibility to decide whether to mark a filter row.
     */
    public TidalSortDialog(View anchor, String sortKey, SortVisibility visibility, ActionCallback listener) {
        super(AppContext.context);
        this.sortKey = sortKey;
        this.listener = listener;
        contentView = LayoutInflater.from(AppContext.context).inflate(R.layout.pop_new_tidal_sort, null);
        setContentView(contentView);

        setBackgroundDrawable(null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
        setFocusable(true);
        setAnimationStyle(R.style.dlg_favorite_anim_style);
        // call after contentView set
        bindViews(visibility);
        bindClickListeners();
        updateCheckmarks();
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public static void showSortDialog(View anchor, String sortKey, SortVisibility visibility, ActionCallback listener) {
        new TidalSortDialog(anchor, sortKey, visibility, listener);
    }

    private Drawable getSelectedDrawable() {
        return loadDrawable(R.drawable.tidal_mymusic_selected);
    }

    /**
     * Only the selected row is restyled, with its own icon on the left and the selected drawable
     * on the right. Other rows keep their layout styling. A filter value of 0 marks "all", 1 marks
     * "created by me", and any other value marks "created by others".
     */
    private void updateCheckmarks() {
        if (filterContainer.getVisibility() == View.VISIBLE) {
            int filter = SortPrefs.getInt("tidal_my_music_playlist_filter");
            TextView filterAndMeView = filter == 0 ? filterAllView : (filter == 1 ? filterCreatedByMeView : filterCreatedByOthersView);
            int iconResId = filter == 0 ? R.drawable.tidal_mymusic_show_all : (filter == 1 ? R.drawable.tidal_created_by_me : R.drawable.tidal_created_by_others);
            filterAndMeView.setCompoundDrawablesWithIntrinsicBounds(loadDrawable(iconResId), null, getSelectedDrawable(), null);
        }
        // Sort values map as 0 date added, 1 alphabetical, 2 custom order, 3 album, 4 artist and 5
        // release date. Any other value falls back to the date-added row, so a stored 9 marks date
        // added.
        int sort = SortPrefs.getInt(sortKey);
        TextView sortView;
        int iconResId;
        switch (sort) {
            case 0:
                sortView = sortDateAddedView;
                iconResId = R.drawable.tidal_mymusic_sort_date;
                break;
            case 1:
                sortView = sortAlphabeticalView;
                iconResId = R.drawable.tidal_mymusic_sort_alphabetical;
                break;
            case 2:
                sortView = sortCustomView;
                iconResId = R.drawable.tidal_created_by_me;
                break;
            case 3:
                sortView = sortAlbumView;
                iconResId = R.drawable.tidal_mymusic_sort_album;
                break;
            case 4:
                sortView = sortArtistView;
                iconResId = R.drawable.tidal_mymusic_sort_artist;
                break;
            case 5:
                sortView = sortReleaseDateView;
                iconResId = R.drawable.tidal_mymusic_sort_date;
                break;
            default:
                sortView = sortDateAddedView;
                iconResId = R.drawable.tidal_mymusic_sort_date;
        }
        sortView.setCompoundDrawablesWithIntrinsicBounds(loadDrawable(iconResId), null, getSelectedDrawable(), null);
    }

    private void dismissLater() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        int sort = 0;
        String key = sortKey;
        if (i == R.id.new_tidal_filter_all) {
            key = "tidal_my_music_playlist_filter";
            sort = 0;

        } else if (i == R.id.new_tidal_filter_created_by_me) {
            key = "tidal_my_music_playlist_filter";
            sort = 1;
        } else if (i == R.id.new_tidal_filter_created_by_others) {
            key = "tidal_my_music_playlist_filter";
            sort = 2;
        } else if (i == R.id.new_tidal_sort_custom_order) {
            sort = 2;
        } else if (i == R.id.new_tidal_sort_date_added) {
            sort = 0;
        } else if (i == R.id.new_tidal_sort_alphabetical) {
            sort = 1;
        } else if (i == R.id.new_tidal_sort_album) {
            sort = 3;
        } else if (i == R.id.new_tidal_sort_artist) {
            sort = 4;
        } else if (i == R.id.new_tidal_sort_release_date) {
            sort = 5;
        }
        // Nothing is saved on cancel, or when no listener was given. The popup still dismisses in
        // both cases.
        if (i != R.id.new_tidal_sort_cancel && listener != null) {
            SortPrefs.putInt(key, sort);
            listener.onChanged();
        }
        dismissLater();
    }

    /**
     * The SortVisibility fields are passed straight to setVisibility, so they must be View
     * visibility constants. The cancel row's visibility is not set here and stays as the layout
     * defines it.
     */
    private void bindViews(SortVisibility visibility) {
        filterContainer = contentView.findViewById(R.id.new_tidal_filter_container);
        filterAllView = contentView.findViewById(R.id.new_tidal_filter_all);
        filterCreatedByMeView = contentView.findViewById(R.id.new_tidal_filter_created_by_me);
        filterCreatedByOthersView = contentView.findViewById(R.id.new_tidal_filter_created_by_others);
        sortCustomView = contentView.findViewById(R.id.new_tidal_sort_custom_order);
        sortDateAddedView = contentView.findViewById(R.id.new_tidal_sort_date_added);
        sortAlphabeticalView = contentView.findViewById(R.id.new_tidal_sort_alphabetical);
        sortAlbumView = contentView.findViewById(R.id.new_tidal_sort_album);
        sortArtistView = contentView.findViewById(R.id.new_tidal_sort_artist);
        sortReleaseDateView = contentView.findViewById(R.id.new_tidal_sort_release_date);
        sortCancelView = contentView.findViewById(R.id.new_tidal_sort_cancel);
        filterContainer.setVisibility(visibility.filterVisibility);
        sortCustomView.setVisibility(visibility.customOrderVisibility);
        sortDateAddedView.setVisibility(visibility.dateAddedVisibility);
        sortAlphabeticalView.setVisibility(visibility.alphabeticalVisibility);
        sortAlbumView.setVisibility(visibility.albumVisibility);
        sortArtistView.setVisibility(visibility.artistVisibility);
        sortReleaseDateView.setVisibility(visibility.releaseDateVisibility);
    }

    private void bindClickListeners() {
        filterAllView.setOnClickListener(this);
        filterCreatedByMeView.setOnClickListener(this);
        filterCreatedByOthersView.setOnClickListener(this);
        sortCustomView.setOnClickListener(this);
        sortDateAddedView.setOnClickListener(this);
        sortAlphabeticalView.setOnClickListener(this);
        sortAlbumView.setOnClickListener(this);
        sortArtistView.setOnClickListener(this);
        sortReleaseDateView.setOnClickListener(this);
        sortCancelView.setOnClickListener(this);
    }

    /**
     * Loads through the application context held by AppContext.
     */
    private Drawable loadDrawable(int resId) {
        return ContextCompat.getDrawable(AppContext.context, resId);
    }

}

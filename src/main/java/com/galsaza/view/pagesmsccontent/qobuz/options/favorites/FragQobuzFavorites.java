/*
 * Builds a favorites screen with three radio tabs for albums, tracks and artists, each of which
 * swaps its own child fragment into one container, plus a badge that counts checked genres.
 * onCreateView inflates the layout once, then calls initViews, bindListeners and onThemeChanged in
 * that order, because the later two use the views that initViews looks up. The static
 * favoriteItems list is cleared when the views are built and counted again on each resume to drive
 * the badge. Theme changes drop the cached tinted tab backgrounds so that they are rebuilt with
 * the current colors.
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.favorites;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.playlist.GenresItem;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzGenresActivity;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class FragQobuzFavorites extends FragQobuzBase {
    private Resources resources = null;
    private TextView titleView = null;
    private TextView genreCountView = null;
    private Button backButton = null;
    private Button moreButton = null;

    private RadioGroup radioGroup = null;
    private RadioButton albumsRadio = null;
    private RadioButton tracksRadio = null;
    private RadioButton artistsRadio = null;
    /**
     * Each child fragment is created the first time its tab is chosen and then reused, so
     * switching back to a tab shows the same instance.
     */
    private Fragment albumsFragment = null;
    private Fragment tracksFragment = null;
    private Fragment artistsFragment = null;

    /**
     * Cached tinted tab backgrounds; null means the next applyRadioBackgrounds call rebuilds that
     * drawable.
     */
    Drawable leftBg = null;
    Drawable midBg = null;
    Drawable rightBg = null;
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
        };

    };

    /**
     * Static, so every instance of this class shares one list; updateGenreCount casts each element
     * to GenresItem to read bChecked.
     */
    public static List<QobuzBaseItem> favoriteItems = new ArrayList<>();

    /**
     * Shows the number of checked items only when some, but not all, are checked; for example 10
     * items with 3 checked shows "3", while 0 or 10 checked hides the badge.
     */
    private void updateGenreCount() {
        // A null or empty list hides the badge and skips the count loop.
        if (favoriteItems == null || favoriteItems.size() <= 0) {
            genreCountView.setText("");
            genreCountView.setVisibility(View.INVISIBLE);
            return;
        }

        int count = 0;
        for (int i = 0; i < favoriteItems.size(); i++) {
            GenresItem item = (GenresItem) favoriteItems.get(i);
            if (item.bChecked) ++count;
        }

        // Zero checked and all checked are handled the same way, with the text cleared and the
        // view made invisible rather than gone.
        if (count <= 0 || count >= favoriteItems.size()) {
            genreCountView.setText("");
            genreCountView.setVisibility(View.INVISIBLE);
        }
        else {
            genreCountView.setText(count + "");
            genreCountView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Text colors are applied first, then backgrounds; the two steps don't depend on each other.
     */
    private void applyRadioStyle() {
        applyRadioTextColors();
        applyRadioBackgrounds();
    }

    private void applyRadioBackgrounds() {
        ColorStateList csl = SkinStrings.checkedColors(ThemeColors.primaryColor,ThemeColors.primaryColor);
        // Tinted drawables are built once and cached. Later calls reuse them until onThemeChanged
        // clears them, so they are rebuilt with the current primaryColor.
        if (this.leftBg == null) {
            Drawable d = SkinStrings.wrapDrawable(WAApplication.instance.getResources().getDrawable(com.galsaza.AudioCastPro.R.drawable.selector_qobuz_radiobtn_leftbg));
            leftBg = SkinStrings.tintDrawable(d, csl);
        }
        if (this.midBg == null) {
            Drawable d = SkinStrings.wrapDrawable(WAApplication.instance.getResources().getDrawable(com.galsaza.AudioCastPro.R.drawable.selector_qobuz_radiobtn_midbg));
            midBg = SkinStrings.tintDrawable(d, csl);
        }
        if (this.rightBg == null) {
            Drawable d = SkinStrings.wrapDrawable(WAApplication.instance.getResources().getDrawable(com.galsaza.AudioCastPro.R.drawable.selector_qobuz_radiobtn_rightbg));
            rightBg = SkinStrings.tintDrawable(d, csl);
        }

        // Backgrounds are cleared first, so a button whose cached drawable is still null after the
        // rebuild ends up with no background instead of keeping an old one.
        albumsRadio.setBackground(null);
        tracksRadio.setBackground(null);
        artistsRadio.setBackground(null);

        if (leftBg != null) albumsRadio.setBackground(leftBg);
        if (midBg != null) tracksRadio.setBackground(midBg);
        if (rightBg != null) artistsRadio.setBackground(rightBg);
    }

    /**
     * Each button gets its own color list built from inactiveColor and menuTextColor, replacing
     * the switchOnColor lists set in initViews.
     */
    private void applyRadioTextColors() {
        int inactiveColor = ThemeColors.inactiveColor;
        int positiveColor = ThemeColors.menuTextColor;
        albumsRadio.setTextColor(SkinStrings.checkedColors(inactiveColor,positiveColor));
        tracksRadio.setTextColor(SkinStrings.checkedColors(inactiveColor,positiveColor));
        artistsRadio.setTextColor(SkinStrings.checkedColors(inactiveColor,positiveColor));
    }

    private void applyPageColors() {
        applyRadioStyle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only on the first call; later calls return the same rootView, so
        // views, listeners and child fragments are not set up a second time.
        if (rootView == null) {
            rootView = inflater.inflate(com.galsaza.AudioCastPro.R.layout.frag_qobuz_main_favorites, null);
            initViews();
            bindListeners();
            // Must come after initViews, since onThemeChanged uses genreCountView and the radio
            // buttons that initViews assigns.
            onThemeChanged();
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The badge is recomputed on every resume, so it matches whatever favoriteItems holds at
        // that moment.
        updateGenreCount();
    }

    /**
     * Compares the checked id with each button's id; an id that matches none replaces no fragment
     * but still reapplies the backgrounds.
     */
    private void selectTab(int checkedId) {
        if (albumsRadio.getId() == checkedId) {
            if (albumsFragment == null) albumsFragment = new FragFavoriteAlbums();
            FragmentNavigator.replaceFragment(getActivity(), R.id.favorites_container, albumsFragment, false);
        }
        else if (tracksRadio.getId() == checkedId) {
            if (tracksFragment == null) tracksFragment = new FragFavoriteTracks();
            FragmentNavigator.replaceFragment(getActivity(), R.id.favorites_container, tracksFragment, false);
        }
        else if (artistsRadio.getId() == checkedId) {
            if (artistsFragment == null) artistsFragment = new FragFavoriteArtists();
            FragmentNavigator.replaceFragment(getActivity(), R.id.favorites_container, artistsFragment, false);
        }

        // Backgrounds are reapplied after every tab switch, using the cached drawables when they
        // exist.
        applyRadioBackgrounds();
    }

    @Override
    public void bindListeners() {
        this.moreButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the genres activity with the extra set to 1; the cast requires the host to
                // be a MusicContentPagersActivity.
                Intent intent = new Intent(getActivity(), QobuzGenresActivity.class);
                intent.putExtra("QobuzGenresActivity genre type", 1);
                ((MusicContentPagersActivity) getActivity()).startActivity(intent);
            }
        });

        this.backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The refresh runs only when the feature flag is on, and always before navigating
                // back.
                if (FeatureFlags.refreshOnBack) refreshContent();
                FragmentNavigator.goBack(getActivity());
            }

        });

        // Every change of the checked button goes through selectTab.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectTab(checkedId);
            }
        });
    }

    @Override
    public void initViews() {
        resources = WAApplication.instance.getResources();
        titleView = (TextView) rootView.findViewById(com.galsaza.AudioCastPro.R.id.vtitle);
        backButton = (Button) rootView.findViewById(com.galsaza.AudioCastPro.R.id.vback);
        moreButton = (Button) rootView.findViewById(com.galsaza.AudioCastPro.R.id.vmore);
        genreCountView = (TextView) rootView.findViewById(com.galsaza.AudioCastPro.R.id.vgenre_count);

        radioGroup = (RadioGroup)rootView.findViewById(R.id.radiogroup);
        albumsRadio = (RadioButton)rootView.findViewById(R.id.radio_one);
        tracksRadio = (RadioButton)rootView.findViewById(R.id.radio_two);
        artistsRadio = (RadioButton)rootView.findViewById(R.id.radio_three);

        albumsRadio.setText(SkinStrings.getString("qobuz_Albums"));
        tracksRadio.setText(SkinStrings.getString("qobuz_Tracks"));
        artistsRadio.setText(SkinStrings.getString("qobuz_Artists"));

        // These untinted backgrounds are replaced by applyRadioBackgrounds when onThemeChanged
        // runs right after initViews.
        albumsRadio.setBackgroundDrawable(resources.getDrawable(R.drawable.selector_qobuz_radiobtn_leftbg));
        tracksRadio.setBackgroundDrawable(resources.getDrawable(R.drawable.selector_qobuz_radiobtn_midbg));
        artistsRadio.setBackgroundDrawable(resources.getDrawable(R.drawable.selector_qobuz_radiobtn_rightbg));

        // These switchOnColor text colors are also overwritten by the onThemeChanged call that
        // follows in onCreateView.
        albumsRadio.setTextColor(SkinStrings.checkedColors(ThemeColors.inactiveColor,ThemeColors.switchOnColor));
        tracksRadio.setTextColor(SkinStrings.checkedColors(ThemeColors.inactiveColor,ThemeColors.switchOnColor));
        artistsRadio.setTextColor(SkinStrings.checkedColors(ThemeColors.inactiveColor,ThemeColors.switchOnColor));
        titleView.setText(SkinStrings.getString("qobuz_Favorites"));

        // Clearing the shared list each time the views are built leaves the badge hidden until
        // items are added.
        if (favoriteItems != null) favoriteItems.clear();

        initPageView(rootView);

        moreButton.setVisibility(View.VISIBLE);
        Drawable d = SkinStrings.wrapDrawable(WAApplication.instance.getResources().getDrawable(com.galsaza.AudioCastPro.R.drawable.selector_icon_qobuz_more));
        ColorStateList csl = SkinStrings.pressedColors(ThemeColors.iconColor,ThemeColors.grayColor);
        // If either the color list or the drawable is null, no tint is applied and the button
        // keeps its layout background and text color.
        if (csl != null && d != null) {
            this.moreButton.setTextColor(csl);
            d = SkinStrings.tintDrawable(d, csl);
            this.moreButton.setBackground(d);
        }

        // The albums fragment is placed in the container at start, whatever the radio group's
        // checked state is, because this method doesn't set that state.
        if (albumsFragment == null) albumsFragment = new FragFavoriteAlbums();
        FragmentNavigator.replaceFragment(getActivity(), R.id.favorites_container, albumsFragment, false);
    }

    @Override
    public void onThemeChanged() {
        // Clearing the three cached drawables makes applyPageColors rebuild them with the current
        // primaryColor instead of reusing the old tint.
        super.onThemeChanged();
        genreCountView.setTextColor(ThemeColors.primaryColor);
        leftBg = null;
        midBg = null;
        rightBg = null;
        applyPageColors();
    }

}

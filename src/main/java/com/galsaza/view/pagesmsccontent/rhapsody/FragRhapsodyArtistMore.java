/*
 * Shows one artist's tracks, albums or similar artists as three radio tabs above a frame that
 * holds a child fragment for the chosen tab. A caller sets the data and the starting tab through
 * the setters before the view is built. onCreateView then runs initViews, bindListeners and
 * restoreTabState in that order. initViews creates and shows only the starting tab's child; the
 * tab listener creates the other children on first selection and reuses them afterwards. The back
 * button goes back through FragmentNavigator, and the more button opens the search page.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.model.rhapsody.RhapsodyPlaylistInfo;
import com.galsaza.model.rhapsody.SimilarArtistInfo;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import config.ThemeColors;

import java.util.List;

public class FragRhapsodyArtistMore extends FragRhapsodyBase
{
    private Button backButton = null;
    private TextView titleView = null;
    private Button moreButton = null;

    private TextView artistNameView = null;
    private RadioGroup tabGroup;
    private RadioButton tracksRadio;
    private RadioButton albumsRadio;
    private RadioButton similarArtistRadio;
    private FrameLayout containerLayout = null;
    /**
     * Data handed in through the setters and passed on to the child fragments as the same objects;
     * any of it stays null if its setter is never called.
     */
    private List<Album> albumList;
    private List<RhapsodyPlaylistInfo> trackList;
    private SimilarArtistInfo similarArtistInfo;
    private Artist artistInfo;

    /**
     * Child fragments are cached here, so switching back to a tab shows the same instance instead
     * of building a new one.
     */
    private FragRhapsodyArtist_Tracks tracksFragment = null;
    private FragRhapsodyArtist_Albums albumsFragment = null;
    private FragRhapsodyArtist_SimilarArtist similarArtistFragment = null;

    /**
     * Tab to open first: 0 is tracks, 1 albums, 2 similar artists. The default -1 matches none, so
     * no child is shown and no tab is highlighted until the user picks one.
     */
    private int selectedTab = -1;

    @Override
    public void initViews() {
        // initViews reads artistInfo, trackList, albumList, similarArtistInfo and selectedTab, so
        // the setters must run before the view is first created.
        backButton = (Button)rootView.findViewById(R.id.vback);
        titleView = (TextView)rootView.findViewById(R.id.vtitle);
        moreButton = (Button)rootView.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);
        initPageView(rootView);

        // give the container a unique id so child fragments can be placed in it
        containerLayout = (FrameLayout)rootView.findViewWithTag(
                "artist_more_container");
        // The id is the time since boot in milliseconds, truncated to int; FragmentNavigator
        // places each child into the container by this id.
        containerLayout.setId((int) SystemClock.uptimeMillis());

        artistNameView = (TextView) rootView.findViewById(R.id.artist_name);
        // Without an Artist, the name view keeps the text from the layout.
        if (artistInfo != null)
            artistNameView.setText(artistInfo.name);

        tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_tab);
        tracksRadio = (RadioButton) rootView.findViewById(R.id.radio_one);
        albumsRadio = (RadioButton) rootView.findViewById(R.id.radio_two);
        similarArtistRadio = (RadioButton) rootView.findViewById(
                R.id.radio_three);

        tracksRadio.setText(SkinStrings.getString(WAApplication.instance,
                0, "napster_Tracks"));
        albumsRadio.setText(SkinStrings.getString(WAApplication.instance,
                0, "napster_Albums"));
        similarArtistRadio.setText(SkinStrings.getString(
                WAApplication.instance, 0,
                "napster_Similar_Artists"));

        // check runs here before bindListeners attaches the tab listener, so it only changes the
        // checked state and the child is shown explicitly below. If the listener were attached
        // first, check would also fire it and show the child a second time.
        if (selectedTab == 0) {
            tabGroup.check(R.id.radio_one);
            titleView.setText(SkinStrings.getString(WAApplication.instance,
                    0, "napster_Tracks"));
            // Only the tracks child gets the Artist, because its row taps build a play request
            // from the artist's name and id.
            tracksFragment = new FragRhapsodyArtist_Tracks();
            tracksFragment.setArtistInfo(artistInfo);
            tracksFragment.setTrackList(trackList);
            FragmentNavigator.showFragment(getActivity(),
                    containerLayout.getId(), tracksFragment, false);
        } else if (selectedTab == 1) {
            tabGroup.check(R.id.radio_two);
            titleView.setText(SkinStrings.getString(WAApplication.instance,
                    0, "napster_Albums"));
            albumsFragment = new FragRhapsodyArtist_Albums();
            albumsFragment.setAlbumList(albumList);
            FragmentNavigator.showFragment(getActivity(),
                    containerLayout.getId(), albumsFragment, false);
        } else if (selectedTab == 2) {
            tabGroup.check(R.id.radio_three);
            titleView.setText(SkinStrings.getString(WAApplication.instance,
                    0, "napster_Similar_Artists"));
            similarArtistFragment = new FragRhapsodyArtist_SimilarArtist();
            similarArtistFragment.setSimilarArtistInfo(similarArtistInfo);
            FragmentNavigator.showFragment(getActivity(),
                    containerLayout.getId(), similarArtistFragment, false);
        }
    }

    @Override
    public void bindListeners() {
        // Both buttons share one listener, which tells them apart by identity.
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);

        tabGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group,
                                                 int checkedId) {
                        // This local hides the field and starts at 0, which the tracks branch
                        // relies on. It only feeds highlightTab and never changes the field
                        // selectedTab.
                        int selectedTab = 0;
                        if (checkedId == R.id.radio_one) {
                            titleView.setText(SkinStrings.getString(
                                    WAApplication.instance, 0,
                                    "napster_Tracks"));
                            // Lazy creation: the first visit builds the child with the current
                            // data and later visits show the cached one, so data set after that
                            // first visit does not reach it.
                            if (tracksFragment == null) {
                                tracksFragment = new FragRhapsodyArtist_Tracks();
                                tracksFragment.setArtistInfo(artistInfo);
                                tracksFragment.setTrackList(trackList);
                            }
                            FragmentNavigator.showFragment(getActivity(),
                                    containerLayout.getId(), tracksFragment,
                                    false);
                        } else if (checkedId == R.id.radio_two) {
                            selectedTab = 1;
                            titleView.setText(SkinStrings.getString(
                                    WAApplication.instance, 0,
                                    "napster_Albums"));
                            if (albumsFragment == null) {
                                albumsFragment =
                                        new FragRhapsodyArtist_Albums();
                                albumsFragment.setAlbumList(albumList);
                            }
                            FragmentNavigator.showFragment(getActivity(),
                                    containerLayout.getId(), albumsFragment,
                                    false);
                        } else if (checkedId == R.id.radio_three) {
                            selectedTab = 2;
                            titleView.setText(SkinStrings.getString(
                                    WAApplication.instance, 0,
                                    "napster_Similar_Artists"));
                            if (similarArtistFragment == null) {
                                similarArtistFragment =
                                        new FragRhapsodyArtist_SimilarArtist();
                                similarArtistFragment.setSimilarArtistInfo(
                                        similarArtistInfo);
                            }
                            FragmentNavigator.showFragment(getActivity(),
                                    containerLayout.getId(),
                                    similarArtistFragment, false);
                        }
                        // For a checkedId outside the three tabs, the title and child stay as they
                        // were and highlightTab(0) marks the tracks tab.
                        highlightTab(selectedTab);
                    }
                });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                FragmentNavigator.goBack(getActivity());
            } else if (v == moreButton) {
                // Replaces the whole page in R.id.vfrag with a new search fragment, passing true
                // as the other pages here do.
                FragRhapsodySearch fragmentTabs = new FragRhapsodySearch();
                FragRhapsodyBase.replaceFragment(getActivity(), R.id.vfrag,
                        fragmentTabs, true);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returning the cached root keeps the built views, the listeners and the shown child.
        // Setters called after the first build no longer affect what is displayed.
        if (rootView != null)
            return rootView;

        rootView = inflater.inflate(R.layout.frag_rhapsody_artist_more, null);
        initViews();
        bindListeners();
        // Must follow initViews, because it uses the radio buttons found there, and it reads the
        // field selectedTab set before creation.
        restoreTabState();

        return rootView;
    }

    /**
     * Tinted tab background shared by all three radios; it is loaded on the first highlight and
     * kept for the fragment's life.
     */
    Drawable tabDrawable = null;

    private void highlightTab(int index) {
        // The drawable is loaded, converted to the skin's drawable, then tinted with the theme's
        // primary color.
        if (tabDrawable == null) {
            tabDrawable = WAApplication.instance.getResources().getDrawable(
                    R.drawable.select_rhapsody_tab);
            tabDrawable = SkinStrings.toSkinDrawable(tabDrawable);
            tabDrawable = SkinStrings.tintDrawable(tabDrawable, ThemeColors
                    .primaryColor);
        }

        // All three are cleared first so at most one tab ends up highlighted. For example, index 1
        // clears all three and then sets albumsRadio, while index -1 leaves all three bare.
        tracksRadio.setBackground(null);
        albumsRadio.setBackground(null);
        similarArtistRadio.setBackground(null);
        // If the skin conversion or tint returns null, the tabs stay without a background and the
        // next call tries the load again.
        if (tabDrawable == null)
            return;

        if (index == 0) {
            tracksRadio.setBackground(tabDrawable);
        } else if (1 == index) {
            albumsRadio.setBackground(tabDrawable);
        } else if (2 == index) {
            similarArtistRadio.setBackground(tabDrawable);
        }
    }

    @Override
    public void restoreTabState() {
        applyTextColors();
        highlightTab(selectedTab);
    }

    private void applyTextColors() {
        // All three radios get the same color, from SkinStrings.getColor with the theme's inactive
        // and switch-on colors; it is applied once, when the view is built.
        tracksRadio.setTextColor(SkinStrings.getColor(
                ThemeColors.inactiveColor, ThemeColors.switchOnColor));
        albumsRadio.setTextColor(SkinStrings.getColor(
                ThemeColors.inactiveColor, ThemeColors.switchOnColor));
        similarArtistRadio.setTextColor(SkinStrings.getColor(
                ThemeColors.inactiveColor, ThemeColors.switchOnColor));
    }

    public void setAlbumList(List<Album> albumList) {
        this.albumList = albumList;
    }

    public void setTrackList(List<RhapsodyPlaylistInfo> trackList) {
        this.trackList = trackList;
    }

    /**
     * Takes effect only when called before the view is first created; after that, the tab listener
     * drives the display.
     */
    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    public void setSimilarArtistInfo(SimilarArtistInfo similarArtistInfo) {
        this.similarArtistInfo = similarArtistInfo;
    }

    public void setArtistInfo(Artist artistInfo) {
        this.artistInfo = artistInfo;
    }
}

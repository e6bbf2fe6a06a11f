/*
 * Shows the first Tidal page as a fixed list of five catalogue rows. Tapping one asks TidalApi for
 * that section's groups behind a loading dialog, then builds the matching tab page from them and
 * shows it in R.id.vfrag. The section keys in pages and the labels in rows share one order, so a
 * row's position picks both the request key and, in onSuccess, which page class is made. A failed
 * request keeps this page up and shows the no-result text, and another row may then be tapped.
 */
package com.galsaza.view.pagesmsccontent.tidal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.app.WAApplication;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.tidal.discovery.FragTabDiscoveryGridViewTracks;
import com.galsaza.view.pagesmsccontent.tidal.genres.FragTabGenresGridViewTracks;
import com.galsaza.view.pagesmsccontent.tidal.mymusic.FragTabMyMusicGridViewTracks;
import com.galsaza.view.pagesmsccontent.tidal.rising.FragTabRisingGridViewTracks;
import com.galsaza.view.pagesmsccontent.tidal.whatnew.FragTabWhatsNewGridViewTracks;
import com.skin.SkinStrings;

import config.ThemeColors;

import java.util.Arrays;
import java.util.List;

/**
 * The first Tidal page for speakers whose Tidal service is older than version 2. alarmMode is set
 * while an alarm's music is chosen, so the pages opened from here pick a track instead of playing.
 * Its rows open the catalogue's pages: a row's groups are asked for and become the page's tabs.
 */
public class FragTidalInit extends Fragment {
    public static boolean alarmMode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_tidal_tracks_list, container, false);
        root.setBackgroundColor(ThemeColors.contentBgColor);
        ((TextView) root.findViewById(R.id.vtitle)).setText("TIDAL");
        // The back button is hidden, so this page offers no way back of its own.
        root.findViewById(R.id.vback).setVisibility(View.GONE);
        final TextView empty = (TextView) root.findViewById(R.id.emtpy_textview);
        ListView list = (ListView) root.findViewById(R.id.vlist);
        // Keys for TidalApi.requestGroups, in the same order as the labels in rows; position 1,
        // for example, sends "discovery" and is shown with the tidal_Discovery label.
        final List<String> pages = Arrays.asList("featured", "discovery", "rising", "genres", "mymusic");
        List<String> rows = Arrays.asList(SkinStrings.getString("tidal_What_s_New"), SkinStrings.getString("tidal_Discovery"),
                SkinStrings.getString("tidal_Rising"), SkinStrings.getString("tidal_Genres"), SkinStrings.getString("tidal_My_Music"));
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A no-result text left by an earlier failed tap is hidden before the new request
                // starts.
                empty.setVisibility(View.GONE);
                WAApplication.instance.showLoadingDialog(getActivity(), true, SkinStrings.getString("tidal_Loading____"));
                // position is final so the callback, which runs after the request returns, can
                // still use it to choose the page class.
                TidalApi.requestGroups(pages.get(position), new TidalApi.TidalGroupCallback() {
                    @Override
                    public void onSuccess(List<TiDalMainBaseItem> groups) {
                        // The dialog is asked to close before the activity check, so it is closed
                        // even when no page is built because the page has left its activity.
                        WAApplication.instance.showLoadingDialog(getActivity(), false, null);
                        if (getActivity() == null) {
                            return;
                        }
                        // Discovery and Genres show the groups' playlists, What's New, Rising and
                        // My Music (a favourite artist first, then genres) their albums.
                        Fragment page;
                        // Each branch hands over the same groups with that section's label and
                        // content type; a tap on row 3, for instance, builds a Genres page with
                        // "playlists", and row 4 reaches the final else.
                        if (position == 0) {
                            FragTabWhatsNewGridViewTracks whatsNew = new FragTabWhatsNewGridViewTracks();
                            whatsNew.setCategoryData(groups, SkinStrings.getString("tidal_What_s_New"), "albums");
                            page = whatsNew;
                        } else if (position == 1) {
                            FragTabDiscoveryGridViewTracks discovery = new FragTabDiscoveryGridViewTracks();
                            discovery.setTabItems(groups, SkinStrings.getString("tidal_Discovery"), "playlists");
                            page = discovery;
                        } else if (position == 2) {
                            FragTabRisingGridViewTracks rising = new FragTabRisingGridViewTracks();
                            rising.setCategory(groups, SkinStrings.getString("tidal_Rising"), "albums");
                            page = rising;
                        } else if (position == 3) {
                            FragTabGenresGridViewTracks genres = new FragTabGenresGridViewTracks();
                            genres.setCategories(groups, SkinStrings.getString("tidal_Genres"), "playlists");
                            page = genres;
                        } else {
                            FragTabMyMusicGridViewTracks myMusic = new FragTabMyMusicGridViewTracks();
                            myMusic.setData(groups, SkinStrings.getString("tidal_My_Music"), "albums");
                            page = myMusic;
                        }
                        // The tab page is added to R.id.vfrag, and this page is then hidden rather
                        // than replaced.
                        FragmentNavigator.addFragment(getActivity(), R.id.vfrag, page, true);
                        FragmentNavigator.hideFragment(getActivity(), FragTidalInit.this);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // On failure the dialog closes and the no-result text shows; nothing else
                        // changes, so the list stays usable.
                        WAApplication.instance.showLoadingDialog(getActivity(), false, null);
                        empty.setText(SkinStrings.getString("tidal_NO_Result"));
                        empty.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        return root;
    }
}

package com.galsaza.view.pagesmsccontent.mymusic;

import android.content.ContentUris;
import android.content.Context;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.SongOptionItem;
import com.galsaza.service.DlnaQueueManager;
import com.galsaza.view.dlg.SongOptionsPopup;
import com.galsaza.view.pagesmsccontent.FragTabPTRBase;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic.FragNormalLocalMusicAlbumDetails;
import com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic.FragNormalLocalMusicArtistDetails;
import com.galsaza.view.page.PageView;
import com.galsaza.view.pageview.PageViewInitializer;
import com.skin.SkinStrings;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Base of the pages of the music on the phone. A page builds its views in initViews, sets its
 * listeners in bindListeners, themes them in onLayoutReady and shows them again in refreshView.
 * The page's empty hint is R.id.emtpy_textview. A song's options (setMenuItem, then prepareMenu
 * and showMenu) delete it from the phone or open its artist's or album's songs.
 */
public abstract class FragTabLocBase extends FragTabPTRBase implements PageView {
    public static final int OPTION_DELETE = 0;
    public static final int OPTION_ARTIST = 1;
    public static final int OPTION_ALBUM = 2;

    /** The context the rows' covers load in. */
    protected Context glideContext;
    private TextView emptyView;
    private SongOptionsPopup menuPopup;
    private final List<SongOptionItem> menuOptions = new ArrayList<>();
    private List<AlbumInfo> menuSongs;
    private int menuPosition;

    public void initViews() {
    }

    public void bindListeners() {
    }

    public void onLayoutReady() {
    }

    public void refreshView() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        glideContext = context;
    }

    /** The root takes the touches of the page, over the page it is shown on. */
    @Override
    public void initPageView(View rootView) {
        new PageViewInitializer().initPageView(rootView);
    }

    /** Shows the page's empty hint when the page has nothing to show, else hides it. */
    public void updatePageView(View rootView, boolean empty) {
        emptyView = (TextView) rootView.findViewById(R.id.emtpy_textview);
        setEmptyVisible(empty);
    }

    public void setEmptyHint(View rootView, String hint) {
        emptyView = (TextView) rootView.findViewById(R.id.emtpy_textview);
        if (emptyView != null) {
            emptyView.setText(hint);
        }
    }

    public void setEmptyVisible(boolean visible) {
        if (emptyView != null) {
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The header's title and buttons take the color. */
    public void setHeaderTextColor(View rootView, int color) {
        int[] ids = {R.id.vtitle, R.id.vback, R.id.vmore};
        for (int id : ids) {
            View view = rootView.findViewById(id);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            }
        }
    }

    /** The song at position of songs is the one the options act on. */
    public void setMenuItem(List<AlbumInfo> songs, int position) {
        menuSongs = songs;
        menuPosition = position;
        if (menuOptions.isEmpty()) {
            menuOptions.add(buildOption(OPTION_DELETE, R.drawable.icon_option0, "mymusic_Delete"));
            menuOptions.add(buildOption(OPTION_ARTIST, R.drawable.icon_option1, "mymusic_Artist"));
            menuOptions.add(buildOption(OPTION_ALBUM, R.drawable.icon_option1, "mymusic_Album"));
        }
    }

    private SongOptionItem buildOption(int type, int iconId, String titleKey) {
        SongOptionItem item = new SongOptionItem();
        item.option_Type = type;
        item.icon_ID = iconId;
        item.strTitle = SkinStrings.getString(titleKey);
        item.bVisible = true;
        item.bEnable = true;
        return item;
    }

    public void setMenuDeleteVisible(boolean visible) {
        menuOptions.get(OPTION_DELETE).bVisible = visible;
    }

    public void setMenuArtistVisible(boolean visible) {
        menuOptions.get(OPTION_ARTIST).bVisible = visible;
    }

    public void setMenuAlbumVisible(boolean visible) {
        menuOptions.get(OPTION_ALBUM).bVisible = visible;
    }

    /** Makes the options popup for the song set with setMenuItem. */
    public void prepareMenu() {
        if (menuPopup == null) {
            menuPopup = new SongOptionsPopup(getActivity());
            menuPopup.setOptionListener(new SongOptionsPopup.OnOptionSelectListener() {
                @Override
                public void onOptionSelected(int index, List<SongOptionItem> options) {
                    menuPopup.dismiss();
                    onMenuOption(options.get(index).option_Type, menuSongs.get(menuPosition));
                }
            });
        }
        menuPopup.showAlbum(menuSongs, menuPosition);
    }

    /** Shows the song's options (those visible) at the bottom of the anchor's window. */
    public void showMenu(View anchor) {
        menuPopup.setOptions(menuOptions);
        menuPopup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Delete takes the song out of the phone's media store (its id is the number of its local id
     * "audio-item-ID"); artist and album open their songs over the page.
     */
    private void onMenuOption(int type, AlbumInfo song) {
        if (type == OPTION_DELETE) {
            String id = song.local_id.substring(song.local_id.lastIndexOf('-') + 1);
            getActivity().getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id)), null, null);
        } else if (type == OPTION_ARTIST) {
            openArtistSongs(song.artist);
        } else if (type == OPTION_ALBUM) {
            openAlbumSongs(song.album);
        }
    }

    /** Opens the artist's songs over the page. */
    protected void openArtistSongs(String artist) {
        FragNormalLocalMusicArtistDetails frag = new FragNormalLocalMusicArtistDetails();
        frag.setArtist(artist);
        FragmentNavigator.addFragment(getActivity(), R.id.vfrag, frag, true);
    }

    /** Opens the album's songs over the page. */
    protected void openAlbumSongs(String album) {
        FragNormalLocalMusicAlbumDetails frag = new FragNormalLocalMusicAlbumDetails();
        frag.setAlbum(album);
        FragmentNavigator.addFragment(getActivity(), R.id.vfrag, frag, true);
    }

    /**
     * Plays the songs on the selected speaker from position on; the phone's media server serves
     * them.
     */
    protected void playLocalSongs(int position, List<AlbumInfo> songs) {
        SourceItemBase source = new SourceItemBase();
        source.Name = org.teleal.cling.c.a.a.z.a.b;
        source.Source = source.Name;
        source.SearchUrl = "";
        source.isRadio = false;
        DlnaQueueManager.playAlbumList(source, songs, position);
    }
}

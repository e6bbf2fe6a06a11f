package com.zentalia.lpmstidalui.page;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.auth.callback.TidalResultCallback;
import com.app.colors.R;
import com.app.colors.listener.ActionCallback;
import com.app.common.AppContext;
import com.app.music.listener.TidalItemListener;
import com.app.music.provider.TidalHolderProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.i.m.tidal.TidalCommonAdapter;
import com.renlatra.auth.TidalContext;
import com.renlatra.auth.http.TidalUrls;
import com.sdk.base.util.CipherUtils;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentNavigator;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidalui.view.TidalMoreDialog;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * What the TIDAL list pages share: a title and a list of sections (a reveal row each, holding its
 * items through TidalHolderProvider), filled from the TIDAL API through TidalContext; the page
 * answers its rows' taps (TidalItemListener) and its popups' changes (ActionCallback).
 */
public abstract class FragTidalList extends BaseFragment implements TidalItemListener, ActionCallback {
    // Images are named by ids whose dashes are the path's slashes.
    private static final String IMAGE_URL = "https://resources.renlatra.com/images/";
    protected View rootView;
    protected TidalCommonAdapter adapter;
    // The sections asked for, in the page's order; those answered with items are shown.
    private final List<LPPlayMusicList> asked = new ArrayList<>();
    private final List<LPPlayMusicList> sections = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Asks for the page's sections. */
    protected abstract void loadContent();

    protected View createPage(LayoutInflater inflater, ViewGroup container, String title) {
        rootView = inflater.inflate(R.layout.frag_tidal_page, container, false);
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(title);
        rootView.findViewById(R.id.vback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.popBack(FragTidalList.this);
            }
        });
        RecyclerView list = (RecyclerView) rootView.findViewById(R.id.tidal_page_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TidalCommonAdapter(new TidalHolderProvider(this, this), false);
        adapter.setData(sections);
        list.setAdapter(adapter);
        loadContent();
        return rootView;
    }

    /** A section's header: its title, the API path of its list, what its items are and how they show. */
    protected static TidalHeader section(String title, String path, int itemType, String layoutType) {
        TidalHeader header = new TidalHeader();
        header.setHeadTitle(title);
        header.setHeadLessTitle(title);
        header.setPath(path);
        header.setItemType(itemType);
        header.setLayoutType(layoutType);
        return header;
    }

    /** Asks for the section's list (its path with the query) and shows it in its place. */
    protected void load(final TidalHeader header, String query) {
        final LPPlayMusicList section = slot(header);
        final String url = TidalUrls.BASE_URL + header.getPath() + query;
        header.setSearchUrl(url);
        TidalContext.getInstance().get(url, new TidalResultCallback() {
            @Override
            public void onSuccess(String requested, String content) {
                List<LPPlayItem> items = new ArrayList<>();
                for (TidalPlayItem item : parseItems(content, url)) {
                    if (keep(item)) {
                        items.add(item);
                    }
                }
                show(section, items);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /** Takes the section's place in the page's order. */
    protected LPPlayMusicList slot(TidalHeader header) {
        LPPlayMusicList section = new LPPlayMusicList();
        section.setHeader(header);
        section.setAccount(TidalContext.getInstance().getAccount());
        asked.add(section);
        return section;
    }

    /** Shows the section with its items, on the main thread. */
    protected void show(final LPPlayMusicList section, final List<LPPlayItem> items) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                section.setList(items);
                sections.clear();
                for (LPPlayMusicList s : asked) {
                    if (s.getList() != null && (!s.getList().isEmpty() || !TextUtils.isEmpty(((TidalHeader) s.getHeader()).getArtistBio()))) {
                        sections.add(s);
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /** Whether an item answered goes into its section. */
    protected boolean keep(TidalPlayItem item) {
        return true;
    }

    /** Asks for the page's sections again. */
    protected void reload() {
        asked.clear();
        sections.clear();
        adapter.notifyDataSetChanged();
        loadContent();
    }

    /**
     * The items of an API list ({"items": [...]}, each the item itself or {"item": ...}): tracks,
     * albums, playlists, artists, or groups (name and path). Each keeps the list's address.
     */
    public static List<TidalPlayItem> parseItems(String content, String url) {
        List<TidalPlayItem> items = new ArrayList<>();
        JsonArray array = JsonParser.parseString(content).getAsJsonObject().getAsJsonArray("items");
        for (int i = 0; array != null && i < array.size(); i++) {
            JsonObject o = array.get(i).getAsJsonObject();
            if (o.has("item") && o.get("item").isJsonObject()) {
                o = o.getAsJsonObject("item");
            }
            TidalPlayItem item = new TidalPlayItem();
            item.uuid = text(o, "uuid");
            item.setTrackId(o.has("uuid") ? item.uuid : o.has("id") ? text(o, "id") : text(o, "path"));
            item.setTrackName(o.has("title") ? text(o, "title") : text(o, "name"));
            String image = o.has("cover") ? text(o, "cover") : o.has("image") ? text(o, "image") : text(o, "picture");
            if (o.has("artist")) {
                item.setTrackArtist(text(o.getAsJsonObject("artist"), "name"));
                item.artistId = text(o.getAsJsonObject("artist"), "id");
            }
            if (o.has("album")) {
                item.setAlbumName(text(o.getAsJsonObject("album"), "title"));
                item.setAlbumId(text(o.getAsJsonObject("album"), "id"));
                image = text(o.getAsJsonObject("album"), "cover");
            }
            item.setTrackImage(TextUtils.isEmpty(image) ? "" : IMAGE_URL + image.replace('-', '/') + "/320x320.jpg");
            item.setTrackDuration(o.has("duration") ? o.get("duration").getAsLong() : 0);
            item.numberOfTracks = o.has("numberOfTracks") ? o.get("numberOfTracks").getAsInt() : 0;
            item.explicit = o.has("explicit") && o.get("explicit").getAsBoolean();
            item.publicPlaylist = !"USER".equals(text(o, "type"));
            item.currentSearchUrl = url;
            item.position = i;
            items.add(item);
        }
        return items;
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    @Override
    public void onMoreClicked(TidalHeader header, TidalPlayItem item, int position) {
        TidalMoreDialog.show(this, header, item, position, this);
    }

    /** Adds the tracks to the playlist picked, then goes back to the page that asked. */
    @Override
    public void onAddToPlaylist(String playlistUuid, String itemsIds) {
        TidalContext.getInstance().addToPlaylist(playlistUuid, itemsIds, new TidalResultCallback() {
            @Override
            public void onSuccess(String url, String content) {
                CipherUtils.showToast(AppContext.context, AppContext.getString(R.string.new_tidal_Added_successfully));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FragmentNavigator.popBack(FragTidalList.this);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                CipherUtils.showToast(AppContext.context, AppContext.getString(R.string.new_tidal_Added_failed));
            }
        });
    }

    /** A track plays its list on the speaker from it; in the alarm's music picker it becomes the alarm's music. */
    @Override
    public void onPlay(LPPlayMusicList musicList, TidalPlayItem item) {
        if (getActivity() instanceof AlarmMusicSelectActivity) {
            AppContext.launcher.selectAlarmMusic(this, musicList);
        } else {
            AppContext.launcher.playMusicList(getActivity(), musicList, "Tidal");
        }
    }

    @Override
    public void onChanged() {
        reload();
    }

    @Override
    public String getPlaylistId() {
        return null;
    }
}

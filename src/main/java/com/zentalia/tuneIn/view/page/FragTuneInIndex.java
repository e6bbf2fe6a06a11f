/*
 * Requests its data through TuneInRequestAction, passing itself as the view, and receives the
 * answers in showBrowseRoot, showProgramDetail and the loading, empty and error callbacks. The
 * outlines list and the adapter's albums are built in the same order, so a click position indexes
 * both. Each opened link becomes a new instance of this page whose guideId and title are set
 * before it is shown, so its initView runs the matching request. Station actions go to
 * TuneInManager.listener, so the pages rely on TuneInManager.init having run first.
 */
package com.zentalia.tuneIn.view.page;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.tuneIn.TuneInRequestAction;
import com.galsaza.adapter.AlbumListAdapter;
import com.galsaza.model.AlbumInfo;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.skin.SkinStrings;
import com.zentalia.tuneIn.BaseFragment;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.bean.callback.ProgramDetailCallBack;
import com.zentalia.tuneIn.bean.upload.TuneInAlarmUpload;
import com.zentalia.tuneIn.bean.upload.TuneInPresetUpload;
import com.zentalia.tuneIn.manager.TuneInManager;
import com.zentalia.tuneIn.util.TuneInConfig;
import com.zentalia.tuneIn.view.page.browse.BrowseRootView;
import com.zentalia.tuneIn.view.page.browse.ProgramDetailView;

import java.util.ArrayList;
import java.util.List;

/**
 * TuneIn home page. source tells how it was reached ("login" after a login). Without a guide id it
 * lists the directory's top level (BrowseRootView); with one it is that level, a program's with its
 * description above (ProgramDetailView). A link opens its level over this page; a station plays on
 * the speaker (or becomes the alarm's music in alarm mode), its preset button saves it to a key.
 */
public class FragTuneInIndex extends BaseFragment implements BrowseRootView, ProgramDetailView {
    /**
     * Passed on to every level opened from here, so all levels stack in the same container.
     */
    private int containerId;
    private String source;
    /**
     * Null on the top level. open sets it, together with title, directly on the new level before
     * showing it.
     */
    private String guideId;
    private String title;
    /**
     * Kept in the same order as the adapter's albums, so the positions that clicks report index
     * into this list.
     */
    private final List<BrowseRootCallBack.BodyBean> outlines = new ArrayList<>();
    private AlbumListAdapter adapter;
    private ListView listView;
    private TextView stateView;

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_tunein_index;
    }

    @Override
    protected void initData() {
        // Starts with an empty album list, so the list view can be bound in initView before any
        // answer arrives.
        adapter = new AlbumListAdapter(getActivity());
        adapter.setAlbums(new ArrayList<AlbumInfo>());
    }

    @Override
    protected void initView() {
        listView = rootView.findViewById(R.id.tunein_list);
        stateView = rootView.findViewById(R.id.tunein_state);
        listView.setAdapter(adapter);
        ((TextView) rootView.findViewById(R.id.tunein_title)).setText(title == null ? "TuneIn" : title);
        // With no guide id only the root is loaded. Example: open on a link with guide_id "p123"
        // gives a level that requests both programDetail("p123") and browse("p123"), while "g45"
        // requests only browse("g45").
        if (guideId == null) {
            TuneInRequestAction.browseRoot(this);
        } else {
            if (guideId.startsWith("p")) {
                TuneInRequestAction.programDetail(guideId, this);
            }
            TuneInRequestAction.browse(guideId, this);
        }
    }

    @Override
    protected void initListener() {
        // A row click passes preset false, so a station plays; the adapter's preset button passes
        // true.
        listView.setOnItemClickListener((parent, view, position, id) -> open(outlines.get(position), false));
        adapter.setOnAlbumClickListener((index, albums) -> open(outlines.get(index), true));
        rootView.findViewById(R.id.tunein_custom).setOnClickListener(v -> TuneInManager.listener.openCustomRadio(getActivity()));
    }

    /** A link opens its level; a station plays, or from its preset button is saved to a key. */
    private void open(BrowseRootCallBack.BodyBean outline, boolean preset) {
        // Any type other than "audio", a null type included, is treated as a link and opens a new
        // level.
        if (!"audio".equals(outline.type)) {
            FragTuneInIndex level = new FragTuneInIndex();
            level.setContainerId(containerId);
            level.guideId = outline.guide_id;
            level.title = outline.text;
            FragmentNavigator.showFragment(getActivity(), containerId, level, true);
        } else if (TuneInConfig.alarmMode) {
            TuneInAlarmUpload upload = new TuneInAlarmUpload();
            upload.setPlayName(outline.text);
            upload.setPlayUrl(outline.URL);
            upload.setImage(outline.image);
            TuneInManager.listener.addAlarmMusic(getActivity(), upload);
        } else if (!preset) {
            TuneInManager.listener.playStation(getActivity(), outline.URL, outline.text, outline.image, outline.guide_id);
        } else {
            TuneInPresetUpload upload = new TuneInPresetUpload();
            upload.setPlayUrl(outline.URL);
            upload.setTitle(outline.text);
            upload.setArtist(outline.subtext);
            upload.setAlbum("");
            upload.setAlbumArturi(outline.image);
            upload.setSong_id(outline.guide_id);
            TuneInManager.listener.addPreset(getActivity(), listView, upload);
        }
    }

    @Override
    public void showBrowseRoot(BrowseRootCallBack browseRootCallBack) {
        // Each answer replaces the current rows instead of adding to them.
        outlines.clear();
        outlines.addAll(browseRootCallBack.body);
        List<AlbumInfo> albums = new ArrayList<>();
        for (BrowseRootCallBack.BodyBean outline : outlines) {
            AlbumInfo album = new AlbumInfo();
            album.title = outline.text;
            // Link outlines have no URL, so their rows get "" as playUri.
            album.playUri = outline.URL == null ? "" : outline.URL;
            album.albumArtURI = outline.image;
            album.tuneIn_songid = outline.guide_id;
            albums.add(album);
        }
        adapter.setAlbums(albums);
        adapter.notifyDataSetChanged();
        listView.setVisibility(View.VISIBLE);
        stateView.setVisibility(View.GONE);
    }

    @Override
    public void showProgramDetail(ProgramDetailCallBack programDetailCallBack) {
        // Only the first program of the body is shown; its title replaces the level title set in
        // initView.
        ProgramDetailCallBack.ProgramBean program = programDetailCallBack.body.get(0);
        ((TextView) rootView.findViewById(R.id.tunein_title)).setText(program.title);
        TextView detail = rootView.findViewById(R.id.tunein_detail);
        detail.setText(program.description);
        detail.setVisibility(View.VISIBLE);
    }

    private void showState(String text) {
        stateView.setText(text);
        stateView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        showLoadingWithTimeout(SkinStrings.getString("tunein_Loading"));
    }

    @Override
    public void hideLoading() {
        dismissLoading();
        // Also hides the state text, so this one call clears both the dialog and the in-page
        // loading text of showLoading2.
        stateView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading2() {
        showState(SkinStrings.getString("tunein_Loading"));
    }

    @Override
    public void showLoading3() {
        // Shows the same in-page loading text as showLoading2.
        showLoading2();
    }

    @Override
    public void hideLoading2() {
        hideLoading();
    }

    @Override
    public void hideContent() {
        // Only the list is hidden; the state view shows whichever message the following callback
        // sets.
        listView.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        showState(SkinStrings.getString("tunein_No_content"));
    }

    @Override
    public void showError() {
        showState(SkinStrings.getString("newtuneIn_Fail"));
    }

    @Override
    public void showLoadError(Exception exc, int rescode) {
        // The exception and response code are not used, so every load error shows the same failure
        // text.
        showError();
    }

    @Override
    protected void onSongIdChanged(String id) {
        // Only redraws the rows; the adapter's album list stays the same.
        adapter.notifyDataSetChanged();
    }
}

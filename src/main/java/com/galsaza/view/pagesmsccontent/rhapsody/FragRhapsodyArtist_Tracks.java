/*
 * Lists an artist's tracks and either starts playback or, in alarm-select mode, picks a track for
 * an alarm. The track list and Artist must be set before the view is built. A row tap builds a
 * NapsterSourceItem from the artist and the stored login, then hands it to the alarm activity or
 * queues it through DlnaQueueManager. The adapter's own track-selected callback instead builds a
 * queue of RhapsodyAlbumInfo entries and updates the now-playing views. The scroll spot is saved
 * in onPause and restored in onResume, and a fragment-hide menu message refreshes the rows on the
 * UI handler.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pulltorefresh.library.view.PTRListView;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.rhapsody.RhapsodyConfig;
import com.galsaza.action.rhapsody.RhapsodyLoginStore;
import com.galsaza.adapter.rhapsody.TrackAdapter;
import com.galsaza.adapter.rhapsody.TrackSelectHelper;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.model.rhapsody.NapsterSourceItem;
import com.galsaza.model.rhapsody.RhapsodyAlbumInfo;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.model.rhapsody.RhapsodyPlaylistInfo;
import com.galsaza.service.DlnaQueueManager;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.model.a;

public class FragRhapsodyArtist_Tracks extends FragRhapsodyBase
{
    private TrackAdapter trackAdapter = null;
    private List<RhapsodyPlaylistInfo> trackList = null;
    private Artist artistInfo;

    int scrollPosition = 0;
    int scrollOffset = 0;

    @Override
    public void initViews() {
        // Rows are separated by a two-pixel divider in the percent_40_white color.
        listView = (PTRListView)rootView.findViewById(R.id.vlist);
        ((ListView) listView.getRefreshableView()).setDivider(new ColorDrawable(resources
                .getColor(R.color.percent_40_white)));
        ((ListView) listView.getRefreshableView()).setDividerHeight(2);
        initPageView(rootView);

        if (trackList != null && trackList.size() > 0) {
            trackAdapter = new TrackAdapter(this);
            trackAdapter.setAlarmMode(alarmSelectMode);
            trackAdapter.setTracks(trackList);
            // Track selection inside the adapter goes to trackPlayListener, which is separate from
            // the list's item-click handler in bindListeners.
            trackAdapter.setOnTrackSelectedListener(trackPlayListener);
            listView.setAdapter(trackAdapter);
        }
    }

    @Override
    public void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long l) {
                // Taps are ignored without an Artist, because the request below uses its name and
                // id, and also while isBusy reports work in progress.
                if (artistInfo == null)
                    return;

                if (isBusy()) {
                    return;
                }

                // List positions are one ahead of trackList: position 1 is track 0, while position
                // 0 gives -1 and is ignored, as is any position past the last track.
                int trackIndex = position - 1;

                if (trackIndex < 0 || trackIndex >= (trackList.size()))
                    return;

                NapsterSourceItem item = new NapsterSourceItem();
                item.Name = artistInfo.name;
                item.Source = getSourceType();
                // The result of getLogin is used directly, so a login must be stored for this
                // account and source before any tap.
                item.loginUserName = RhapsodyLoginStore.getInstance()
                        .getLogin(accountId, getSourceType()).username;
                // The search URL is filled from the configured format with the artist id, a key
                // string and two fixed numbers, in that order.
                item.SearchUrl = String.format(
                        RhapsodyConfig.getSearchUrlFormat(),
                        artistInfo.id, "YOUR_NAPSTER_API_KEY",
                        100, 0);

                // Alarm mode returns before the login check and the queueing, so nothing is
                // played.
                if (alarmSelectMode) {
                    selectAlarmTrack(item, trackIndex);
                    return;
                }

                RhapsodyGetUserInfoItem userInfoItem =
                        RhapsodyLoginStore.getInstance().getUserInfo(
                                getSourceType());
                // isLogin is 1, with the stored username as userID, only when the user info's msg
                // equals Auto_Define; missing info or a missing msg gives 0.
                if (userInfoItem != null && userInfoItem.msg != null &&
                        userInfoItem.msg.equals("Auto_Define")) {
                    item.isLogin = 1;
                    item.userID = userInfoItem.username;
                } else {
                    item.isLogin = 0;
                }

                // One blank AlbumInfo per track keeps the list as long as trackList, so trackIndex
                // stays in range. For example, with 12 tracks, a tap on position 5 passes 12
                // entries and index 4.
                List<AlbumInfo> ls = new ArrayList<AlbumInfo>();
                for (int i = 0; i < trackList.size(); i++) {
                    AlbumInfo info = new AlbumInfo();
                    ls.add(info);
                }

                DlnaQueueManager.playAlbumList(item, ls, trackIndex);
                // The loading indicator is shown once the play request has been handed to the
                // queue manager.
                showLoading(true);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView != null)
            return rootView;

        rootView = inflater.inflate(R.layout.frag_rhapsody_listview, null);
        initViews();
        bindListeners();
        restoreTabState();

        return rootView;
    }

    TrackSelectHelper.OnTrackSelectedListener trackPlayListener =
            new TrackSelectHelper.OnTrackSelectedListener() {
        @Override
        public void onTrackSelected(int nPos, List<RhapsodyPlaylistInfo>
                lstTrackInfo) {
            // A null or empty list is ignored; otherwise nPos must be a valid index, since
            // lstTrackInfo.get(nPos) is called directly.
            if (lstTrackInfo == null || lstTrackInfo.size() == 0)
                return;

            List<RhapsodyAlbumInfo> playbackList =
                    new ArrayList<RhapsodyAlbumInfo>();

            for (RhapsodyPlaylistInfo track : lstTrackInfo) {
                // Tracks are converted in order with the current source type, so nPos points to
                // the same track in playbackList.
                playbackList.add(RhapsodyAlbumInfo.convert(track,
                        getSourceType()));
            }

            setPlaybackQueue(playbackList, nPos);
            setMenuEnabled(2, true);
            updateTrackInfo(lstTrackInfo.get(nPos));
            updateTrackHeader(lstTrackInfo.get(nPos));
            updateTrackCover(lstTrackInfo.get(nPos));
            updateTrackTitle(lstTrackInfo.get(nPos));
            refreshTrackView();
            setMenuEnabled(9, true);
            setMenuEnabled(10, true);
            setMenuEnabled(13, false);
            setMenuEnabled(14, false);
            applyListStyle(rootView);
        }
    };

    public void setTrackList(List<RhapsodyPlaylistInfo> trackList) {
        this.trackList = trackList;
    }

    public void setArtistInfo(Artist artistInfo) {
        this.artistInfo = artistInfo;
    }

    /**
     * The host activity must be an AlarmMusicSelectActivity, because the cast below fails
     * otherwise.
     */
    private void selectAlarmTrack(SourceItemBase item, int trackIndex) {
        a queueItem = new a();
        queueItem.c = item.SearchUrl;
        queueItem.f = trackIndex + 1;

        AlarmContextItem alarm =
                new AlarmContextItem(getSourceType(), queueItem);
        alarm.setName(item.Name);

        ((AlarmMusicSelectActivity)getActivity()).onAlarmItemSelected(alarm);
    }

    @Override
    public void onPause() {
        super.onPause();
        scrollPosition = ((ListView) listView.getRefreshableView()).getFirstVisiblePosition();

        View firstChild = ((ListView) listView.getRefreshableView()).getChildAt(0);
        scrollOffset = (firstChild != null) ? firstChild.getTop() : 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ListView) listView.getRefreshableView()).setSelectionFromTop(scrollPosition,
                scrollOffset);
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        // Only a fragment-hide menu message triggers a refresh; any other data is handled by the
        // base class alone.
        if (!(data instanceof MessageMenuObject))
            return;

        MessageMenuObject object = (MessageMenuObject)data;
        if (object.getType() != MessageMenuType.TYPE_FRAGMENT_HIDE)
            return;

        if (uiHandler == null)
            return;

        // The refresh is posted to uiHandler, so notifyDataSetChanged runs on that handler's
        // thread; with no handler or no adapter, nothing is refreshed.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (trackAdapter != null)
                    trackAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void restoreTabState() {}
}

/*
 * Builds a Douban channel list inside the alarm music picker. The layout's title shows the source
 * item's login name, and the device's total queue is browsed through DoubanPlaylistLoader. The
 * returned groups are handed to a DoubanGroupAdapter in detail mode. A tapped entry becomes the
 * alarm source through AlarmSourceHelper, but only when the host activity is an
 * AlarmMusicSelectActivity. The view is built and loaded once per fragment instance.
 */
package com.galsaza.view.pagesmsccontent.radiodouban;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.douban.DoubanGroupAdapter;
import com.galsaza.action.douban.DoubanPlaylistLoader;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.service.DeviceService;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.alarm.source.AlarmSourceHelper;
import com.skin.SkinStrings;

import java.util.Arrays;
import java.util.List;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.b_2;

/**
 * Douban FM channels of the logged-in user, read with the user's source item: the stations the
 * speaker made, read from its total queue (DoubanPlaylistLoader.browseTotal), by group. A tapped
 * station becomes the alarm's music.
 */
public class FragTabDoubanAppChls extends Fragment {
    /**
     * Used only for the title. It may be null, and so may its login name; in either case the fixed
     * Douban label shows.
     */
    private SourceItemDouban sourceItem;
    private View rootView;
    private DoubanGroupAdapter adapter;

    public void setSourceItem(SourceItemDouban sourceItem) {
        this.sourceItem = sourceItem;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // The layout is inflated once and kept, so a later onCreateView returns the same list
            // with its groups.
            rootView = inflater.inflate(R.layout.frag_douban_chls, null);
            ((TextView) rootView.findViewById(R.id.vtitle)).setText(sourceItem == null || sourceItem.Login_username == null
                    ? SkinStrings.getString("content_DOUBAN") : sourceItem.Login_username);
            adapter = new DoubanGroupAdapter(inflater.getContext());
            adapter.setDetailMode(true);
            adapter.setSelectListener(new DoubanGroupAdapter.GroupSelectListener() {
                @Override
                public void onSelect(int group, int track, List<b_2> groups) {
                    // group and track index the groups the adapter holds, and the entry found
                    // there must be a SourceItemDouban, or the cast throws.
                    select((SourceItemDouban) groups.get(group).a.get(track));
                }
            });
            ((ListView) rootView.findViewById(R.id.vlist)).setAdapter(adapter);
            // load runs only with the first build, so coming back to the page does not browse
            // again.
            load();
        }
        return rootView;
    }

    private void load() {
        // With no last device nothing is asked, and the list stays empty.
        if (WAApplication.instance.lastDevice == null) {
            return;
        }
        new DoubanPlaylistLoader().browseTotal(WAApplication.instance.lastDevice, new DeviceService.BrowseCallback() {
            @Override
            public void onSuccess(final SourceItemDouban doubanSource) {
                // The reply is moved onto the UI thread through rootView before the adapter's
                // groups change.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setGroups(doubanSource.groups);
                    }
                });
            }

            @Override
            public void onError(Throwable error) {
                // On failure the adapter keeps whatever groups it had, which on a first load is
                // none.
                WAApplication.instance.showToastAsync(getActivity(), true, SkinStrings.getString("content_Fail"));
            }
        });
    }

    private void select(SourceItemDouban station) {
        // In any other host activity a tap does nothing.
        if (getActivity() instanceof AlarmMusicSelectActivity) {
            // The station goes with a one-element list holding a blank AlbumInfo.
            AlarmSourceHelper.selectSource((AlarmMusicSelectActivity) getActivity(), station, Arrays.asList(new AlbumInfo()));
        }
    }
}

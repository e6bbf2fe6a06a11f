/*
 * Saves a music list into one of the device's preset slots. saveMusicList appends the local time
 * to the header title and serializes the list to media data. It builds a PresetModeItem and, for
 * the radio source, replaces the queue data with data built by n.c from the first track.
 * showPresetDialog stores the item in the static pendingPreset and builds the static presetDialog.
 * loadQueueDialog then fetches the device's slot list and shows the dialog over the fragment's
 * view. A slot click uploads the queue through uploadQueue, whose result is posted to the main
 * thread to update or clear that slot.
 */
package com.galsaza.action.tidal;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.sdk.media.JsonSerializer;
import com.sdk.base.util.JsonParser2;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMediaData;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.skin.SkinStrings;
import com.galsaza.action.log.AppLogger;
import com.galsaza.adapter.PresetListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.PresetModeItem;
import com.galsaza.service.DlnaQueueManager;
import com.galsaza.service.callback.ActionCallback;
import com.galsaza.view.dlg.PresetDialog;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.teleal.cling.c.a.a.n;
import org.teleal.cling.c.a.a.x.b_2;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.model.a;

public class PresetSaveHelper {

    /**
     * Dialog for the current save. showPresetDialog replaces it, and the slot callbacks and
     * loadQueueDialog read it when they run.
     */
    private static PresetDialog presetDialog = null;
    /**
     * Item from the most recent saveMusicList call. The slot-click and upload callbacks read this
     * field when they run, so a later save changes what an earlier dialog's callbacks see.
     */
    private static PresetModeItem pendingPreset = null;

    /**
     * Main-looper handler shared by every timer and result post in this class.
     * removeCallbacksAndMessages(null) in uploadQueue and loadQueueDialog drops all of its pending
     * work, including wait-dialog timers.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Entry used by the slot click to show the loading dialog before an upload.
     */
    static void showWaitDialog(Activity act) {
        showTimedWait(act);
    }

    /**
     * Shows the loading dialog and posts a hide after 5000 ms, so the dialog closes even if no
     * result arrives. An upload result clears this post from the shared handler and hides the
     * dialog itself.
     */
    private static void showTimedWait(Activity activity) {
        WAApplication.instance.showLoadingDialog(activity, true, SkinStrings.getString("content_Please_wait"));

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.showLoadingDialog(activity, false, null);
            }
        }, 5000);
    }

    /**
     * Does nothing when the fragment, the list or its header is null, or when the serialized media
     * data has no play-data entries. The header is changed in place, so the caller's list keeps
     * the time suffix afterwards.
     */
    public static void saveMusicList(Fragment fragment, LPPlayMusicList musicList) {
        AppLogger.info("MUZO-UI", "musicList = " + JsonParser2.toJson(musicList));
        if (fragment != null) {
            if (musicList != null && musicList.getHeader() != null) {
                LPPlayHeader header = musicList.getHeader();
                // Appends the local time string to the existing title, so saving the same list
                // twice gives two different titles and therefore two different queue names.
                header.setHeadTitle(header.getHeadTitle() + PresetModeItem.getLocalFormatTime());
                // Round-trips the list through JSON to get LPPlayMediaData. Its first play-data
                // entry becomes the queue data unless the radio branch below replaces it.
                String mediaDataStr = JsonSerializer.getInstance().serialize(musicList);
                LPPlayMediaData mediaData = JsonParser2.fromJson(mediaDataStr, LPPlayMediaData.class);
                if (mediaData != null && mediaData.getPlayData() != null && !mediaData.getPlayData().isEmpty()) {
                    PresetModeItem item = new PresetModeItem();
                    item.activity = fragment.getActivity();
                    item.parent = fragment.getView();

                    // Search id, page and page count are zero for a saved list. Page and count
                    // later go to playData.a in the slot click.
                    item.search_id = 0;
                    item.searchUrl = header.getSearchUrl();
                    item.title = header.getHeadTitle();

                    item.search_page = 0;
                    item.page_count = 0;

                    item.strImgUrl = musicList.getHeader().getImageUrl();
                    item.albumlist = null;
                    // Uses the title already stamped above. The slot click compares this value
                    // with each slot's a field.
                    item.queueName = musicList.getHeader().getHeadTitle();
                    // Default queue data. The non-empty check above guarantees that index 0
                    // exists.
                    String queueData = mediaData.getPlayData().get(0);
                    // Without an account, sourceType, loginUserName and isRadio keep the values
                    // PresetModeItem starts with.
                    if (musicList.getAccount() != null) {
                        item.sourceType = musicList.getAccount().getSource();
                        item.loginUserName = musicList.getAccount().getUserName();
                        // The source match ignores case, so "zentalia radio" also counts as radio.
                        item.isRadio = "Zentalia Radio".equalsIgnoreCase(musicList.getAccount().getSource());
                        // For the radio source the queue is rebuilt from the first track only. A
                        // SourceItemBase and a one-element AlbumInfo list are passed to n.c.
                        if ("Zentalia Radio".equalsIgnoreCase(musicList.getAccount().getSource())) {
                            SourceItemBase itemBase = new SourceItemBase();
                            itemBase.Name = musicList.getHeader().getHeadTitle();
                            itemBase.Source = musicList.getAccount().getSource();
                            List<AlbumInfo> albumInfos = new ArrayList<>();
                            AlbumInfo albumInfo = new AlbumInfo();
                            albumInfo.sourceType = musicList.getAccount().getSource();
                            // With a null or empty list, or a null first item, the AlbumInfo is
                            // still added with only its sourceType set, and itemBase.SearchUrl
                            // stays unset.
                            if (musicList.getList() != null && !musicList.getList().isEmpty() && musicList.getList().get(0) != null) {
                                LPPlayItem playItem = musicList.getList().get(0);
                                albumInfo.playUri = playItem.getTrackUrl();
                                itemBase.SearchUrl = playItem.getTrackUrl();
                                // A non-numeric track id is printed and song_id keeps its default;
                                // the title and art are still filled in.
                                try {
                                    albumInfo.song_id = Long.parseLong(playItem.getTrackId());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                albumInfo.title = playItem.getTrackName();
                                albumInfo.albumArtURI = playItem.getTrackImage();
                            }
                            albumInfos.add(albumInfo);
                            queueData = n.c(itemBase, albumInfos);
                        }
                    }
                    // Reached only when play data was non-empty. Otherwise no dialog appears and
                    // the caller gets no signal.
                    showPresetDialog(fragment, item, queueData);
                }
            }
        }
    }

    /**
     * Sends the queue, the whole slot list and the 1-based slot number to DlnaQueueManager, then
     * relays the result to callback on the main thread. Both branches first clear every pending
     * post on mainHandler, which cancels the 5000 ms wait timer, so callback must hide the dialog.
     * A null callback drops the result, and the failure's stack trace is then not printed either.
     */
    private static void uploadQueue(final a queueItem, String queueData, final List<b_2> slots, final int slot, final ActionCallback callback) {
        DlnaQueueManager.replaceQueueWithContext(queueItem, queueData, slots, slot, new ActionCallback() {
            @Override
            public void onFailure(final Throwable e) {
                mainHandler.removeCallbacksAndMessages(null);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            e.printStackTrace();
                            callback.onFailure(e);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final Map result) {
                mainHandler.removeCallbacksAndMessages(null);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Stores item as pendingPreset, builds a new PresetDialog titled with it and attaches the slot
     * handler, then lets loadQueueDialog fetch the slots and show the dialog. A null item returns
     * before presetDialog is replaced, so the previous dialog stays in the field.
     */
    private static void showPresetDialog(final Fragment fragment, final PresetModeItem item, final String queueData) {
        pendingPreset = item;
        if (pendingPreset == null) {
            return;
        }
        presetDialog = new PresetDialog(pendingPreset.activity);
        presetDialog.setTitle(pendingPreset.title);
        presetDialog.setOnSlotClickListener(new PresetListAdapter.OnSlotClickListener() {
            @Override
            public void onSlotClick(final int position, final List<b_2> items) {

                // Refuse a name already stored in another slot
                for (int i = 0; i < items.size(); i++) {
                    // A match is ignored when the clicked slot itself already holds the name, so
                    // re-saving over that same slot passes. Example: if only slot 2 holds
                    // queueName "X", clicking slot 2 goes on, but clicking slot 4 shows the toast
                    // and returns.
                    final String name = pendingPreset.queueName;
                    if (name.equals(items.get(i).a) && !name.equals(items.get(position).a)) {
                        WAApplication.instance.showToastAsync(pendingPreset.activity, true, SkinStrings.getString("mymusic_Songs_already_exists"));
                        return;
                    }
                }
                // Built from the pending item's queue name, source type and search URL, then given
                // the login user name and the zero page values.
                final a playData = new a(pendingPreset.queueName, pendingPreset.sourceType, pendingPreset.searchUrl);
                playData.n = pendingPreset.loginUserName;
                playData.a(pendingPreset.search_page, pendingPreset.page_count);
                // The slot's current a and c are read before the slot is overwritten below, so
                // updateSlot can receive them after a successful upload.
                final String oldName = items.get(position).a;
                final String oldImage = items.get(position).c;
                // If b_2.g accepts the slot's current e_3, playData.a gets an empty string;
                // otherwise it gets the old a. This must run before e_3 is replaced a few lines
                // down.
                if (org.teleal.cling.c.a.a.z.b_2.g(items.get(position).e_3)) {
                    playData.a("");
                } else {
                    playData.a(oldName);
                }
                // The slot is changed before the upload, so the list sent to the device already
                // carries the new values. On failure these four fields are set to empty strings
                // and false.
                items.get(position).a = pendingPreset.queueName;
                items.get(position).e_3 = pendingPreset.sourceType;
                items.get(position).c = pendingPreset.strImgUrl;
                items.get(position).f = pendingPreset.isRadio;
                // Starts the loading dialog with its 5000 ms fallback hide before the request goes
                // out.
                showWaitDialog(pendingPreset.activity);
                // position counts from 0 in the list, but the device call takes position + 1, so
                // the first row is sent as slot 1.
                uploadQueue(playData, queueData, items, position + 1, new ActionCallback() {
                    @Override
                    public void onSuccess(Map result) {
                        WAApplication.instance.showLoadingDialog( pendingPreset.activity, false, null);
                        WAApplication.instance.showToastAsync(pendingPreset.activity, true, SkinStrings.getString("preset_Preset_OK"));
                        // Runs on the main thread through uploadQueue's post. updateSlot gets the
                        // values the slot held before the click, and addSlot gets the updated
                        // slot.
                        presetDialog.updateSlot(oldName, oldImage);
                        presetDialog.addSlot( items.get(position));
                    }
                    @Override
                    public void onFailure(Throwable error) {
                        WAApplication.instance.showLoadingDialog( pendingPreset.activity, false, null);
                        WAApplication.instance.showToastAsync(pendingPreset.activity, true, SkinStrings.getString("preset_Fail"));
                        // Writes empty values into the slot, and replaceSlot redraws that row at
                        // the same position.
                        items.get(position).a = "";
                        items.get(position).c = "";
                        items.get(position).e_3 = "";
                        items.get(position).f = false;
                        presetDialog.replaceSlot( items.get(position), position);
                    }
                });
            }
        });
        loadQueueDialog(fragment);
    }

    /**
     * Shows a loading dialog with a 10000 ms fallback hide, asks DlnaQueueManager for the device's
     * slot list, and on success shows presetDialog centred over the pending item's parent view. It
     * needs pendingPreset and presetDialog already set by showPresetDialog.
     */
    private static void loadQueueDialog(final Fragment fragment) {
        WAApplication.instance.showLoadingDialog(pendingPreset.activity, true, SkinStrings.getString("content_Please_wait"));
        final Runnable queryTimeout = new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.showLoadingDialog(pendingPreset.activity, false, null);
            }
        };
        mainHandler.postDelayed(queryTimeout, 10000);
        DlnaQueueManager.queryQueueContext(new DlnaQueueManager.QueueListCallback() {
            @Override
            public void onError(Throwable error) {
                // On error the loading dialog is hidden through the fragment's activity, and every
                // pending mainHandler post is removed, including the timer. The preset dialog is
                // not shown.
                WAApplication.instance.showLoadingDialog(fragment.getActivity(), false, null);
                mainHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onSuccess(final List<b_2> queueSlotList) {
                // Only this query's timer is removed here; the error path above clears the whole
                // handler.
                mainHandler.removeCallbacks(queryTimeout);
                WAApplication.instance.showLoadingDialog(pendingPreset.activity, false, null);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped when the dialog is already showing or when the item has no
                        // parent view to anchor to. In both cases the new slot list is not
                        // applied.
                        if (presetDialog != null && !presetDialog.isShowing()) {
                            if (pendingPreset.parent == null) {
                                return;
                            }
                            // Paired with the onPopupDismiss call in the dismiss listener set
                            // below.
                            FragmentNavigator.onPopupShow(fragment.getActivity(), fragment);
                            presetDialog.setItems(queueSlotList);
                            presetDialog.showAtLocation(pendingPreset.parent, Gravity.CENTER, 0, 0);
                        }
                    }
                });
            }
        });
        // Each dismiss calls onPopupDismiss with the fragment's activity as it is at dismiss time.
        presetDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                FragmentNavigator.onPopupDismiss(fragment.getActivity());
            }
        });
    }
}

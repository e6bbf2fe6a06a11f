/*
 * Runs the save-to-preset flow for a playback source. Each show method stores the PresetModeItem,
 * builds a PresetDialog with a slot-click listener and calls loadPresetsAndShowDialog, which
 * queries the queue list through DlnaQueueManager and opens the dialog once the list arrives. A
 * slot click stamps the queue name with a time, rejects duplicate names, overwrites the clicked
 * list entry and starts a save whose callback posts the dialog update to handler. The show methods
 * differ in which request fields they fill and which save call they use. presetItem and
 * presetDialog are shared by all of these steps, so a later show call replaces the state that a
 * pending callback reads.
 */
package com.galsaza.view.pagesmsccontent.preset;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.PopupWindow;

import com.skin.SkinStrings;
import com.galsaza.adapter.PresetListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.PresetModeItem;
import com.galsaza.service.DlnaQueueManager;
import com.galsaza.service.callback.ActionCallback;
import com.galsaza.view.dlg.PresetDialog;
import com.galsaza.view.pagesmsccontent.FragTabFavoriteBase;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.util.List;
import java.util.Map;

import org.teleal.cling.c.a.a.x.b_2;
import org.teleal.cling.support.playqueue.callback.model.a;

public class PubPresetFuc extends FragTabFavoriteBase {
    /**
     * Created together with this object, so its runnables run on the looper of the thread that
     * built it. Every dialog change after a query or save is posted here, and the query callbacks
     * clear all of its pending messages.
     */
    Handler handler = new Handler();
    /**
     * Replaced by each show method before loadPresetsAndShowDialog runs; that method needs it to
     * be non-null to attach the dismiss listener.
     */
    PresetDialog presetDialog;
    /**
     * The item being saved. Each show method assigns it before its null check, so a null argument
     * leaves it null and the method returns early.
     */
    PresetModeItem presetItem = null;

    public PubPresetFuc() {
        WAApplication.instance.getResources();
    }


    // Refreshes the timestamp suffix after "_#~", or appends a timestamp when the name has none
    final void appendTimeToQueueName() {
        if (!TextUtils.isEmpty(presetItem.queueName)) {
            String[] split = presetItem.queueName.split("_#~");
            // split drops a trailing empty part, so a name ending in _#~ yields one part and goes
            // to the else branch. A name that holds the separator twice yields three parts and
            // also goes there.
            if (split.length == 2) {
                // Only a 19-character suffix containing both - and : is taken as an earlier
                // timestamp; it is replaced by split[0] plus a fresh getLocalFormatTime(). A
                // suffix such as abc leaves the name unchanged.
                if (split[1].length() == 19 && split[1].indexOf("-") != -1 && split[1].indexOf(":") != -1) {
                    presetItem.queueName = split[0] + PresetModeItem.getLocalFormatTime();
                }
            } else if (!TextUtils.isEmpty(presetItem.sourceType) && !presetItem.sourceType.equals("Pandora") && !presetItem.sourceType.equals("Douban")) {
                // A name already containing both - and : is kept as it is. Jazz gets a time
                // appended, and so does a name that has only a dash.
                if (presetItem.queueName.indexOf("-") == -1 || presetItem.queueName.indexOf(":") == -1) {
                    presetItem.queueName += PresetModeItem.getLocalFormatTime();
                }
            }
        }
    }

    /**
     * Shows a loading dialog, queries the queue list and opens presetDialog with the result.
     * Callers must set presetItem and presetDialog first. The dismiss listener is attached right
     * after the query starts and does not wait for its result.
     */
    void loadPresetsAndShowDialog() {
        WAApplication.instance.showLoadingDialog(presetItem.activity, true, SkinStrings.getString("preset_Loading____"));
        // Hide the loading indicator if loading takes too long
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.showLoadingDialog(PubPresetFuc.this.presetItem.activity, false, null);
            }
        }, 10000L);
        DlnaQueueManager.queryQueueContext(new DlnaQueueManager.QueueListCallback() {
            @Override
            public void onError(Throwable th) {
                WAApplication.instance.showLoadingDialog(PubPresetFuc.this.presetItem.activity, false, null);
                // Clearing every handler message also cancels the 10-second hide posted above.
                PubPresetFuc.this.handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onSuccess(final List<b_2> list) {
                WAApplication.instance.showLoadingDialog(PubPresetFuc.this.presetItem.activity, false, null);
                if (PubPresetFuc.this.handler == null) {
                    return;
                }
                // The pending timeout is dropped here as well, before the dialog is shown.
                PubPresetFuc.this.handler.removeCallbacksAndMessages(null);
                PubPresetFuc.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is shown only if it exists, is not already showing and the
                        // item has a parent view; otherwise the fetched list is dropped.
                        if (PubPresetFuc.this.presetDialog != null && !PubPresetFuc.this.presetDialog.isShowing()) {
                            if (PubPresetFuc.this.presetItem.parent == null) {
                                return;
                            }
                            PubPresetFuc.this.presetDialog.showAtLocation(PubPresetFuc.this.presetItem.parent, 17, 0, 0);
                            // setItems runs after showAtLocation, so the dialog is already on
                            // screen when it gets its rows.
                            PubPresetFuc.this.presetDialog.setItems(list);
                        }
                    }
                });
            }
        });
        this.presetDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                FragmentNavigator.onPopupDismissed(PubPresetFuc.this.getActivity());
            }
        });
    }

    /**
     * Full variant. Besides name, source and search URL, the request carries stationId and
     * loginUserName. The list entry also gets Url in b and Metadata in d before savePreset runs.
     */
    @Override
    public void showPresetListDialog(PresetModeItem presetModeItem) {
        this.presetItem = presetModeItem;
        if (presetModeItem == null) {
            return;
        }
        // Rhapsody and AldiLife sources pass their sourceType to the PresetDialog constructor;
        // every other source uses the plain constructor.
        if (!this.presetItem.sourceType.equals("Rhapsody") && !this.presetItem.sourceType.equals("AldiLife")) {
            this.presetDialog = new PresetDialog(this.presetItem.activity);
        } else {
            this.presetDialog = new PresetDialog(this.presetItem.activity, presetModeItem.sourceType);
        }
        this.presetDialog.setTitle(this.presetItem.title);
        this.presetDialog.setOnSlotClickListener(new PresetListAdapter.OnSlotClickListener() {
            @Override
            public void onSlotSelected(final int i, final List<b_2> list) {
                PubPresetFuc.this.appendTimeToQueueName();
                for (int i2 = 0; i2 < list.size(); i2++) {
                    String queueName = PubPresetFuc.this.presetItem.queueName;
                    // The save is blocked only when another slot already holds that exact name;
                    // saving again over the slot that already has the name is allowed.
                    if (queueName.equals(list.get(i2).a) && !queueName.equals(list.get(i).a)) {
                        WAApplication.instance.showToastAsync(PubPresetFuc.this.presetItem.activity, true, SkinStrings.getString("preset_This_playlist_already_exists"));
                        return;
                    }
                }
                final a playQueueItemData = new a(PubPresetFuc.this.presetItem.queueName, PubPresetFuc.this.presetItem.sourceType, PubPresetFuc.this.presetItem.searchUrl);
                playQueueItemData.l = PubPresetFuc.this.presetItem.stationId;

                playQueueItemData.n = PubPresetFuc.this.presetItem.loginUserName;

                playQueueItemData.a(PubPresetFuc.this.presetItem.search_page, PubPresetFuc.this.presetItem.page_count);

                // These values are read before the entry is overwritten below, because the success
                // path hands them to updateSlot.
                final String oldName = list.get(i).a;
                final String oldImage = list.get(i).c;
                // Depending on g for the slot's old e_3, the request's a(String) gets either an
                // empty string or the slot's previous name.
                if (org.teleal.cling.c.a.a.z.b_2.g(list.get(i).e_3)) {
                    playQueueItemData.a("");
                } else {
                    playQueueItemData.a(oldName);
                }
                // The entry is edited in place before the save returns, so the list passed in by
                // the dialog already holds the new values while the save runs.
                list.get(i).b = PubPresetFuc.this.presetItem.Url;

                list.get(i).a = PubPresetFuc.this.presetItem.queueName;

                list.get(i).e_3 = PubPresetFuc.this.presetItem.sourceType;

                list.get(i).c = PubPresetFuc.this.presetItem.strImgUrl;

                list.get(i).f = PubPresetFuc.this.presetItem.isRadio;

                list.get(i).d = PubPresetFuc.this.presetItem.Metadata;

                PubPresetFuc.this.showLoading();
                // savePreset comes from the base class chain. It gets the one-based slot number i
                // + 1, while the callbacks keep the zero-based i for list access.
                PubPresetFuc.this.savePreset(playQueueItemData, list, i + 1, new ActionCallback() {
                    @Override
                    public void onSuccess(Map map) {

                        WAApplication.instance.showLoadingDialog(PubPresetFuc.this.presetItem.activity, false, null);
                        WAApplication.instance.showToastAsync(PubPresetFuc.this.presetItem.activity, true, SkinStrings.getString("preset_Preset_OK"));

                        // The dialog is changed on the main thread, as PresetSaveCallback does.
                        PubPresetFuc.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // updateSlot gets the values the slot held before, then addSlot
                                // gets the rewritten entry, in the same order
                                // PresetSuccessRunnable uses.
                                PubPresetFuc.this.presetDialog.updateSlot(oldName, oldImage);

                                PubPresetFuc.this.presetDialog.addSlot((b_2) list.get(i));
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable th) {

                        WAApplication.instance.showLoadingDialog(PubPresetFuc.this.presetItem.activity, false, null);
                        WAApplication.instance.showToastAsync(PubPresetFuc.this.presetItem.activity, true, SkinStrings.getString("preset_Fail"));

                        // On failure the slot is cleared, not restored to oldName/oldImage. Fields b and
                        // d keep the new values.
                        list.get(i).a = "";

                        list.get(i).c = "";

                        list.get(i).e_3 = "";

                        list.get(i).f = false;

                        PubPresetFuc.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // replaceSlot puts the cleared entry back into the dialog at index
                                // i.
                                PubPresetFuc.this.presetDialog.replaceSlot((b_2) list.get(i), i);
                            }
                        });
                    }
                });
            }
        });
        loadPresetsAndShowDialog();
    }

    /**
     * Saves through PresetListCallback, which calls DlnaQueueManager.setSpotifyPreset directly.
     */
    public void showSimplePresetDialog(PresetModeItem presetModeItem) {
        this.presetItem = presetModeItem;
        if (presetModeItem == null) {
            return;
        }
        // Uses the plain PresetDialog for every source type, unlike showPresetListDialog.
        this.presetDialog = new PresetDialog(this.presetItem.activity);
        this.presetDialog.setTitle(this.presetItem.title);
        this.presetDialog.setOnSlotClickListener(new PresetListCallback(this));
        loadPresetsAndShowDialog();
    }

    /**
     * Album variant. The request carries loginUserName but no stationId, the entry gets no b or d
     * values, and saveAlbumPreset also receives presetItem.albumlist.
     */
    @Override
    public void showAlbumPresetDialog(PresetModeItem presetModeItem) {
        this.presetItem = presetModeItem;
        if (presetModeItem == null) {
            return;
        }
        this.presetDialog = new PresetDialog(this.presetItem.activity);
        this.presetDialog.setTitle(this.presetItem.title);
        this.presetDialog.setOnSlotClickListener(new PresetListAdapter.OnSlotClickListener() {
            @Override
            public void onSlotSelected(final int i, final List<b_2> list) {
                PubPresetFuc.this.appendTimeToQueueName();
                for (int i2 = 0; i2 < list.size(); i2++) {
                    String queueName = PubPresetFuc.this.presetItem.queueName;
                    if (queueName.equals(list.get(i2).a) && !queueName.equals(list.get(i).a)) {
                        WAApplication.instance.showToastAsync(PubPresetFuc.this.presetItem.activity, true, SkinStrings.getString("preset_This_playlist_already_exists"));
                        return;
                    }
                }
                final a playQueueItemData = new a(PubPresetFuc.this.presetItem.queueName, PubPresetFuc.this.presetItem.sourceType, PubPresetFuc.this.presetItem.searchUrl);

                playQueueItemData.n = PubPresetFuc.this.presetItem.loginUserName;

                playQueueItemData.a(PubPresetFuc.this.presetItem.search_page, PubPresetFuc.this.presetItem.page_count);

                final String oldName = list.get(i).a;
                final String oldImage = list.get(i).c;
                if (org.teleal.cling.c.a.a.z.b_2.g(list.get(i).e_3)) {
                    playQueueItemData.a("");
                } else {
                    playQueueItemData.a(oldName);
                }
                list.get(i).a = PubPresetFuc.this.presetItem.queueName;

                list.get(i).e_3 = PubPresetFuc.this.presetItem.sourceType;

                list.get(i).c = PubPresetFuc.this.presetItem.strImgUrl;

                list.get(i).f = PubPresetFuc.this.presetItem.isRadio;

                PubPresetFuc.this.showLoading();
                // The slot number is again i + 1. The callbacks below handle success and failure
                // the same way as the full variant.
                PubPresetFuc.this.saveAlbumPreset(playQueueItemData, PubPresetFuc.this.presetItem.albumlist, list, i + 1, new ActionCallback() {
                    @Override
                    public void onSuccess(Map map) {

                        WAApplication.instance.showLoadingDialog(PubPresetFuc.this.presetItem.activity, false, null);
                        WAApplication.instance.showToastAsync(PubPresetFuc.this.presetItem.activity, true, SkinStrings.getString("preset_Preset_OK"));

                        PubPresetFuc.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                PubPresetFuc.this.presetDialog.updateSlot(oldName, oldImage);

                                PubPresetFuc.this.presetDialog.addSlot((b_2) list.get(i));
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable th) {

                        WAApplication.instance.showLoadingDialog(PubPresetFuc.this.presetItem.activity, false, null);
                        WAApplication.instance.showToastAsync(PubPresetFuc.this.presetItem.activity, true, SkinStrings.getString("preset_Fail"));

                        // As in the full variant, a failure clears the entry instead of restoring
                        // oldName and oldImage.
                        list.get(i).a = "";

                        list.get(i).c = "";

                        list.get(i).e_3 = "";

                        list.get(i).f = false;

                        PubPresetFuc.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                PubPresetFuc.this.presetDialog.replaceSlot((b_2) list.get(i), i);
                            }
                        });
                    }
                });
            }
        });
        loadPresetsAndShowDialog();
    }
}

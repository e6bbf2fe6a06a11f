/*
 * Full-screen popup that lets the user pick an equalizer preset for one device or turn the
 * equalizer off. On construction it fetches the EQ on/off state, then sends two requests, one for
 * the preset names and one for the active preset name; a shared counter that starts at 2 makes
 * whichever answer arrives last fill the list. Taps on the list go through the adapter's listener
 * to requests that switch the preset or disable EQ, and each success updates the local state and
 * redraws the list. Closing through the cancel view broadcasts the active preset name.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.DeviceActions;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.callback.ResponseCallback;
import com.galsaza.utils.callback.HttpResponse2;

import config.ThemeColors;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import rxhttp.wrapper.utils.GsonUtil;

public class PresetEqDialog extends PopupWindow implements Observer {
    private RecyclerView recyclerView;
    private PresetEqAdapter adapter;

    private Activity activity;
    private DeviceItem device;
    private View rootView;

    private TextView cancelView;
    private TextView titleView;
    private View divider1;
    private View divider2;
    /**
     * Name of the active preset, as reported by the device or as last selected; reset to empty
     * when EQ is turned off.
     */
    private String currentBand = "";

    /**
     * Preset names with the off entry at index 0, kept so later redraws can reuse them.
     */
    private List<String> presetList = new ArrayList<>();
    /**
     * Starts true and becomes false only when the status reply says On, so a failed or unparsable
     * status leaves EQ treated as off.
     */
    private boolean isEqOff = true;

    // Number of outstanding requests (preset list and current band) before the list is shown
    AtomicInteger pendingRequests = new AtomicInteger(0);

    public PresetEqDialog(Activity activity, DeviceItem device) {
        this.activity = activity;
        this.device = device;

        rootView = LayoutInflater.from(activity).inflate(R.layout.dlg_playview_more_eq, null);
        setContentView(rootView);

        // initViews sets the counter to 2 before loadInitialData starts the requests, so this
        // order must be kept.
        initViews();

        loadInitialData();

        bindListeners();

        // The popup fills its parent in both dimensions; touches outside it do not dismiss it, and
        // being focusable lets it take key events.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
        setFocusable(true);

        setAnimationStyle(R.style.dlg_favorite_anim_style);
        applyStyle();
    }

    private void loadInitialData() {
        // With no device, nothing is requested, no loading dialog appears and the list stays
        // empty.
        if (device == null) return;

        WAApplication.instance.showLoadingDialog(activity, true, null);
        loadEqState();
    }

    private void initViews() {
        pendingRequests.set(2);

        cancelView = rootView.findViewById(R.id.vCancel);
        titleView = rootView.findViewById(R.id.vtitle);
        divider1 = rootView.findViewById(R.id.vspilt);
        divider2 = rootView.findViewById(R.id.vspilt1);

        recyclerView = rootView.findViewById(R.id.vrv);
        adapter = new PresetEqAdapter(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void applyStyle() {
        titleView.setTextColor(ThemeColors.menuTextColor);
        divider1.setAlpha(.2f);
        divider2.setAlpha(.2f);
    }

    private void bindListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Receivers of this action get the current preset name under EQBAND; after EQ has
                // been turned off it is an empty string.
                intent.setAction("eqband.change");
                intent.putExtra("EQBAND", currentBand);
                activity.sendBroadcast(intent);
                dismiss();
            }
        });

        adapter.setOnPresetClickListener(new PresetEqAdapter.OnPresetClickListener() {
            @Override
            public void onPresetClick(int position, String presetName) {
                // position 0 is the "off" entry
                if (position == 0) {
                    // The off request is skipped when EQ is already off.
                    if (!isEqOff) {
                        turnOffEq();
                    }
                }
                // other positions are presets
                else {
                    // A preset is requested when EQ is off or a different preset is active.
                    // Example: with EQ on and Rock active, tapping Rock is ignored and tapping
                    // Flat loads Flat.
                    if (isEqOff || !currentBand.equals(presetName)) {
                        selectPreset(presetName);
                    }
                }
            }
        });
    }

    private void selectPreset(final String presetName) {
        if (device == null) {
            WAApplication.instance.showToastAsync(activity, true, "fail");
            return;
        }

        DeviceActions.loadEqPreset(device, presetName, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                WAApplication.instance.showLoadingDialog(activity, false, null);

                // Local state changes only after a successful load, so the highlight moves to the
                // new preset and leaves the off entry.
                isEqOff = false;
                currentBand = presetName;
                adapter.setPresets(presetList, presetName, isEqOff);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                WAApplication.instance.showLoadingDialog(activity, false, null);
                WAApplication.instance.showToastAsync(activity, true, "fail");
            }
        });
    }

    private void loadEqState() {
        if (device == null) return;

        // Success and failure both go on to load the list and the active name, so the list still
        // appears when the status call fails.
        DeviceActions.getEqStatus(device, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                if (obj != null && obj instanceof HttpResponse2) {
                    HttpResponse2 res = (HttpResponse2) obj;
                    String body = res.body;
                    Log.i("DlgPresetEQ", "body state=" + body);

                    if (!TextUtils.isEmpty(body)) {
                        try {
                            // A JSON error hides the loading dialog, but the two follow-up
                            // requests below are still sent.
                            JSONObject json = new JSONObject(body);
                            if (json.has("EQStat")) {
                                String stat = json.getString("EQStat");
                                if (stat.equals("On")) isEqOff = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            WAApplication.instance.showLoadingDialog(activity, false, null);
                        }
                    }

                    loadPresetList();
                    loadPresetName();
                } else {
                    onFailure(new Exception("fail"));
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                Log.i("DlgPresetEQ", "body state=" + e);
                loadPresetList();
                loadPresetName();
            }
        });
    }

    private void loadPresetList() {
        if (device == null) return;

        DeviceActions.getEqList(device, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                // Decremented before anything else, so a malformed reply still counts as this
                // request finishing; onFailure does not decrement again.
                int leftSize = pendingRequests.decrementAndGet();

                super.onSuccess(obj);
                if (obj != null && obj instanceof HttpResponse2) {
                    HttpResponse2 res = (HttpResponse2) obj;
                    String body = res.body;

                    List<String> presets = null;
                    try {
                        Type type = new TypeToken<List<String>>() {
                        }.getType();
                        // Expects the body to be a JSON array of strings; anything that doesn't
                        // parse leaves presets null.
                        presets = GsonUtil.fromJson(body, type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // On a failed parse this callback hides the loading dialog and stops without
                    // touching presetList.
                    if (presets == null) {
                        WAApplication.instance.showLoadingDialog(activity, false, null);
                        return;
                    }

                    // The off entry goes first, which is why the adapter and the click handler
                    // treat position 0 as off. Example: a body holding Flat and Rock becomes off
                    // label, Flat, Rock, so Rock is at position 2.
                    presets.add(0, SkinStrings.getString("NewPlayView_Off"));

                    presetList.clear();
                    presetList.addAll(presets);

                    // Only the later of the two callbacks shows the list; if the name request is
                    // still pending, it will show presetList when it arrives.
                    if (leftSize == 0) {
                        WAApplication.instance.showLoadingDialog(activity, false, null);
                        adapter.setPresets(presets, currentBand, isEqOff);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    onFailure(new Exception("fail"));
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                Log.i("DlgPresetEQ", "e=" + e);
                WAApplication.instance.showLoadingDialog(activity, false, null);
            }
        });
    }

    private void loadPresetName() {
        if (device == null) return;

        DeviceActions.getEqBand(device, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                if (obj != null && obj instanceof HttpResponse2) {
                    // Counted here only for a usable reply; the else branch counts through
                    // onFailure instead, so each outcome decrements exactly once.
                    int leftSize = pendingRequests.decrementAndGet();
                    HttpResponse2 res = (HttpResponse2) obj;
                    String body = res.body;
                    Log.i("DlgPresetEQ", "body band=" + body);
                    try {
                        JSONObject json = new JSONObject(body);
                        if (json.has("Name")) currentBand = json.getString("Name");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Calls the base class failure handler, not the override below, so the
                        // counter is not decremented a second time.
                        super.onFailure(new Exception("fail"));
                    } finally {
                        // Runs even after a JSON error, so the list still appears, with the
                        // previously known name, when this was the last request.
                        if (leftSize == 0) {
                            WAApplication.instance.showLoadingDialog(activity, false, null);
                            adapter.setPresets(presetList, currentBand, isEqOff);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    onFailure(new Exception("fail"));
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // The loading dialog is hidden at once, but the list is filled only if the preset
                // list request has already finished.
                WAApplication.instance.showLoadingDialog(activity, false, null);
                if (pendingRequests.decrementAndGet() == 0) {
                    adapter.setPresets(presetList, currentBand, isEqOff);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void turnOffEq() {
        if (device == null) {
            WAApplication.instance.showToastAsync(activity, true, "fail");
            return;
        }

        DeviceActions.disableEq(device, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);

                if (obj != null && obj instanceof HttpResponse2) {
                    HttpResponse2 res = (HttpResponse2) obj;
                    String body = res.body;

                    try {
                        JSONObject json = new JSONObject(body);
                        // Local state changes only when the reply's status is OK; any other reply
                        // leaves the highlight unchanged.
                        if (json.has("status")) {
                            String status = json.getString("status");
                            if (status.equals("OK")) {
                                isEqOff = true;
                                currentBand = "";
                                adapter.setPresets(presetList, currentBand, isEqOff);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Log.i("DlgPresetEQ", "body off=" + body);
                    // Hidden whether or not the status was OK.
                    WAApplication.instance.showLoadingDialog(activity, false, null);
                } else {
                    onFailure(new Exception("fail"));
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);

                WAApplication.instance.showToastAsync(activity, true, "fail");
                WAApplication.instance.showLoadingDialog(activity, false, null);
            }
        });
    }

    @Override
    public void update(Observable o, Object obj) {
    }
}

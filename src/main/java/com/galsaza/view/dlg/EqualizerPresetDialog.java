/*
 * Shows a centered dialog that lists equalizer presets in a RecyclerView and reports which row was
 * tapped. The constructor runs setupViews, which inflates the layout, sizes the window and creates
 * the adapter, before setupListener, which attaches the click handler to that adapter. The order
 * matters because the adapter is null until setupViews has run. A tap dismisses the dialog and
 * then passes the row position to the OnPresetSelectedListener set through setListener.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skin.SkinStrings;
import com.skin.SkinTextHelper;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesdevcenter.equalizersettings.EqualizerAdapter;
import com.galsaza.view.pagesdevcenter.equalizersettings.EqualizerPreset;

import java.util.List;

public class EqualizerPresetDialog extends Dialog{

    private Context context;
    EqualizerAdapter adapter;
    TextView titleView;
    List<EqualizerPreset> presets;
    private RecyclerView recyclerView;
    private OnPresetSelectedListener listener;

    public EqualizerPresetDialog(Context context, List<EqualizerPreset> presets) {
        super(context, R.style.ShareDialog);
        this.context = context;
        this.presets = presets;
        setupViews();
        setupListener();
    }
    private void setupListener(){
        adapter.setOnPresetClickListener(new EqualizerAdapter.OnPresetClickListener() {
            @Override
            public void onPresetClick(int position) {
                // The dialog is dismissed before the listener runs, so the callback sees it
                // already closed.
                dismiss();
                if(listener != null){
                    listener.onPresetSelected(position);
                }

            }
        });
    }

    private void setupViews(){
        // The layout is inflated with the application context rather than the dialog's own
        // context.
        View view = View.inflate(getContext().getApplicationContext(), R.layout.dlg_eq_setting_page,null);
        titleView = (TextView) view.findViewById(com.fmxos.platform.R.id.title);
        recyclerView = (RecyclerView)view.findViewById(R.id.recycle_view);
        SkinTextHelper.setText(titleView, SkinStrings.getString("devicelist_Preset_sound_effect"), 0);
        setContentView(view);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WAApplication wa = WAApplication.instance;
        // Size comes from the app-wide drawer offsets, 4/5 of drawerOffsetB wide and 3/4 of
        // drawerOffsetA high, multiplied before dividing. For example, 1000 and 1600 give 800 by
        // 1200.
        lp.width =4 * wa.drawerOffsetB / 5; // 宽度
        lp.height = 3 * wa.drawerOffsetA / 4; // 高度
        lp.gravity = Gravity.CENTER;   //设置屏幕中央

        dialogWindow.setAttributes(lp);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new EqualizerAdapter(context);
        adapter.setPresets(presets);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns the first preset whose name equals "A", or null when the list is null or no preset
     * matches.
     */
    public EqualizerPreset getDefaultPreset(){
        if(presets == null)
            return null;
        for (EqualizerPreset preset:presets){
            if(TextUtils.equals(preset.name,"A")){
                return preset;
            }
        }
        return null;
    }

    public void setListener(OnPresetSelectedListener listener) {
        this.listener = listener;
    }

    public List<EqualizerPreset> getPresets() {
        return presets;
    }
    /**
     * Highlighting is delegated to the adapter by preset id. This must be called after
     * construction, since the adapter is created there.
     */
    public void selectPreset(String preId){
        adapter.setSelectedPreset(preId);
    }
    public interface OnPresetSelectedListener{
        void onPresetSelected(int position);
    }

}

/*
 * Renames the last chosen speaker to one of the names in rename_device_names. onCreate lists every
 * name unchecked, and a checked row calls rename, which shows a loading dialog and sends the name
 * to the speaker. On success the device item takes the name and the speakers page is told to
 * refresh. With a stored access token the dialog is left open while the account's device is
 * renamed. Without one, and on failure, the dialog closes and refreshAlias shows the speaker's
 * current name again.
 */
package com.galsaza.view.pagesdevcenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.adapter.AliasRadioAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.rightfrag_obervable.RightFragObservable;
import com.galsaza.utils.callback.ResponseCallback;
import com.galsaza.view.iotaccountcontrol.helper.IotAccountOperations;
import com.skin.SkinStrings;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The last speaker's name (its information page opens this), picked from the suggested names.
 * The speaker takes the name; with the phone signed in to the IoT account, the account's device
 * is renamed too (AliasSettingListener), and the page shows the name again.
 */
public class AliasSettingActivity extends Activity {
    DeviceItem device;
    AliasRadioAdapter adapter;
    TextView nameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_alias_setting);
        // Both rename and refreshAlias dereference device, so this must hold a device before
        // either runs.
        device = WAApplication.instance.lastDevice;
        ((TextView) findViewById(R.id.vtitle)).setText(SkinStrings.getString("alias_Speaker_name"));
        nameView = (TextView) findViewById(R.id.vname);
        adapter = new AliasRadioAdapter(this);
        Vector<String> aliases = new Vector<>(Arrays.asList(getResources().getStringArray(R.array.rename_device_names)));
        // Every suggested name starts unchecked; the refreshAlias call at the end of onCreate
        // marks the current name through selectAlias.
        Map<String, Boolean> checked = new HashMap<>();
        for (String alias : aliases) {
            checked.put(alias, false);
        }
        adapter.setAliases(aliases);
        adapter.setCheckedMap(checked);
        adapter.setOnAliasSelectListener(new AliasRadioAdapter.OnAliasSelectListener() {
            @Override
            public void onAliasChecked(int index, String name) {
                rename(name);
            }

            @Override
            public void onAliasUnchecked(int index, String name) {
            }
        });
        ListView list = (ListView) findViewById(R.id.vlist);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row tap only asks the adapter to select the row; renaming starts from the
                // adapter's onAliasChecked callback, not here.
                adapter.selectItem(position);
            }
        });
        refreshAlias();
    }

    void rename(final String name) {
        WAApplication.instance.showLoadingDialog(this, true, null);
        DeviceActions.sendStringCommand(device, name, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                device.devStatus.DeviceName = name;
                device.Name = name;
                // The speakers page shows the new name.
                RightFragObservable.getInstance().notifyRefresh();
                // An empty access token means the phone is not signed in, so only the speaker is
                // renamed and the page refreshes at once.
                if (IOTLocalPreference.Companion.getAccessToken().length() > 0) {
                    IotAccountOperations.renameDevice(device, name, new AliasSettingListener(AliasSettingActivity.this));
                } else {
                    WAApplication.instance.showLoadingDialog(AliasSettingActivity.this, false, null);
                    refreshAlias();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // refreshAlias then shows devStatus.DeviceName, which still holds the old name
                // because it changes only on success.
                WAApplication.instance.showLoadingDialog(AliasSettingActivity.this, false, null);
                WAApplication.instance.showToastAsync(AliasSettingActivity.this, true, "fail");
                refreshAlias();
            }
        });
    }

    /** Shows the speaker's name and checks it among the suggested names. */
    public void refreshAlias() {
        String name = device.devStatus.DeviceName;
        nameView.setText(name);
        adapter.selectAlias(name);
        adapter.notifyDataSetChanged();
    }
}

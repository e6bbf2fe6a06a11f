package com.zentalia.setup;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.action.iotaccountcontrol.IotAccountService;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.rightfrag_obervable.RightFragObservable;
import com.galsaza.service.UpnpDeviceManager;
import com.galsaza.utils.callback.ResponseCallback;
import com.skin.SkinStrings;

import java.util.Arrays;
import java.util.List;

/**
 * Names a speaker (the one whose uuid EXTRA_UUID holds): the user types a name or picks one of the
 * suggested names, which fills the field. Done gives the speaker the name; with the phone signed in
 * to the IoT account, only when no other device of the account has it (CloudDeviceNameChecker).
 */
public class RenameActivity extends Activity {
    public static final String EXTRA_UUID = "uuid";
    NameAdapter nameAdapter;
    EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rename);
        nameEdit = findViewById(R.id.rename_edit);
        ListView nameList = findViewById(R.id.rename_list);
        nameAdapter = new NameAdapter(Arrays.asList(getResources().getStringArray(R.array.rename_device_names)));
        nameList.setAdapter(nameAdapter);
        nameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                parent.post(new RenameTextUpdater(RenameActivity.this, position));
            }
        });
        Button done = findViewById(R.id.rename_done);
        done.setText(SkinStrings.getString("Done"));
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone(nameEdit.getText().toString().trim());
            }
        });
    }

    private void onDone(String name) {
        DeviceItem device = UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(getIntent().getStringExtra(EXTRA_UUID));
        if (device == null || name.isEmpty()) {
            WAApplication.instance.showToastAsync(this, true, SkinStrings.getString("adddevice_Content_is_empty"));
            return;
        }
        WAApplication.instance.showLoadingDialog(this, true, SkinStrings.getString("devicelist_Please_wait"));
        if (IOTLocalPreference.Companion.getUsername().isEmpty()) {
            renameDevice(device, name);
            return;
        }
        IotAccountService.Companion.getInstance().getDeviceList(new CloudDeviceNameChecker(this, device.devStatus.uuid, name, device));
    }

    /**
     * Gives the speaker the name (once the cloud list shows no other device of that name) and
     * closes the page when it took it; a failure leaves the page open with a toast.
     */
    void renameDevice(final DeviceItem device, final String name) {
        DeviceActions.sendStringCommand(device, name, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                WAApplication.instance.showLoadingDialog(RenameActivity.this, false, null);
                if (device.devStatus != null) {
                    device.devStatus.DeviceName = name;
                }
                device.Name = name;
                RightFragObservable.getInstance().notifyRefresh();
                finish();
            }

            @Override
            public void onFailure(Exception e) {
                WAApplication.instance.showLoadingDialog(RenameActivity.this, false, null);
                WAApplication.instance.showToastAsync(RenameActivity.this, true, "fail");
            }
        });
    }

    /**
     * Suggested names; the selected one is checked.
     */
    static class NameAdapter extends BaseAdapter {
        private final List<String> names;
        private String selectedName;

        NameAdapter(List<String> names) {
            this.names = names;
        }

        void setSelectedName(String name) {
            selectedName = name;
        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_checked, parent, false);
            }
            CheckedTextView nameView = (CheckedTextView) convertView;
            nameView.setText(names.get(position));
            nameView.setChecked(names.get(position).equals(selectedName));
            return convertView;
        }
    }
}

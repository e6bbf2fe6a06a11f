/*
 * Collects the network and password that a speaker found over Bluetooth is to join, then hands
 * them on. The network starts as the one the phone is connected to. Tapping a row in the list
 * built from the last Wi-Fi scan replaces it; rows hold the SSID encoded with ByteCodec, and the
 * tap decodes it back. Confirm checks the password, builds an APItemInfo with the plain SSID and
 * password, adds it to ApInfoStore.items and asks BleLinkManager for the connecting page.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bluetooth.ble.data.BleDevice;
import com.galsaza.AudioCastPro.R;
import com.galsaza.adapter.WifiApListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ConnectParams;
import com.galsaza.utils.BleLinkManager;
import com.galsaza.utils.ByteCodec;
import com.galsaza.utils.WiFiUtils;
import com.galsaza.utils.device.ApInfoStore;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.model.APItemInfo;
import com.skin.SkinStrings;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the Wi-Fi password the speaker found over Bluetooth is to use: the phone's network, or
 * one picked from the networks around. Confirm hands the network to BleLinkManager, which opens the
 * connecting page; an empty or too short password is refused here.
 */
public class FragBLELink3InputPWD extends Fragment {
    private BleDevice bleDevice;
    /**
     * The plain network name that Confirm sends; it may be null, which setSsid shows as empty
     * text.
     */
    private String ssid;
    private TextView ssidView;
    private EditText passwordView;

    public void setBleDevice(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.frag_ble_link3_input_pwd, container, false);
        ssidView = page.findViewById(R.id.link_ssid);
        passwordView = page.findViewById(R.id.link_password);
        passwordView.setHint(SkinStrings.getString("adddevice_Please_enter_the_password"));
        // Starts from the network the phone is on.
        setSsid(WiFiUtils.getConnectedSsid());

        final WifiApListAdapter adapter = new WifiApListAdapter(getActivity());
        adapter.setItems(networksAround());
        adapter.setOnItemClickListener(new WifiApListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Marks the tapped row as selected and redraws the list so the mark moves.
                adapter.setSelectedIndex(position);
                adapter.notifyDataSetChanged();
                // Rows keep the SSID in ByteCodec form, so it is decoded before use.
                setSsid(ByteCodec.decode(adapter.getItems().get(position).ssid));
            }
        });
        ((ListView) page.findViewById(R.id.link_wifi_list)).setAdapter(adapter);

        Button confirm = page.findViewById(R.id.link_confirm);
        confirm.setText(SkinStrings.getString("adddevice_Connect"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm(passwordView.getText().toString());
            }
        });
        return page;
    }

    private void setSsid(String ssid) {
        this.ssid = ssid;
        ssidView.setText(ssid == null ? "" : ssid);
    }

    private void confirm(String password) {
        // Empty is checked before length so that each case gets its own message.
        if (TextUtils.isEmpty(password)) {
            WAApplication.instance.showToastAsync(getActivity(), true, SkinStrings.getString("adddevice_Please_enter_the_password"));
            return;
        }
        // Fewer than 5 characters is refused: "abcd" fails and "abcde" passes. Nothing is checked
        // against the network's security.
        if (password.length() < 5) {
            WAApplication.instance.showToastAsync(getActivity(), true, SkinStrings.getString("adddevice_Password_length_needs_to_be_at_least_5_characters"));
            return;
        }
        // Only the SSID and password are filled in.
        APItemInfo info = new APItemInfo();
        info.apItem = new APItemInfo.ApItem();
        info.apItem.ssid = ssid;
        info.password = password;
        // An entry is added each time Confirm passes, so confirming twice adds two entries.
        ApInfoStore.items.add(info);
        BleLinkManager.INSTANCE.showConnectingPage(info);
    }

    /** The networks the phone's last Wi-Fi scan saw, as the list shows them. */
    private List<ConnectParams> networksAround() {
        List<ConnectParams> networks = new ArrayList<>();
        WifiManager wifi = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = wifi.getScanResults();
        // No scan results give an empty list.
        if (results == null) {
            return networks;
        }
        for (ScanResult result : results) {
            // Entries with an empty SSID are left out of the list.
            if (TextUtils.isEmpty(result.SSID)) {
                continue;
            }
            ConnectParams network = new ConnectParams();
            // Stored in ByteCodec form; onItemClick decodes it when the row is tapped.
            network.ssid = ByteCodec.encode(result.SSID.getBytes(StandardCharsets.UTF_8));
            network.bssid = result.BSSID;
            // Any capabilities string that contains "WPA" counts as WPA2PSK, and everything else
            // as NONE.
            network.security = result.capabilities != null && result.capabilities.contains("WPA") ? "WPA2PSK" : "NONE";
            // With 101 levels, the signal comes out from 0 to 100.
            network.signal = WifiManager.calculateSignalLevel(result.level, 101);
            networks.add(network);
        }
        return networks;
    }
}

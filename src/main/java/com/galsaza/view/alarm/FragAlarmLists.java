package com.galsaza.view.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.iheartradio.IHeartRadioAccount;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.local_music.MusicSourceManager;
import com.galsaza.view.alarm.adapter.MusicChooseAdapter;
import com.galsaza.view.alarm.bean.AlarmSourceItem;
import com.galsaza.view.alarm.bean.MusicSourceItem;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.util.ArrayList;

/**
 * The alarm page of AlarmSettingMainActivity: the music the alarm plays, its time (the speaker's
 * clock, AlarmSettingTimeActivity) and duration (FragAlarmDuration) rows, and the sources of the
 * last device to choose the music from. A source opens AlarmMusicSelectActivity, which hands the chosen
 * music back through AlbumInfoManager to the host; the page shows it when it resumes.
 */
public class FragAlarmLists extends FragTabAlarmBase {
    private int launchMode;
    private TextView musicText;

    /**
     * 1 when the page opens for the music playing (the host's preset context), 2 for a preset,
     * 0 otherwise.
     */
    public void setLaunchMode(int launchMode) {
        this.launchMode = launchMode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_alarm_lists, null);
        initView();
        bindListeners();
        return rootView;
    }

    @Override
    public void initView() {
        initPageView(rootView);
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(SkinStrings.getString("alarm_Alarm"));
        musicText = (TextView) rootView.findViewById(R.id.alarm_music);
        ((TextView) rootView.findViewById(R.id.alarm_time)).setText(SkinStrings.getString("devicelist_Setting_Time"));
        ((TextView) rootView.findViewById(R.id.alarm_duration)).setText(SkinStrings.getString("alarm_Duration"));
        ArrayList<MusicSourceItem> sources = new ArrayList<MusicSourceItem>();
        for (AlarmSourceItem item : MusicSourceManager.getAlarmSources(getActivity(), WAApplication.instance.lastDevice)) {
            sources.add(new MusicSourceItem(item.type, item.name, item.source));
        }
        ((ListView) rootView.findViewById(R.id.alarm_sources)).setAdapter(new MusicChooseAdapter(getActivity(), sources));
    }

    @Override
    public void bindListeners() {
        rootView.findViewById(R.id.vback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        rootView.findViewById(R.id.alarm_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AlarmSettingTimeActivity.class));
            }
        });
        rootView.findViewById(R.id.alarm_duration).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentNavigator.showFragment(getActivity(), R.id.vfrag, new FragAlarmDuration(), true);
            }
        });
        ((ListView) rootView.findViewById(R.id.alarm_sources)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MusicSourceItem source = (MusicSourceItem) parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), AlarmMusicSelectActivity.class);
                intent.putExtra("MusicSourceType", source.getSourceType());
                DeviceItem device = WAApplication.instance.lastDevice;
                if ("iHeartRadio".equals(source.getSourceType()) && device != null) {
                    // The user the speaker reported when its iHeartRadio page was opened.
                    intent.putExtra("hasLogin", IHeartRadioAccount.getInstance().isLoggedIn(device.uuid));
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The music chosen on the source pages comes first; a page opened for the music playing
        // shows that until then.
        AlarmSettingMainActivity host = (AlarmSettingMainActivity) getActivity();
        AlarmContextItem music = host.getContextItem();
        if (music == null && launchMode == 1) {
            music = host.getPresetContextItem();
        }
        musicText.setText(music == null ? SkinStrings.getString("alarm_Music") : music.getName());
    }
}

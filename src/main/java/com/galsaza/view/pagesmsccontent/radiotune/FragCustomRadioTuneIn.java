/*
 * Reads a station address and name typed by the user and either plays it or makes it the alarm's
 * music. The choice depends on the static TuneInConfig.alarmMode flag, which FragTabRadioTuneMain
 * sets while it exists.
 */
package com.galsaza.view.pagesmsccontent.radiotune;

import android.widget.EditText;

import com.galsaza.AudioCastPro.R;
import com.zentalia.tuneIn.BaseFragment;
import com.zentalia.tuneIn.bean.upload.TuneInAlarmUpload;
import com.zentalia.tuneIn.manager.TuneInManager;
import com.zentalia.tuneIn.util.TuneInConfig;

/**
 * TuneIn custom radio page: a station the user enters by its address (and a name), played on the
 * speaker, or in alarm mode made the alarm's music.
 */
public class FragCustomRadioTuneIn extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.frag_tunein_custom_radio;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
        // Both fields are read and trimmed at tap time; empty values are passed on unchecked.
        rootView.findViewById(R.id.tunein_custom_play).setOnClickListener(v -> {
            String url = ((EditText) rootView.findViewById(R.id.tunein_custom_url)).getText().toString().trim();
            String name = ((EditText) rootView.findViewById(R.id.tunein_custom_name)).getText().toString().trim();
            // alarmMode is true only between FragTabRadioTuneMain's onCreate and onDestroy, so a
            // tap there picks alarm music instead of playing.
            if (TuneInConfig.alarmMode) {
                TuneInAlarmUpload upload = new TuneInAlarmUpload();
                upload.setPlayUrl(url);
                upload.setPlayName(name);
                // A custom station has no artwork, so the alarm entry gets an empty image.
                upload.setImage("");
                TuneInManager.listener.addAlarmMusic(getActivity(), upload);
            } else {
                TuneInManager.listener.playStation(getActivity(), url, name, "", "");
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onSongIdChanged(String id) {
    }
}

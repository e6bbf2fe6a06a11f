package com.galsaza.view.pagesmsccontent.radiotune;

import android.os.Bundle;

import com.galsaza.AudioCastPro.R;
import com.zentalia.tuneIn.util.TuneInConfig;
import com.zentalia.tuneIn.view.page.FragTuneInIndex;

/**
 * TuneIn (old service) home page, opened by the alarm's music picker: the TuneIn home page in
 * alarm mode while it lasts, a station tapped becomes the alarm's music.
 */
public class FragTabRadioTuneMain extends FragTuneInIndex {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TuneInConfig.alarmMode = true;
        setContainerId(R.id.vfrag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TuneInConfig.alarmMode = false;
    }
}

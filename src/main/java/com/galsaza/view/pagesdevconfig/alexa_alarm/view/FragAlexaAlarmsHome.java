package com.galsaza.view.pagesdevconfig.alexa_alarm.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.galsaza.view.alarm.FragTabAlarmBase;

/**
 * The alarm page of speakers whose alarms Alexa keeps: the alarms are set by voice, so the page
 * only names them.
 */
public class FragAlexaAlarmsHome extends FragTabAlarmBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(getActivity());
        page.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getActivity());
        title.setText(SkinStrings.getString("alarm_Alarm"));
        page.addView(title);
        rootView = page;
        initPageView(rootView);
        return rootView;
    }
}

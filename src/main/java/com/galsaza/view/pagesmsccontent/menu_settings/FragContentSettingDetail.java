package com.galsaza.view.pagesmsccontent.menu_settings;

import androidx.fragment.app.Fragment;

/**
 * The settings list shown inside the settings tab.
 */
public class FragContentSettingDetail extends Fragment {
}

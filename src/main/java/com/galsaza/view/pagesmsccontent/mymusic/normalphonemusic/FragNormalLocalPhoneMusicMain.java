package com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic;

import androidx.fragment.app.Fragment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Music stored on the phone. coverCache maps a song to its cover, filled in steps from the string
 * cache by a background thread, so it is synchronized.
 */
public class FragNormalLocalPhoneMusicMain extends Fragment {
    public static final Map<String, String> coverCache = Collections.synchronizedMap(new HashMap<String, String>());
}

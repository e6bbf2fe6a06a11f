package com.galsaza.view.pagesmsccontent.qingtingfm;

import androidx.fragment.app.Fragment;

/**
 * Qingting FM home page.
 */
public class FragQingTingFMMain extends Fragment {
}

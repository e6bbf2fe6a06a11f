package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import androidx.fragment.app.Fragment;

/**
 * The page that searches for new speakers; the scan dialog shows over it.
 */
public class FragEasyLinkNewSearchDevices extends Fragment {
}

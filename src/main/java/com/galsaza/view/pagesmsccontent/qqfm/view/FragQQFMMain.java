package com.galsaza.view.pagesmsccontent.qqfm.view;

import androidx.fragment.app.Fragment;

/**
 * QQ FM home page.
 */
public class FragQQFMMain extends Fragment {
}

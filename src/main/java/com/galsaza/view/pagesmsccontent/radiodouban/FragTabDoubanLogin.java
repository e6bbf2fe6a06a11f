package com.galsaza.view.pagesmsccontent.radiodouban;

import androidx.fragment.app.Fragment;

/**
 * Douban FM login page, shown when no Douban user is logged in.
 */
public class FragTabDoubanLogin extends Fragment {
}

package com.galsaza.view.pagesmsccontent.ximalaya_new;

import androidx.fragment.app.Fragment;

/**
 * Ximalaya home page of the app's own Ximalaya pages.
 */
public class FragTabXmlyNewMain extends Fragment {
}

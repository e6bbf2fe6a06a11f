package com.galsaza.view.pagesmsccontent.radiotune;

import androidx.fragment.app.Fragment;

/**
 * TuneIn (old service) home page.
 */
public class FragTabRadioTuneMain extends Fragment {
}

package com.galsaza.view.pagesmsccontent.radiotune;

import androidx.fragment.app.Fragment;

/**
 * TuneIn custom radio page: a station the user enters by its address.
 */
public class FragCustomRadioTuneIn extends Fragment {
}

/*
 * Builds the Alexa options page from its layout and sets only a localised title. It keeps no state
 * and reads nothing from a caller.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.skin.SkinStrings;

/**
 * The Alexa options page that follows the setup's completion page.
 */
public class FragAmazonAlexaOption extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_amazon_alexa_option, null);
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(SkinStrings.getString("Alexa options"));
        // A clickable root keeps taps on empty areas from reaching a page underneath.
        rootView.setClickable(true);
        return rootView;
    }
}

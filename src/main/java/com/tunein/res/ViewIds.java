package com.tunein.res;

import com.galsaza.AudioCastPro.R;

/**
 * View ids of the TuneIn pages.
 */
public class ViewIds {
    public static final int tunein_header_container = R.id.tunein_header_container;
}

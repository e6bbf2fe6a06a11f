package com.galsaza.view.pagesmsccontent.qobuz;

import androidx.fragment.app.Fragment;

/**
 * Base of the Qobuz pages, shown in the activity's R.id.vfrag container.
 */
public abstract class FragQobuzBase extends Fragment {
}

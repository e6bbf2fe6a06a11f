package com.zentalia.permission.view;

import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Base of the pages shown while a permission is missing: the permission check, the cancel action
 * and a hook for the page's own views.
 */
public class BasePermissionFragment extends Fragment {

    /**
     * Called once the page's layout is inflated and its views are looked up; a page overrides it
     * to set up more of its views.
     */
    protected void initView(View view) {
    }

    /**
     * Cancel leaves the permission page by closing its activity.
     */
    protected void onCancelClick() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * False while the page is not attached to an activity.
     */
    protected boolean isPermissionGranted(String permission) {
        return getActivity() != null
                && ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}

package com.galsaza.model;

import android.app.Activity;

/**
 * What a page's own loading dialog shows: over which activity, its message, whether it is shown,
 * whether back closes it, and whether it is the app's own dialog rather than the system's.
 */
public class CusDialogProgItem {
    public Activity cxt;
    public String message = "";
    public boolean visible;
    public boolean bNavigationBackClick;
    public boolean bAutoDefineDialog;
}

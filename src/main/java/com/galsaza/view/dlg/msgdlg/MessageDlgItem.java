package com.galsaza.view.dlg.msgdlg;

import android.app.Activity;

/**
 * What MessageDlgHelper shows: the activity over which, title, message and its gravity, and the
 * texts and colours of the two buttons.
 */
public class MessageDlgItem {
    public Activity activity;
    public String title;
    public String message;
    public int message_gravity;
    public String btnConfimText;
    public int btnConfimColor;
    public String btnCancelText;
    public int btnCancelColor;
}

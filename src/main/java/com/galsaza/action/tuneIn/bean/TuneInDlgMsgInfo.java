package com.galsaza.action.tuneIn.bean;

/**
 * Texts of a TuneIn notice dialog: a null cancel text makes it a one-button notice.
 */
public class TuneInDlgMsgInfo {
    private String title;
    private String msg;
    private String cancel;
    private String option;

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public String getCancel() {
        return cancel;
    }

    public String getOption() {
        return option;
    }
}

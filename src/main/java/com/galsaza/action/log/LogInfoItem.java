package com.galsaza.action.log;

/**
 * A feedback report: the user's subject, e-mail and text, its type, the app name and the
 * directory of logs sent with it.
 */
public class LogInfoItem {
    public String feedback_type = "";
    public String appName = "";
    public String subject = "";
    public String email = "";
    public String desc = "";
    public String issueType = "";
    public String filePath = "";
    /** Set when the user wrote a comment of their own. */
    public boolean custom;
}

package com.zentalia.statisticslibrary.utils;

/**
 * Names of the recorded actions (the module of a record).
 */
public class ReportActionType {
    /** A Ximalaya queue was played, which activates the service on the device. */
    public static final String XMLA_ACTIVATED = "XMLA_ACTIVATED";
}

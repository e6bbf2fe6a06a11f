package com.zentalia.statisticslibrary.bean;

/**
 * One statistics record: its module name, level and JSON payload.
 */
public class ActionMoudleBean {
    public String module;
    public String level;
    public String payload;
}

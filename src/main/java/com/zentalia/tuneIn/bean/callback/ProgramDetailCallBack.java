package com.zentalia.tuneIn.bean.callback;

/**
 * Result of a TuneIn program-detail request, handed to ProgramDetailView.
 */
public class ProgramDetailCallBack {
}

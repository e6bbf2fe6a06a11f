package com.zentalia.tuneIn.bean.callback;

/**
 * Result of a TuneIn browse-root request, handed to BrowseRootView and ProgramDetailView.
 */
public class BrowseRootCallBack {
}

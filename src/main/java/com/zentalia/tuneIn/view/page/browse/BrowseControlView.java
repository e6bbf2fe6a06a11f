/*
 * Declares four no-argument callbacks for a browse screen's content, retry and loading states.
 */
package com.zentalia.tuneIn.view.page.browse;

public interface BrowseControlView {
    void showContent();
    void onRetry();
    void showLoading();
    void hideLoading();
}

/*
 * Extends LoadingView with a callback that receives a BrowseRootCallBack, plus no-argument
 * callbacks for the empty, error and second loading states.
 */
package com.zentalia.tuneIn.view.page.browse;

import com.zentalia.tuneIn.LoadingView;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;

public interface BrowseRootView extends LoadingView {
    void showBrowseRoot(BrowseRootCallBack browseRootCallBack);
    void showLoading2();
    void showEmpty();
    void showError();
}

/*
 * Extends LoadingView with callbacks that receive a BrowseRootCallBack or a ProgramDetailCallBack,
 * a load-error callback taking an exception and an int code, and no-argument callbacks for empty,
 * loading and hiding states.
 */
package com.zentalia.tuneIn.view.page.browse;

import com.zentalia.tuneIn.LoadingView;
import com.zentalia.tuneIn.bean.callback.BrowseRootCallBack;
import com.zentalia.tuneIn.bean.callback.ProgramDetailCallBack;

public interface ProgramDetailView extends LoadingView {
    void showBrowseRoot(BrowseRootCallBack browseRootCallBack);

    void showProgramDetail(ProgramDetailCallBack programDetailCallBack);

    void showEmpty();

    void showLoading3();

    void showLoadError(Exception exc, int rescode);

    void hideContent();

    void hideLoading2();
}

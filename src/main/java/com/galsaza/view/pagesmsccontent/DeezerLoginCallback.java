/*
 * Handles the result of a Deezer user-info request for a FragMenuContentLT menu. Both outcomes log
 * and call showLoadingDialog with false. Success hands the user info to DeezerLoginRunnable on the
 * owner's handler, which decides the screen, and failure shows a toast with the napster_Fail
 * string.
 */
package com.galsaza.view.pagesmsccontent;

import com.skin.SkinStrings;
import com.galsaza.action.deezer.DeezerApi;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerUserInfoItem;

class DeezerLoginCallback implements DeezerApi.DeezerApiCallback {
    final int index;

    final FragMenuContentLT owner;

    DeezerLoginCallback(FragMenuContentLT lt, int i) {
        owner = lt;
        index = i;
    }

    @Override
    public void onSuccess(DeezerUserInfoItem item) {
        AppLogger.log("MUZO-UI", "RHAPSODY \u4ece\u76d2\u5b50\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u6210\u529f\uff01\uff01\uff01");
        WAApplication.instance.showLoadingDialog(owner.getActivity(), false, null);
        // The item is passed on unchecked; the runnable reads its msg field to choose what to
        // show.
        owner.getHandler().post(new DeezerLoginRunnable(this, item));
    }

    @Override
    public void onFailure(Throwable e) {
        AppLogger.log("MUZO-UI", "RHAPSODY \u4ece\u76d2\u5b50\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u5931\u8d25\uff01\uff01\uff01");
        WAApplication.instance.showLoadingDialog(owner.getActivity(), false, null);
        WAApplication.instance.showToastAsync(owner.getActivity(),
                true, SkinStrings.getString("napster_Fail"));
    }
}

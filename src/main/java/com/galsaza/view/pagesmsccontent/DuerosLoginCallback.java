/*
 * Handles a Dueros login-status request for a FragMenuContentLT menu. Each outcome calls
 * showLoadingDialog with false. Success passes the login info to DuerosLoginRunnable on the
 * owner's handler, and an error, whose code and exception are not read, shows a toast with the
 * dueros_Fail string.
 */
package com.galsaza.view.pagesmsccontent;

import com.skin.SkinStrings;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;
import com.galsaza.view.pagesmsccontent.dueros.request.DuerosApi;

class DuerosLoginCallback implements DuerosApi.DuerosApiCallback {
    final int index;

    final FragMenuContentLT owner;

    DuerosLoginCallback(FragMenuContentLT lt, int i) {
        owner = lt;
        index = i;
    }

    @Override
    public void onSuccess(DuerosLoginInfo info) {
        WAApplication.instance.showLoadingDialog(owner.getActivity(), false, null);
        owner.getHandler().post(new DuerosLoginRunnable(this, info));
    }

    @Override
    public void onError(int i, Exception e) {
        WAApplication.instance.showLoadingDialog(owner.getActivity(), false, null);
        WAApplication.instance.showToastAsync(owner.getActivity(),
                true, SkinStrings.getString("dueros_Fail"));
    }
}

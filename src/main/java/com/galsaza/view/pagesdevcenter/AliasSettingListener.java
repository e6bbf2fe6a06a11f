/*
 * Reacts to the outcome of an alias operation on behalf of AliasSettingActivity. Both outcomes
 * hide the loading dialog and end with the activity refreshing its alias. Only success first
 * reports an event to IotAccountService with the stored access token, so the refresh on that path
 * waits for the report's callback.
 */
package com.galsaza.view.pagesdevcenter;

import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.action.iotaccountcontrol.IotAccountService;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.callback.HttpClient2;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.view.iotaccountcontrol.helper.IotAccountOperations;

class AliasSettingListener implements IotAccountOperations.OperationListener {
    /**
     * The activity whose loading dialog is hidden and whose alias is refreshed, held for the
     * listener's lifetime.
     */
    final AliasSettingActivity aliasActivity;

    AliasSettingListener(AliasSettingActivity activity) {
        aliasActivity = activity;
    }

    @Override
    public void onSuccess() {
        WAApplication.instance.showLoadingDialog(aliasActivity, false, null);

        // On success, the alias is refreshed after reportEvent completes. If the report fails,
        // the alias is still refreshed.
        IotAccountService.Companion.getInstance().reportEvent(
            IOTLocalPreference.Companion.getAccessToken(), new HttpClient2.ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    // The response is cast to HttpResponse2 without a check, and only its result
                    // field is used, for logging.
                    HttpResponse2 httpResponse = (HttpResponse2) response;
                    aliasActivity.refreshAlias();

                    AppLogger.info("IOT_SERVICE", " iotDiscoverReoprtEvent, result: " + httpResponse.result);
                }

                @Override
                public void onFailure(Exception exception) {
                    aliasActivity.refreshAlias();
                }
            });
    }

    @Override
    public void onFailure() {
        WAApplication.instance.showLoadingDialog(aliasActivity, false, null);
        aliasActivity.refreshAlias();
    }
}

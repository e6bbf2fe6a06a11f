/*
 * Receives the result of the single-item queue delete started by removeItem. On failure it hides
 * the loading dialog and shows the delete-failed toast. On success it posts a RemoveQueueItemTask
 * on the activity's handler, which updates the list on the main thread.
 */
package com.galsaza.view.pagesmsccenter;

import com.skin.SkinStrings;
import com.galsaza.app.WAApplication;
import com.galsaza.service.callback.ActionCallback;

import java.util.Map;

class DeleteQueueItemCallback implements ActionCallback {
    final CurrPlayListDragActivity activity;
    final int position;

    DeleteQueueItemCallback(CurrPlayListDragActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override // com.galsaza.service.callback.ActionCallback
    public void onFailure(Throwable arg0) {
        WAApplication.instance.showLoadingDialog(this.activity, false, null);
        String msg = SkinStrings.getString("playview_Delete_fail");
        WAApplication.instance.showToastAsync(this.activity, true, msg);
    }

    @Override // com.galsaza.service.callback.ActionCallback
    public void onSuccess(Map arg0) {
        this.activity.handler.post(new RemoveQueueItemTask(this));
    }
}

/*
 * Polls the connector up to 20 times, 600 ms apart (about 12 s), until the task's device Wi-Fi is
 * connected. It then hides the loading dialog and reports success or failure for the task's item
 * to the task's callback.
 */
package com.galsaza.utils;

import com.galsaza.app.WAApplication;

class ReconnectThread extends Thread {
    final ReconnectTask task;

    ReconnectThread(ReconnectTask task) {
        super();
        this.task = task;
    }

    @Override
    public void run() {
        int count = 0;
        boolean isConnected = false;
        // The check runs before the sleep, so even an immediate success waits 600 ms before the
        // loop ends. Interrupts are logged and polling continues.
        while(count < 20) {
            isConnected = task.connector.isConnectedTo(task.item);
            try {
                Thread.sleep(600);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            count++;
            if(isConnected) break;
        }
        WAApplication.instance.showLoadingDialog(
                task.connector.activity, false, null);
        if (isConnected)
            task.callback.onSuccess(task.item);
        else
            task.callback.onFailure(task.item);
    }
}

/*
 * Handles taps on the app's notification buttons. The return-to-app action brings forward a
 * running task of this app, or opens the splash screen if none is found. The three playback
 * actions are only logged. The close action stops the activity tracker, then shuts down and exits
 * the application.
 */
package com.galsaza.service.notify;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galsaza.action.log.AppLogger;
import com.galsaza.app.ActivityTracker;
import com.galsaza.app.Splash2Activity;
import com.galsaza.app.WAApplication;

import java.util.List;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        
        if (action.equals("com.galsaza.service.ACTION_BACKUP_APP")) {
        	AppLogger.logInfo("NOVA-UI", "点击了返回应用");
        	// Looks at up to 100 running tasks. The first task whose top activity belongs to this
        	// package is relaunched by that activity's class name.
        	ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        	List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(100);

			if (runningTaskInfos == null) {
				return;
			}

			for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfos) {
				if (runningTaskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
					//发现正在运行，将该任务调到前台
					try {
						// NEW_TASK is needed because a receiver's context is not an Activity, and
						// SINGLE_TOP keeps a second copy from being stacked on top. If the class
						// cannot be loaded, only a stack trace is printed and the method still
						// returns without opening the splash screen.
						Intent intentAct = new Intent(context, Class.forName(runningTaskInfo.topActivity.getClassName()));
						intentAct.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intentAct);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
					return;
				}
			}

			//没有找到，启动启动页
			Intent intentAct = new Intent(context, Splash2Activity.class);
			// Reached only when no task's top activity belongs to this package, or when the task
			// list is empty.
			intentAct.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intentAct);

        }
        
        else if (action.equals("com.galsaza.service.ACTION_PLAY_BUTTON")) {
        	// This branch and the next two only log the tap, so no playback control happens in
        	// this receiver.
        	AppLogger.logInfo("NOVA-UI", "点击了播放暂停");
        	
        }
        else if (action.equals("com.galsaza.service.ACTION_PLAY_PREVIOUS")) {
        	AppLogger.logInfo("NOVA-UI", "点击了上一曲");
        	
        }
        else if (action.equals("com.galsaza.service.ACTION_PLAY_NEXT")) {
        	AppLogger.logInfo("NOVA-UI", "点击了下一曲");
        	
        }
        else if (action.equals("com.galsaza.service.ACTION_CLOSE_APP")) {
        	// The tracker is stopped before the shutdown hook, and the app exits last.
        	ActivityTracker.getInstance().stop();
        	WAApplication.instance.onAppShutdown();
			WAApplication.instance.exitApp();
        }
    }
}

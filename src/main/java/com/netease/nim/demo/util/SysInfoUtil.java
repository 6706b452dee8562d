/*
 * Tells whether the front task belongs to this app and holds more than one screen.
 */
package com.netease.nim.demo.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 系统信息。
 */
public class SysInfoUtil {

    /**
     * True when this app's task already holds other screens beneath the caller, i.e. the app was
     * running and is only being brought back.
     */
    public static boolean stackResumed(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Only the front task is needed. On newer Android versions, this call returns only the
        // caller's own tasks.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ActivityManager.RunningTaskInfo task = tasks.get(0);
        // Example: this app's task with 3 activities gives true; a task with 1 activity, or one
        // rooted in another package, gives false.
        return task.baseActivity != null
                && context.getPackageName().equals(task.baseActivity.getPackageName())
                && task.numActivities > 1;
    }
}

/*
 * Keeps static references to the SDK context, the activity the flow last recorded and the launcher
 * activity. setCurrentActivity stores the current one and also the main one when its class matches
 * the launcher class name; release drops both activity references. init(Context) must run before
 * any SpUtils call, since preferences are read through getContext.
 */
package com.mellador.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

/**
 * Holds the SDK's context and the activities it works on.
 */
public class AppContext {
    private static Context context;
    private static Activity currentActivity;
    private static Activity mainActivity;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 忘记当前activity，下一个找到的activity会被记录
     */
    public static void init() {
        currentActivity = null;
    }

    public static void release() {
        currentActivity = null;
        mainActivity = null;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
        // The launcher name is looked up from the package manager on each call; it is "" when
        // there is no launch intent, so then no activity matches.
        if (activity != null && activity.getClass().getName().equals(getMainActivityName(activity))) {
            mainActivity = activity;
        }
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static Activity getMainActivity() {
        return mainActivity;
    }

    public static String getProcessName(Context ctx) {
        // API 28 and up ask Application directly; older versions scan the running processes for
        // this pid and give "" when none matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return info.processName;
            }
        }
        return "";
    }

    /**
     * 启动activity的类名，没有时返回""
     */
    public static String getMainActivityName(Context ctx) {
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        if (intent == null || intent.getComponent() == null) {
            return "";
        }
        return intent.getComponent().getClassName();
    }

    /**
     * 记录流程走到的最后一步
     */
    public static void recordStatPoint(StatPoint point) {
        Logger.log("AppContext", "stat point " + point.name());
        // A single key is overwritten each time.
        SpUtils.putString("WONDER_SDK_STAT_POINT", point.name());
    }
}

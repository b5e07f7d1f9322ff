/*
 * Drives SDK setup from the host app's activity lifecycle. Umeng analytics starts once privacy
 * consent is known, either from the stored PRIVACY_KEY flag at construction or later through
 * onPrivacyAccept, which CommonSdk can call after the constructor registers this object. For the
 * main activity in the main process only, the callbacks read auth flags from manifest meta-data,
 * wrap the window callback in a proxy, start CommonSdk, forward resume and pause to AuthManager,
 * and release everything on destroy. The stat and union SDK classes are reached by reflection; if
 * one cannot be found, the exception is caught and that step is skipped.
 */
package com.mellador.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.mellador.common.callback.PrivacyCallback;
import com.mellador.common.utils.AppContext;
import com.mellador.common.utils.ConfigManager;
import com.mellador.common.utils.Logger;
import com.mellador.common.utils.SpUtils;
import com.mellador.common.utils.StatEvents;
import com.mellador.common.utils.WindowCallbackHandler;

import java.lang.reflect.Proxy;

import org.json.JSONObject;

public class ActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks
        , PrivacyCallback {

    /**
     * Fully qualified class name of the launcher activity. While it is empty, every main-activity
     * branch below is skipped.
     */
    private String mainActivityName = "";
    private String mainProcessName = "";
    /**
     * Never reassigned, so every Logger call here passes an empty tag.
     */
    private String logTag = "";

    /**
     * Becomes true only right after UMConfigure.init has run, and lets onPrivacyAccept skip a
     * second init.
     */
    private boolean privacyAccepted = false;

    /**
     * Kept for the object's lifetime and used for the package name, the package manager and Umeng
     * init.
     */
    private Context context;

    public ActivityLifecycleObserver(Context context) {
        // Later checks against getPackageName() pass only in the main process and never in
        // "package:suffix" sub-processes.
        mainProcessName = AppContext.getProcessName(context);
        // Compared with each activity's class name in the lifecycle callbacks.
        mainActivityName = AppContext.getMainActivityName(context);
        this.context = context;

        // When consent was stored on an earlier run, Umeng starts at once. With false, the key is
        // still looked up but UMConfigure.init is skipped.
        initUmengSdk(SpUtils.getBoolean("PRIVACY_KEY", false));

        // Lets CommonSdk deliver a later onPrivacyAccept to this object. It runs after the fields
        // are set, which that callback relies on.
        CommonSdk.getInstance().registerCallback(this);
    }

    public boolean isPrivacyAccepted() {
        return privacyAccepted;
    }

    /**
     * Replaces the activity window's callback with a dynamic proxy whose calls go to a
     * WindowCallbackHandler holding the original callback. The hook is on by default: only
     * meta-data W_EXIT_DIALOG set to false turns it off, while a missing key or a failed lookup
     * leaves it on.
     */
    private void hookWindowCallback(Activity activity, Window window) {
        boolean defConfirm = true;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

            if (appInfo != null && appInfo.metaData != null && appInfo.metaData.containsKey("W_EXIT_DIALOG")) {
                defConfirm = appInfo.metaData.getBoolean("W_EXIT_DIALOG");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (defConfirm) {
            Window.Callback callback = window.getCallback();
            WindowCallbackHandler handler = new WindowCallbackHandler(activity, callback);
            // The proxy implements only Window.Callback, and every method called on it is routed
            // to handler.invoke.
            Window.Callback proxyInterface = (Window.Callback) Proxy.newProxyInstance(
                    Window.Callback.class.getClassLoader(),
                    new Class[]{Window.Callback.class}, handler);

            // 添加动态代理
            window.setCallback(proxyInterface);
        }
    }

    @Override
    public void onPrivacyAccept() {
        // Skips the call when the stored flag already started Umeng in the constructor.
        if (!privacyAccepted) {
            initUmengSdk(true);
        }
    }

    /**
     * Resolves the Umeng key and channel, first from the ConfigManager JSON fields UMKey and
     * UMChannel, then from meta-data UM_KEY and UM_CHANNEL if the key is still empty. Nothing
     * happens outside the main process. UMConfigure.init, automatic page collection,
     * privacyAccepted and the UMENG_INIT event all need isAccept true and a non-empty key.
     */
    private void initUmengSdk(boolean isAccept) {
        String umKey = "";
        String umChannel = "";

        if (context.getPackageName().equals(mainProcessName)) {// base sdk
            Logger.log(logTag, "Base Init");
            UMConfigure.setLogEnabled(true);

            //友盟key和渠道
            try {
                String configJson = ConfigManager.getInstance().getConfigJson();
                if (!TextUtils.isEmpty(configJson)) {
                    JSONObject jo = new JSONObject(configJson);
                    // getString throws when a field is absent. Example: with UMKey present and
                    // UMChannel missing, the catch leaves the key set and the channel empty.
                    umKey = jo.getString("UMKey");
                    umChannel = jo.getString("UMChannel");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The fallback overwrites both values. A missing meta-data entry gives null, which the
            // isEmpty check below treats as empty.
            if (TextUtils.isEmpty(umKey)) {
                try {
                    ApplicationInfo appInfo = context.getPackageManager()
                            .getApplicationInfo(context.getPackageName(),
                                    PackageManager.GET_META_DATA);

                    if (appInfo != null && appInfo.metaData != null) {
                        umKey = appInfo.metaData.getString("UM_KEY");
                        umChannel = appInfo.metaData.getString("UM_CHANNEL");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (TextUtils.isEmpty(umKey)) {
                Logger.log(logTag, "友盟初始化失败,请检查Manifest中是否配置了UM_KEY");
            } else {
                // 友盟统计
                if (isAccept) {
                    UMConfigure.init(context, umKey, umChannel, UMConfigure.DEVICE_TYPE_PHONE, null);
                    // 自动采集页面
                    MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

                    // Set only after init succeeds; if no key was found, a later onPrivacyAccept
                    // tries again.
                    privacyAccepted = true;
                    CommonSdk.getInstance().umengEvent(StatEvents.UMENG_INIT, null);
                }
            }
        }
    }

    /**
     * For the main activity in the main process, copies USE_API_AUTH and TEST_AUTH (both default
     * false) into AuthManager, installs the window-callback proxy, then starts CommonSdk with that
     * activity. Any exception is caught, so the host activity's creation goes on.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        try {
            if (!TextUtils.isEmpty(mainActivityName)) {
                if (activity.getClass().getName().equals(mainActivityName)) {// 主activity
                    if (context.getPackageName().equals(mainProcessName)) {// base sdk
                        // 查看是否启用接口鉴权
                        try {
                            ApplicationInfo appInfo = context.getPackageManager()
                                    .getApplicationInfo(context.getPackageName(),
                                            PackageManager.GET_META_DATA);

                            if (appInfo != null && appInfo.metaData != null) {
                                AuthManager.getInstance().setUseApiAuth(appInfo.metaData.getBoolean("USE_API_AUTH", false));

                                AuthManager.getInstance().setTestAuth(appInfo.metaData.getBoolean("TEST_AUTH", false));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // hook返回行为
                        hookWindowCallback(activity, activity.getWindow());

                        // Runs after the auth flags and the window hook are in place.
                        CommonSdk.getInstance().initSdk(activity);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    /**
     * AuthManager.onResume runs only for the main activity in the main process, and only while
     * ConfigManager reports enabled. StatSdk.onResume is invoked reflectively for every activity
     * in any process, with its own catch so a missing class does not affect the auth step.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        try {
            if (!TextUtils.isEmpty(mainActivityName)) {
                if (activity.getClass().getName().equals(mainActivityName)) {// 主activity
                    if (context.getPackageName().equals(mainProcessName)) {// base sdk
                        if (ConfigManager.getInstance().isEnabled()) {
                            AuthManager.getInstance().onResume();
                        }
                    }
                }
            }

            // 统计sdk
            try {
                Class.forName("com.mellador.stat.StatSdk")
                        .getMethod("onResume", Context.class)
                        .invoke(null, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same pattern as onActivityResumed, using onPause; here the outer catch prints
     * nothing.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        try {
            if (!TextUtils.isEmpty(mainActivityName)) {
                if (activity.getClass().getName().equals(mainActivityName)) {// 主activity
                    if (context.getPackageName().equals(mainProcessName)) {// base sdk
                        if (ConfigManager.getInstance().isEnabled()) {
                            AuthManager.getInstance().onPause();
                        }
                    }
                }
            }

            // 统计sdk
            try {
                Class.forName("com.mellador.stat.StatSdk")
                        .getMethod("onPause", Context.class)
                        .invoke(null, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * When the main activity is destroyed in the main process, releases AuthManager and
     * AppContext, then the union and stat SDKs by reflection. Each reflective call has its own
     * catch, so a missing union SDK still lets the stat SDK be released.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            if (!TextUtils.isEmpty(mainActivityName)) {
                if (activity.getClass().getName().equals(mainActivityName)) {// 主activity
                    if (context.getPackageName().equals(mainProcessName)) {// base sdk
                        AuthManager.getInstance().release();
                        AppContext.release();

                        // 释放BaseSdk
                        try {
                            Class.forName("com.mellador.unionsdk.UnionSdkUtils")
                                    .getMethod("release")
                                    .invoke(null);
                        } catch (Exception e) {
                        }
                        try {
                            Class.forName("com.mellador.stat.StatSdk")
                                    .getMethod("release")
                                    .invoke(null);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

}

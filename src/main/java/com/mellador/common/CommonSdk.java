/*
 * Drives the SDK's startup chain: a remote config load leads to stat-library setup, a privacy
 * consent step, a runtime permission check, then ad/stat initialisation and an enter-game report.
 * Optional companion libraries are reached only by reflection, so each such call falls back or is
 * silently skipped when a class is missing. Flags kept in SpUtils (install, first game entry,
 * privacy accepted, monthly recharge record) carry state across launches and decide which branch
 * each step takes. It also applies age-based recharge limits worked out from a stored ID value,
 * and sends events both to a reflective stat agent and to Umeng's MobclickAgent.
 */
package com.mellador.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.mellador.common.listener.ConfigCallback;
import com.mellador.common.listener.PermissionResultListener;
import com.mellador.common.activity.BrowserActivity;
import com.mellador.common.activity.PrivacyActivity;
import com.mellador.common.activity.RequestActivity;
import com.mellador.common.bean.OtherConfig;
import com.mellador.common.callback.PermissionCallback;
import com.mellador.common.callback.PrivacyCallback;
import com.mellador.common.utils.AppContext;
import com.mellador.common.utils.CodecUtils;
import com.mellador.common.utils.ConfigManager;
import com.mellador.common.utils.Logger;
import com.mellador.common.utils.SpUtils;
import com.mellador.common.utils.StatEvents;
import com.mellador.common.utils.StatPoint;
import com.mellador.common.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Singleton reached through getInstance(); instance members share the main-thread handler, the
 * loaded config and the privacy callbacks, while permission state lives in static fields so the
 * static listener can reach it.
 */
public class CommonSdk {

    /**
     * Gates only the debug log lines in rechargeConfirm and rechargeSuccess; set through
     * setLogEnable.
     */
    private static boolean logEnabled = false;

    /**
     * Created on first use by getMainHandler and bound to the main looper.
     */
    private Handler mainHandler;

    /**
     * Holder idiom: the JVM initialises InstanceHolder on the first call, so the single instance
     * is built lazily without explicit locking.
     */
    public static CommonSdk getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Notified in registration order when privacy is accepted; adding the same callback twice
     * makes it run twice.
     */
    private ArrayList<PrivacyCallback> privacyCallbacks = new ArrayList<>();

    /**
     * Single slot: registerPermissionCallback replaces any earlier callback, and null means the
     * app gets no grant notice.
     */
    private static PermissionCallback permissionCallback;

    /**
     * Shared across showLimitDialog calls so a repeated limit message can reuse the dialog within
     * the same activity.
     */
    private static AlertDialog alertDialog;

    /**
     * Set by handleConfig; showPrivacyContent substitutes a default OtherConfig while it is still
     * null.
     */
    private OtherConfig config;

    /**
     * Called by dispatchPermissionCheck and checkRuntimePermissions; grant and cancel both lead
     * into the same auth, ad and report tail, while denial only records a stat point.
     */
    public static PermissionResultListener permissionListener = new PermissionResultListener() {
        @Override
        public void onPermissionGranted() {
            AppContext.recordStatPoint(StatPoint.PERMISSION_GRANTED);
            //权限申请成功
            if (permissionCallback != null) {
                // The app's callback runs before auth and ad setup, so it sees the grant first.
                permissionCallback.onRequestPermissionsSuccess();
            }

            // With auth enabled and the user already authed, only the game-entry report runs and
            // initAdv is skipped; when not authed, auth is started and execution still falls
            // through to initAdv and the report.
            if (ConfigManager.getInstance().isAuthEnabled()) {
                if (AuthManager.getInstance().isAuthed()) {
                    reportEnterGame();
                    return;
                } else {
                    AuthManager.getInstance().startAuth();
                }
            }

            initAdv();
            reportEnterGame();
        }

        @Override
        public void onPermissionDenied() {
            // Nothing else follows a denial, so auth, ad setup and the enter-game report do not
            // run on this path.
            AppContext.recordStatPoint(StatPoint.PERMISSION_DENIED);
        }

        @Override
        public void onPermissionCancel() {
            AppContext.recordStatPoint(StatPoint.PERMISSION_CANCEL);

            // Same branching as the grant path; a cancelled request differs only in its stat point
            // and in not notifying the app callback.
            if (ConfigManager.getInstance().isAuthEnabled()) {
                if (AuthManager.getInstance().isAuthed()) {
                    reportEnterGame();
                    return;
                }else {
                    AuthManager.getInstance().startAuth();
                }
            }
            initAdv();
            reportEnterGame();
        }
    };
    /**
     * All work after the config arrives happens in onConfigLoaded; with an empty app key nothing
     * further runs, so privacy, permissions and reporting never start.
     */
    public synchronized void initSdk(final Activity activity) {
        ConfigManager.getInstance().requestConfig(new ConfigCallback() {
            @Override
            public void onConfigLoaded(OtherConfig config) {
                String appKey = ConfigManager.getInstance().getAppKey();
                if (!TextUtils.isEmpty(appKey)) {


                    AppContext.init();
                    try {
                        // Reflective calls into the optional union library; a missing class or
                        // method is swallowed so startup continues without it.
                        Class.forName("com.mellador.unionsdk.utils.Utils")
                                .getMethod("findAct").invoke(null);
                    } catch (Exception e) {

                    }

                    // The passed activity is used only when AppContext has no current activity
                    // yet, so an activity already tracked takes precedence.
                    if(AppContext.getCurrentActivity() == null){
                        AppContext.setCurrentActivity(activity);
                        try {
                            Class.forName("com.mellador.unionsdk.utils.Utils")
                                    .getMethod("setActivity", Activity.class).invoke(null, activity);
                        } catch (Exception e) {

                        }
                    }

                    // handleConfig carries the chain on to privacy and permissions; the Logger is
                    // switched off after it returns.
                    handleConfig(appKey, config);
                    Logger.setEnabled(false);

                }
            }
        });
    }

    /**
     * Tries the union library first and falls back to StatSdk only when the union class is
     * missing; any other failure is swallowed, and the finally block still runs the install report
     * and the privacy step.
     */
    private void handleConfig(String appKey, OtherConfig config) {

        try {
            this.config = config;
            try {
                Class.forName("com.mellador.unionsdk.UnionSdkUtils")
                        .getMethod("init", String.class)
                        .invoke(null, appKey);

                // A non-positive config value falls back to 40; for example statInterval 0 gives
                // 40 and 60 gives 60.
                int statInterval = 40;
                if (config.statInterval > 0) {
                    statInterval = config.statInterval;
                }
                Class.forName("com.mellador.unionsdk.UnionSdkUtils")
                        .getMethod("initStat", int.class)
                        .invoke(null, statInterval);

            } catch (ClassNotFoundException e) {
                // Reached only on ClassNotFoundException; if StatSdk is also absent, its exception
                // escapes to the outer catch and is ignored.
                Class<?> statSdkClass = Class.forName("com.mellador.stat.StatSdk");

                Object statSdkInstance = statSdkClass.getDeclaredMethod("getInstance", Context.class).invoke(null, AppContext.getContext());
                int statInterval = 40;
                if (config.statInterval > 0) {
                    statInterval = config.statInterval;
                }
                statSdkClass.getDeclaredMethod("preInit", int.class, String.class).invoke(statSdkInstance, statInterval, "");
            }
        } catch (Exception e){

        } finally {
            // The install flag defaults to true, so the install event is sent once on the first
            // run and the flag is then cleared.
            if (SpUtils.getBoolean("WONDER_SDK_INSTALL", true)) {
                bmsStatEvent(StatEvents.INSTALL, "用户安装后首次进入应用", null);
                umengEvent(StatEvents.INSTALL, null);
                SpUtils.putBoolean("WONDER_SDK_INSTALL", false);
            }
            bmsStatEvent(StatEvents.GET_CONFIG, "获取下发配置-是否打开隐私协议/实名认证", null);

            // privacyOpen equal to 1 goes through the consent screen (which itself skips ahead if
            // consent is stored); any other value treats privacy as accepted at once.
            if (config.privacyOpen == 1) {
                showPrivacy(config.privacyLink, config.termsLink);
            } else {
                CommonSdk.getInstance().onPrivacyAccept();
            }
        }

    }

    /**
     * Lets callers on any thread post UI work such as starting the privacy screen.
     */
    public Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Overload that uses fixed default privacy and terms pages.
     */
    public static void showPrivacy() {
        showPrivacy("http://www.sdk-docs.example/#/privacy_nt",
                "http://www.sdk-docs.example/#/terms_nt");
    }

    /**
     * 显示隐私协议界面
     */
    public static void showPrivacy(String privacyLink, String termsLink) {
        try {
            // Runs on the main thread; if PRIVACY_KEY is stored true the screen is skipped and
            // onPrivacyAccept runs directly, otherwise PrivacyActivity opens with both links, with
            // NEW_TASK because it starts from the application context.
            getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!SpUtils.getBoolean("PRIVACY_KEY", false)) {
                            Intent intent = new Intent(AppContext.getContext(), PrivacyActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra(PrivacyActivity.PRIVACY_LINK_EXTRA, privacyLink);
                            intent.putExtra(PrivacyActivity.TERMS_LINK_EXTRA, termsLink);
                            AppContext.getContext().startActivity(intent);
                        } else {
                            CommonSdk.getInstance().onPrivacyAccept();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A failed read of the consent flag is reported as not accepted.
     */
    public static boolean isPrivacyAccept() {
        try {
            return SpUtils.getBoolean("PRIVACY_KEY", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void registerCallback(PrivacyCallback privacyCallback) {
        privacyCallbacks.add(privacyCallback);
    }

    /**
     * Runs before the union flush and the permission step in onPrivacyAccept.
     */
    public void notifyPrivacyAccept() {
        for (PrivacyCallback p : privacyCallbacks) {
            p.onPrivacyAccept();
        }
    }

    /**
     * Step after consent: records the stat point, notifies listeners, asks the union library to
     * send pending stats at once (skipped if absent), then starts the permission check.
     */
    public void onPrivacyAccept() {
        AppContext.recordStatPoint(StatPoint.PRIVACY_ACCEPT);
        notifyPrivacyAccept();
        try {
            Class.forName("com.mellador.unionsdk.UnionSdkUtils")
                    .getMethod("sendRightNow")
                    .invoke(null);
        } catch (Exception e) {

        }
        requestPermission();
    }

    /**
     * 6.0以上需要检查权限申请了没有
     */
    private void checkRuntimePermissions(Context context) {
        // Gathers each of the four permissions not yet granted; only whether the list is empty
        // matters below.
        List<String> permissions = new ArrayList<>();

        //检查电话权限是否有
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        //定位权限检查
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // With every permission already held the grant path runs directly; otherwise the request
        // screen opens only before the first game entry, and later launches with missing
        // permissions go on as if the request was cancelled.
        if (permissions.size() == 0) {
            if (permissionListener != null) {
                permissionListener.onPermissionGranted();
            }
        } else {
            // The first-enter flag is cleared only by reportEnterGame, so the request screen can
            // reopen on each launch until a game entry has been reported.
            if (SpUtils.getBoolean("WONDER_SDK_FIRST_ENTER_GAME", true)) {
                try {
                    //没有通过权限检测，跳转检测
                    Intent intent = new Intent(AppContext.getContext(), RequestActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (permissionListener != null) {
                permissionListener.onPermissionCancel();
            }
        }
    }

    /**
     * 获取权限dispatch
     */
    private void dispatchPermissionCheck() {
        // Below Android 6.0 permissions are granted at install, so the grant path runs without any
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkRuntimePermissions(AppContext.getContext());
        } else {
            if (permissionListener != null) {
                permissionListener.onPermissionGranted();
            }
        }
    }

    public void requestPermission() {
        dispatchPermissionCheck();
    }

    /**
     * The union library's initAdv is preferred; without it StatSdk is initialised with the Umeng
     * device id. Every failure, including a missing StatSdk, is ignored.
     */
    public static void initAdv(){
        try{
            try {
                Class.forName("com.mellador.unionsdk.UnionSdkUtils")
                        .getMethod("initAdv")
                        .invoke(null);
            } catch (ClassNotFoundException e) {
                Class<?> statSdkClass = Class.forName("com.mellador.stat.StatSdk");
                Object statSdkInstance = statSdkClass.getDeclaredMethod("getInstance", Context.class).invoke(null, AppContext.getContext());
                statSdkClass.getDeclaredMethod("init", String.class).invoke(statSdkInstance, DeviceConfig.getDeviceId(AppContext.getContext()));
            }


        }catch (Exception ignored){

        }

    }

    /**
     * Sends the enter-game event to both reporters, tagged "首次" on the first entry and "非首次"
     * afterwards; clearing the flag here also stops later launches from opening the permission
     * screen.
     */
    private static void reportEnterGame() {

        if (SpUtils.getBoolean("WONDER_SDK_FIRST_ENTER_GAME", true)) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("tab", "首次");

            // Umeng takes an Object-valued map, so the same tab entry is built twice with
            // different value types.
            LinkedHashMap<String, Object> objectLinkedHashMap = new LinkedHashMap<>();
            objectLinkedHashMap.put("tab", "首次");
            CommonSdk.getInstance().bmsStatEvent(StatEvents.ENTER_GAME, "用户进入游戏", map);
            CommonSdk.getInstance().umengEvent(StatEvents.ENTER_GAME, objectLinkedHashMap);
            SpUtils.putBoolean("WONDER_SDK_FIRST_ENTER_GAME", false);
        } else {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("tab", "非首次");
            LinkedHashMap<String, Object> objectLinkedHashMap = new LinkedHashMap<>();
            objectLinkedHashMap.put("tab", "非首次");
            CommonSdk.getInstance().bmsStatEvent(StatEvents.ENTER_GAME, "用户进入游戏", map);
            CommonSdk.getInstance().umengEvent(StatEvents.ENTER_GAME, objectLinkedHashMap);
        }

        // Asks the union library to send pending stats now so the entry event is not held back;
        // skipped when the library is absent.
        try{
            Class.forName("com.mellador.unionsdk.UnionSdkUtils")
                    .getMethod("sendRightNow")
                    .invoke(null);
        } catch (Exception e){

        }

    }

    /**
     * 用户是否已经实名认证
     */
    public static boolean isUserAuth() {
        // False when the flag was never stored.
        return SpUtils.getBoolean("REAL_NAME_AUTH", false);
    }

    /**
     * 通过身份证号码获取年龄，如果没有实名认证则返回-1
     */
    public static int getUserAge() {
        // -1 means no stored ID; 0 means an ID exists but decoding, parsing or the current-date
        // read failed.
        int age = -1;
        String userIdentified = SpUtils.getString("USER_IDENTIFIED", "");
        if (!TextUtils.isEmpty(userIdentified)) {
            age = 0;
            try {
                try {
                    // The decoded value is the 18-character ID number, whose characters 7 to 10 are
                    // the birth year; age is the year difference only, so someone born late in the
                    // year counts as a year older until their birthday.
                    int birthYear = Integer.parseInt(CodecUtils.decode(userIdentified).substring(6, 10));
                    String curDate = TimeUtils.getCurrentDate();
                    if (!TextUtils.isEmpty(curDate)) {
                        // Takes the part before the first dash as the year; for example a
                        // difference of 15 lands in the 8–15 band in rechargeConfirm.
                        int curYear = Integer.parseInt(curDate.split("-")[0]);
                        age = curYear - birthYear;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Throwable e) {
            }
        }

        return age;
    }

    /**
     * 获取当前用户身份证号
     */
    public static String getUserIdentified() {
        // Returns the stored value as kept (getUserAge decodes it before use), or empty when
        // nothing is stored or the read fails.
        String userIdentified = "";
        try {
            userIdentified = SpUtils.getString("USER_IDENTIFIED", "");
        } catch (Exception ignored) {

        }
        return userIdentified;
    }

    /**
     * 唤醒实名认证界面
     */
    public static void showAuth() {
        // Delegates to AuthManager with all three flags false.
        AuthManager.getInstance().showAuthDialog(false, false, false);
    }

    /**
     * 充值验证，根据年龄检测本月是否允许充值。
     *
     * @return 是否允许充值
     */
    public static boolean rechargeConfirm(int money) {
        //逻辑:
        //年龄                 可充值金额
        //小于8岁              不能充值
        //8至15岁包含          每月充值累计不得超过200元，单次充值不得超过50元。
        //16至17岁包含         每次充值不得超过100元，每月充值不得超过400元。
        //18岁                 完全开放
        int age = getUserAge();
        // A negative age means no stored ID: a toast asks for real-name auth, using the current
        // activity if there is one and the application context otherwise, and the payment is
        // refused.
        if (age < 0) {
            if (AppContext.getCurrentActivity() != null) {
                Toast.makeText(AppContext.getCurrentActivity(), "请先完成用户实名认证", Toast.LENGTH_SHORT).show();
            } else if (AppContext.getContext() != null) {
                Toast.makeText(AppContext.getContext(), "请先完成用户实名认证", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        // Adults of 18 and over match no branch below, keep both limits at 0 and so stay
        // confirmed.
        boolean isConfirm = true;
        //单次充值限额
        int singleLimit = 0;
        //每月充值限额
        int monthlyLimit = 0;

        // Limits are in fen, so 5000 is 50 yuan per payment and 20000 is 200 yuan per month; money
        // must be in the same unit. An age of 0 from a failed parse lands here and is refused.
        if (age < 8) {    //小于8岁
            isConfirm = false;
            showLimitDialog("您未满8周岁，无法充值！");
        } else if (age >= 8 && age < 16) { //8-15岁，单次充值限额50元，每月累错限额200元
            isConfirm = false;
            singleLimit = 5000;
            monthlyLimit = 20000;
        } else if (age >= 16 && age < 18) { //16-17周岁，单次充值限额100元，每月累计限额400
            isConfirm = false;
            singleLimit = 10000;
            monthlyLimit = 40000;
        }

        // Only the two minor bands reach this check. Example, age 12: 15000 already this month and
        // a payment of 6000 breaks the single limit 5000 first, so the single-payment message is
        // shown rather than the monthly one.
        if (monthlyLimit > 0) {  //检查月累充
            int monthlyAmount = getMonthlyRecharge();
            if (logEnabled) {
                Logger.log(CommonSdk.class.getName(), monthlyAmount + "===cur month recharge");
            }
            // Only strictly greater fails: 15000 + 4000 = 19000 passes, 15000 + 5000 = 20000 also
            // passes, 15000 + 5001 fails.
            if (money > singleLimit || (monthlyAmount + money) > monthlyLimit) {
                isConfirm = false;
                if (money > singleLimit) {  //单次充值超限额
                    // The message is chosen by matching the limit constants, so a changed limit
                    // above must be matched here or no dialog appears.
                    if (singleLimit == 5000) {
                        showLimitDialog("您未满16周岁，单次充值金额不得超过50元");
                    } else if (singleLimit == 10000) {
                        showLimitDialog("您未满18周岁，单次充值金额不得超过100元");
                    }
                } else if ((monthlyAmount + money) > monthlyLimit) {  //月累充超限额
                    if (monthlyLimit == 20000) {
                        showLimitDialog("您未满16周岁，每月充值金额累计不得超过200元，" +
                                "未成年账号充值金额已达上限，无法充值");
                    } else if (monthlyLimit == 40000) {
                        showLimitDialog("您未满18周岁，每月充值金额累计不得超过400元，" +
                                "未成年账号充值金额已达上限，无法充值");
                    }
                }
            } else {
                isConfirm = true;
            }
        }

        return isConfirm;
    }


    /**
     * Does nothing without a current activity; otherwise builds or reuses the shared dialog on
     * that activity's UI thread.
     */
    private static void showLimitDialog(final String tips) {
        final Activity currentActivity = AppContext.getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentActivity == null) {
                    return;
                }
                // A finishing activity cannot host a dialog, so the message is dropped.
                if (currentActivity.isFinishing()) {
                    return;
                }

                TextView tipsText = null;
                // The dialog is kept in a static field; later calls in the same activity only swap
                // the text and reshow it, and another activity gets a dialog of its own.
                if (alertDialog == null || alertDialog.getOwnerActivity() != currentActivity) {
                    View v = LayoutInflater.from(currentActivity).inflate(R.layout.dlg_play_time_limit, null);
                    // Only the tips text and the confirm button of the shared layout are used
                    // here; the exit tip stays hidden.
                    v.findViewById(R.id.tv_exit_tips).setVisibility(View.GONE);
                    TextView sureBtn = v.findViewById(R.id.btn_sure);
                    tipsText = v.findViewById(R.id.tv_tips);
                    v.findViewById(R.id.tv_exit_tips).setVisibility(View.GONE);

                    // Not cancelable, so only the confirm button dismisses it; the transparent
                    // window background leaves only the inflated layout drawn.
                    alertDialog = new AlertDialog.Builder(currentActivity, R.style.Theme_AppCompat_Light_Dialog_Alert)
                            .setView(v)
                            .setCancelable(false)
                            .create();
                    alertDialog.setOwnerActivity(currentActivity);
                    sureBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                        }
                    });

                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog.show();
                } else {
                    // tipsText comes from the reused dialog's view; the text is set after show so
                    // the first build and the reuse path both update the same TextView.
                    tipsText = alertDialog.findViewById(R.id.tv_tips);
                    if (!alertDialog.isShowing()) {
                        alertDialog.show();
                    }
                }
                // Tips go through Html.fromHtml, so markup in the message is rendered; an empty
                // tip leaves the previous text.
                if (!TextUtils.isEmpty(tips)) {
                    tipsText.setText(Html.fromHtml(tips));
                }
            }
        });


    }

    /**
     * 充值成功累计月充值金额
     */
    public static void rechargeSuccess(int money) {
        // Stored as "yyyyMM_total" in fen; the month prefix lets getMonthlyRecharge restart at 0
        // in a new month, e.g. a total of 15000 plus 3000 is stored as the current month followed
        // by _18000.
        int monthCount = getMonthlyRecharge();
        String cur = new SimpleDateFormat("yyyyMM").format(System.currentTimeMillis()) + '_' + (monthCount + money);
        SpUtils.putString("WONDER_SDK_RECHARGE_MONTHLY", cur);
        if (logEnabled) {
            Logger.log(CommonSdk.class.getName(), getMonthlyRecharge() + "===recharge count");
        }
    }

    /**
     * 获取当月充值金额（单位：分）
     */
    private static int getMonthlyRecharge() {
        // A record from an earlier month, a malformed value or a missing key all yield 0.
        String cur = SpUtils.getString("WONDER_SDK_RECHARGE_MONTHLY", "");
        int monthCount = 0;
        if (!TextUtils.isEmpty(cur)) {
            try {
                String date = cur.split("_")[0];
                String count = cur.split("_")[1];
                if (date.equals(new SimpleDateFormat("yyyyMM").format(System.currentTimeMillis()))) {
                    monthCount = Integer.parseInt(count);
                }
            } catch (Exception ignored) {
            }
        }
        return monthCount;
    }

    /**
     * Affects only the recharge log lines.
     */
    public static void setLogEnable(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * @param actionId        事件id
     * @param actionName      事件名称
     * @param customActionMap 自定义上报字段
     */
    public void bmsStatEvent(String actionId, String actionName,
                           LinkedHashMap<String, String> customActionMap) {
        // Reflective so the stat library stays optional; a missing class or method silently drops
        // the event.
        try {
            Class.forName("com.mellador.stat.core.StatAgent")
                    .getMethod("storeEvent", String.class, String.class, LinkedHashMap.class)
                    .invoke(null, actionId, actionName, customActionMap);
        } catch (Exception ignored) {

        }
    }

    /**
     * @param actionId        事件id
     * @param customActionMap 自定义上报字段
     */
    public void umengEvent(String actionId, LinkedHashMap<String, Object> customActionMap) {
        // A null or empty map sends a plain event; otherwise the map goes along as event
        // attributes.
        if (customActionMap != null && customActionMap.size() > 0) {
            //带有自定义字段的行为
            MobclickAgent.onEventObject(AppContext.getContext(), actionId, customActionMap);
        } else {
            //不带自定义字段的行为
            MobclickAgent.onEvent(AppContext.getContext(), actionId);
        }
    }


    /**
     *  @param actionId            事件id
     *  @param customActionString  自定义Json数据 例如：{"KEY":"value","KEY":"value",……}
     * */
    public static void UMEvent(String actionId, String customActionString) {
        // Gson parses the JSON into a raw HashMap, so JSON numbers arrive as Double; malformed
        // JSON is caught and only printed.
        try {
            if (TextUtils.isEmpty(customActionString)) {
                //不带自定义字段的行为
                MobclickAgent.onEvent(AppContext.getContext(), actionId);
            } else {
                //带有自定义字段的行为
                HashMap<String, Object> customActionMap = new Gson().fromJson(customActionString, HashMap.class);
                MobclickAgent.onEventObject(AppContext.getContext(), actionId, customActionMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any earlier callback; passing null stops the grant notice.
     */
    public static void registerPermissionCallback(PermissionCallback callback) {
        permissionCallback = callback;
    }

    public void showPrivacyContent() {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Without a current activity the request is dropped; before any config has loaded,
                // the default OtherConfig's privacyLink is used.
                if (AppContext.getCurrentActivity() != null) {
                    if (config == null) {
                        config = new OtherConfig();
                    }
                    Intent intent = new Intent(AppContext.getCurrentActivity(), BrowserActivity.class);
                    intent.putExtra("url", config.privacyLink);
                    AppContext.getCurrentActivity().startActivity(intent);
                }
            }
        });
    }

    /**
     * Fixed version string reported by the SDK.
     */
    public String getCommonSdkVersion(){
        return "1.0.6.3.6";
    }

    private static final class InstanceHolder {
        private static final CommonSdk INSTANCE = new CommonSdk();
    }

    /**
     * Private so getInstance is the only way to get the instance.
     */
    private CommonSdk() {
    }
}

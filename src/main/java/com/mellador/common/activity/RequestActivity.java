/*
 * Transparent activity that collects the runtime permissions the SDK wants and passes the outcome
 * to CommonSdk.permissionListener. On Android M and later it checks four permissions, explains the
 * missing ones in a dialog that cannot be cancelled, requests them with code 1024, and reports
 * each result to both stat channels. init is called when nothing was missing or everything was
 * granted; otherwise clear is called. Below M it calls init at once. Where it calls the listener,
 * the activity finishes first.
 */
package com.mellador.common.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.mellador.common.CommonSdk;
import com.mellador.common.utils.StatEvents;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class RequestActivity extends Activity {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyStatusBarColor(int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(colorId));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  // 设置成透明

        // Makes the window fill the screen whatever size the theme gives it by default.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        applyStatusBarColor(android.R.color.transparent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestMissingPermissions();
        } else {
            if (CommonSdk.permissionListener != null) {
                finish();
                CommonSdk.permissionListener.init();
            }
        }
    }

    /**
     * 检查权限是否有设和请求
     */
    private void requestMissingPermissions() {

        List<String> permissions = new ArrayList<>();
        // Each permission is checked on its own, so the list holds only those not yet granted, in
        // this fixed order.
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // Nothing is missing, so the dialog is skipped and init is called directly.
        if (permissions.size() == 0) {
            if (CommonSdk.permissionListener != null) {
                finish();
                CommonSdk.permissionListener.init();
            }
        } else {
            showPermissionRationale(permissions);
        }
    }

    /**
     * An empty result array counts as not granted. Android returns one when the request is
     * interrupted.
     */
    private boolean allGranted(int[] grantResults) {
        for (int gr : grantResults) {
            if (gr == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        reportPermissionResults(permissions);

        // Every other outcome ends in clear, including a partial grant. Example: results of
        // GRANTED and DENIED make allGranted return false.
        if (requestCode == 1024 && allGranted(grantResults)) {
            if (CommonSdk.permissionListener != null) {
                finish();
                CommonSdk.permissionListener.init();
            }
        } else {
            if (CommonSdk.permissionListener != null) {
                finish();
                CommonSdk.permissionListener.clear();
            }
        }
    }

    /**
     * 权限弹窗结果上报
     */
    private void reportPermissionResults(String[] permissions) {
        // Reports each permission's state as read again with checkSelfPermission, not as taken
        // from grantResults.
        for (String permission : permissions) {
            LinkedHashMap<String, String> stat = new LinkedHashMap<>();
            LinkedHashMap<String, Object> statE = new LinkedHashMap<>();
            if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                stat.put("tab", permission + "_允许");
                statE.put("tab", permission + "_允许");
            } else {
                stat.put("tab", permission + "_禁止");
                statE.put("tab", permission + "_禁止");
            }

            CommonSdk.getInstance().bmsStatEvent(StatEvents.PERMISSION_RESULT, "权限获取结果", stat);
            CommonSdk.getInstance().umengEvent(StatEvents.PERMISSION_RESULT, statE);
        }
    }

    private void showPermissionRationale(final List<String> permissions) {

        // Only phone, location and write-storage get a line each; READ_EXTERNAL_STORAGE adds no
        // line of its own.
        String msg = "游戏基本功能将使用您如下权限：\n";
        for (String permission : permissions) {
            if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                msg += "•电话：获取设备唯一标识\n";
            }
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                msg += "•定位：获取设备定位信息\n";
            }

            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                msg += "•存储：游戏需要存储信息\n";
            }
        }

        msg += "拒绝权限会导致游戏无法进行";

        // With setCancelable(false), OK is the only way out of the dialog, and it starts the
        // system request.
        new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setCancelable(false)
                .setMessage(msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestAllPermissions(permissions);
                    }
                })
                .create().show();
    }

    /**
     * Turns the list into an array for requestPermissions. 1024 is the request code that
     * onRequestPermissionsResult checks for.
     */
    private void requestAllPermissions(List<String> permissions) {
        String[] requestPermissions = new String[permissions.size()];
        permissions.toArray(requestPermissions);

        requestPermissions(requestPermissions, 1024);
    }
}

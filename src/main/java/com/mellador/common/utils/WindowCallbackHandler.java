/*
 * Serves as the invocation handler of a Window.Callback proxy. Every call goes to the wrapped
 * callback except back-key events, which are consumed so the activity never sees them. Releasing
 * back asks before ending the game, which finishes this activity and the launcher one, then kills
 * the process.
 */
package com.mellador.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;
import android.view.KeyEvent;
import android.view.Window;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Forwards every window callback to the original one, except the back key: that asks before the
 * game exits.
 */
public class WindowCallbackHandler implements InvocationHandler {
    private Activity activity;
    private Window.Callback callback;

    public WindowCallbackHandler(Activity activity, Window.Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Both the down and the up event return true; the dialog opens only on ACTION_UP, so one
        // press opens one dialog.
        if ("dispatchKeyEvent".equals(method.getName()) && args != null && args[0] instanceof KeyEvent
                && ((KeyEvent) args[0]).getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (((KeyEvent) args[0]).getAction() == KeyEvent.ACTION_UP) {
                showExitDialog();
            }
            return true;
        }
        try {
            return method.invoke(callback, args);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so callers see the wrapped callback's own exception.
            throw e.getCause();
        }
    }

    private void showExitDialog() {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                        if (AppContext.getMainActivity() != null) {
                            AppContext.getMainActivity().finish();
                        }
                        // Runs after both finish calls, so the main activity is already finishing
                        // when the process ends.
                        Process.killProcess(Process.myPid());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}

/*
 * Transparent host activity that exists to give AuthManager an Activity on which to show its auth
 * dialog. The window background and status bar are cleared before it hands itself over.
 */
package com.mellador.common.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.mellador.common.AuthManager;

public class AuthActivity extends Activity {

    /**
     * From Lollipop on, sets a translucent status bar whose background the system draws in the
     * given colour resource. Earlier versions are left as they are.
     */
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

        applyStatusBarColor(android.R.color.transparent);
        AuthManager.getInstance().showAuthDialog(this);
    }
}

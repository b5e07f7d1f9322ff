/*
 * Shows the consent dialog for the app's privacy terms and acts on the answer. On creation it
 * reports PRIVACY_SHOW to both stat channels and asks the union SDK, if present, to send at once.
 * Agreeing stores PRIVACY_KEY as true, closes the dialog and calls CommonSdk.onPrivacyAccept.
 * Declining finishes this and the main activity and kills the process. Back presses are swallowed,
 * so one of the two buttons must be chosen, and the two links open BrowserActivity with the URLs
 * from the intent extras.
 */
package com.mellador.common.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellador.common.CommonSdk;
import com.mellador.common.R;
import com.mellador.common.utils.AppContext;
import com.mellador.common.utils.ColorClickableSpan;
import com.mellador.common.utils.SpUtils;
import com.mellador.common.utils.StatEvents;

import java.util.LinkedHashMap;

public class PrivacyActivity extends Activity {

    /**
     * Intent extra naming the privacy-policy URL, which onCreate hands to a PrivacyLinkSpan;
     * TERMS_LINK_EXTRA below works the same way for the terms link.
     */
    public static final String PRIVACY_LINK_EXTRA = "PRIVACY_LINK_KEY";
    public static final String TERMS_LINK_EXTRA = "TERMS_LINK_KEY";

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
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_privacy);
        // 上报隐私弹窗显示

        CommonSdk.getInstance().bmsStatEvent(StatEvents.PRIVACY_SHOW, "隐私弹窗显示", null);
        CommonSdk.getInstance().umengEvent(StatEvents.PRIVACY_SHOW, null);

        // 强制立即上报
        try {
            // Done by reflection, so the dialog still shows when the union SDK class is absent;
            // any failure is ignored.
            Class.forName("com.mellador.unionsdk.UnionSdkUtils")
                    .getMethod("sendRightNow")
                    .invoke(null);
        } catch (Exception e) {
        }

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  // 设置成透明

        applyStatusBarColor(android.R.color.transparent);

        // 横屏
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the wrapper width is fixed at 300 dp, for example 825 px at density
            // 2.75. The params object is changed before the first layout pass, so the new width
            // applies.
            View wrapper = findViewById(R.id.fl_wrapper);
            ViewGroup.LayoutParams params = wrapper.getLayoutParams();
            params.width = (int) (300 * getResources().getDisplayMetrics().density);
        }

        // Either extra may be absent. The span then passes a null url, and BrowserActivity shows a
        // blank screen for that.
        String privacyLink = getIntent().getStringExtra(PRIVACY_LINK_EXTRA);
        String termLink = getIntent().getStringExtra(TERMS_LINK_EXTRA);
        final String USER_PROTOCOL = "用户协议";
        final String PRIVACY_PROTOCOL = "隐私政策";
        SpannableString userProtocol = new SpannableString(USER_PROTOCOL);
        // The span covers the whole label, from 0 to its length, and SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps it from spreading onto text appended next to it in the builder.
        userProtocol.setSpan(new PrivacyLinkSpan(termLink, Color.parseColor("#000000"), Color.parseColor("#000000")),
                0, USER_PROTOCOL.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        SpannableString privacyProtocol = new SpannableString(PRIVACY_PROTOCOL);
        privacyProtocol.setSpan(new PrivacyLinkSpan(privacyLink, Color.parseColor("#000000"), Color.parseColor("#000000")),
                0, PRIVACY_PROTOCOL.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Plain text is built with the two spanned labels spliced in, and their spans carry over
        // into the builder.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("我们非常重视您的隐私和个人信息保护，本应用需要获取 读写设备储存（用于读取和写入游戏进度）、读取手机状态信息（用于获取IMEI码以保证奖励发放和游戏进度记录）" +
                "，经过您的同意才会在实现对应功能或服务时使用。\n");
        ssb.append("详细信息请查看 ");
        ssb.append(userProtocol);
        ssb.append(" 和 ");
        ssb.append(privacyProtocol);
        ssb.append("，您同意并接受全部条款后方可体验本游戏。\n");

        findViewById(R.id.union_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both stat events are recorded first. Then this dialog and the main activity are
                // finished and the process is killed, so the app does not continue without
                // consent.
                try {
                    LinkedHashMap<String, String> stat = new LinkedHashMap<>();
                    stat.put("tab", "取消");
                    CommonSdk.getInstance().bmsStatEvent(StatEvents.PRIVACY_CLICK, "隐私弹窗操作", stat);

                    LinkedHashMap<String, Object> statE = new LinkedHashMap<>();
                    statE.put("tab", "取消");
                    CommonSdk.getInstance().umengEvent(StatEvents.PRIVACY_CLICK, statE);

                    finish();
                    if (AppContext.getMainActivity() != null) {
                        AppContext.getMainActivity().finish();
                    }
                    Process.killProcess(Process.myPid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.union_btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LinkedHashMap<String, String> stat = new LinkedHashMap<>();
                stat.put("tab", "确定");
                CommonSdk.getInstance().bmsStatEvent(StatEvents.PRIVACY_CLICK, "隐私弹窗操作", stat);

                LinkedHashMap<String, Object> statE = new LinkedHashMap<>();
                statE.put("tab", "确定");
                CommonSdk.getInstance().umengEvent(StatEvents.PRIVACY_CLICK, statE);
                // Stored before onPrivacyAccept, so on the next launch the observer's constructor
                // reads true and initialises Umeng straight away.
                SpUtils.putBoolean("PRIVACY_KEY", true);
                finish();
                CommonSdk.getInstance().onPrivacyAccept();
            }
        });

        // LinkMovementMethod is what makes the spans respond to taps; without it they would be
        // drawn but not clickable.
        TextView tvTips = findViewById(R.id.msg);

        tvTips.setText(ssb);
        tvTips.setMovementMethod(LinkMovementMethod.getInstance());

        // 确定和取消按钮水平排列
        try {
            // When meta-data PRIVACY_BUTTON equals HORIZONTAL, ignoring case, the buttons are
            // placed side by side with new labels and a fixed 105 × 35 dp size. Any other value,
            // or no key, keeps the arrangement from the layout file.
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null && appInfo.metaData.containsKey("PRIVACY_BUTTON")) {
                String value = appInfo.metaData.getString("PRIVACY_BUTTON");
                if (value.equalsIgnoreCase("HORIZONTAL")) {
                    LinearLayout llBotBtn = findViewById(R.id.ll_bottom_btn);
                    llBotBtn.setOrientation(LinearLayout.HORIZONTAL);
                    TextView cancelButton = findViewById(R.id.union_btn_cancel);
                    cancelButton.setText("不同意");
                    cancelButton.setBackground(getResources().getDrawable(R.drawable.btn_white_bg));
                    cancelButton.setPadding(0, 0, 0, 0);

                    TextView btnSure = findViewById(R.id.union_btn_sure);
                    btnSure.setText("同意并继续");

                    // At density 2.75 the buttons are 288 × 96 px: 105 × 2.75 = 288.75 and 35 ×
                    // 2.75 = 96.25, both truncated.
                    int width = (int)(105 * getResources().getDisplayMetrics().density);
                    int height = (int)(35 * getResources().getDisplayMetrics().density);
                    // Both buttons share this one params object, so they get the same size and
                    // margins.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                    params.topMargin = 0;
                    params.bottomMargin = (int)(1 * getResources().getDisplayMetrics().density);
                    params.leftMargin = (int)(15 * getResources().getDisplayMetrics().density);
                    params.rightMargin = (int)(15 * getResources().getDisplayMetrics().density);
                    btnSure.setLayoutParams(params);
                    cancelButton.setLayoutParams(params);
                    // Removing and re-adding the buttons fixes their order, with decline on the
                    // left and agree on the right.
                    llBotBtn.removeAllViews();
                    llBotBtn.addView(cancelButton);
                    llBotBtn.addView(btnSure);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning true for back key-down stops the default handling; every other key goes to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Clickable span that opens its url in BrowserActivity. As an inner class, it starts that
     * activity through the enclosing PrivacyActivity.
     */
    public class PrivacyLinkSpan extends ColorClickableSpan {
        private String url;

        public PrivacyLinkSpan(String url, int normalColor, int pressedColor) {
            super(normalColor, pressedColor, true);
            this.url = url;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(PrivacyActivity.this, BrowserActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }
}

/*
 * Runs the real-name check and the daily play limit for minors. The three-argument showAuthDialog
 * saves the request in fields and opens AuthActivity, whose dialog, built by
 * showAuthDialog(Activity), reads those fields and checks the name and ID number. It then either
 * posts them to the server on a worker thread or accepts them at once, and acceptance stores the
 * REAL_NAME_AUTH flag and the encoded number. For an authed user under 18, onResume and onPause
 * count play time into one preference string, and a posted runnable opens a dialog that ends the
 * process when today's 90 minutes run out.
 */
package com.mellador.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mellador.common.activity.AuthActivity;
import com.mellador.common.utils.AppContext;
import com.mellador.common.utils.CodecUtils;
import com.mellador.common.utils.ConfigManager;
import com.mellador.common.utils.SpUtils;
import com.mellador.common.utils.TimeUtils;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;

/**
 * Real-name auth on AuthActivity, and the daily play-time limit of authenticated minors.
 */
public class AuthManager {
    /**
     * Equals 5,400,000 ms; the 1000L operand makes the product a long.
     */
    private static final long PLAY_TIME_LIMIT = 90 * 60 * 1000L;    // 未成年人每天90分钟

    /**
     * Defaults that startAuth passes on; the three-argument showAuthDialog takes its own values
     * instead.
     */
    private boolean useApiAuth = false;
    private boolean testAuth = false;

    // 当前的认证请求
    private boolean force = false;
    /**
     * Copied from the last showAuthDialog(force, ...) call and read when AuthActivity's dialog is
     * built and submitted, so that call must come first.
     */
    private boolean requestApiAuth = false;
    private boolean requestTestAuth = false;

    /**
     * Elapsed-realtime mark of when counting began, or -1 while not counting; onResume checks it
     * so the limit is not posted twice, and stopCount uses it to add the running stretch.
     */
    private long resumeTime = -1;
    private AlertDialog limitDialog;

    /**
     * Stops the count first so the time up to now is saved and resumeTime is reset, then shows the
     * limit dialog.
     */
    private final Runnable limitRunnable = new Runnable() {
        @Override
        public void run() {
            stopCount();
            showPlayTimeLimit();
        }
    };

    private AuthManager() {
    }

    public static AuthManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setUseApiAuth(boolean useApiAuth) {
        this.useApiAuth = useApiAuth;
    }

    public void setTestAuth(boolean testAuth) {
        this.testAuth = testAuth;
    }

    /**
     * Only the stored flag is read, so once accepted the user stays authed across launches.
     */
    public boolean isAuthed() {
        return SpUtils.getBoolean("REAL_NAME_AUTH", false);
    }

    /**
     * Does nothing for an authed user; otherwise asks with force true, so the dialog can't be
     * closed without submitting.
     */
    public void startAuth() {
        if (!isAuthed()) {
            showAuthDialog(true, useApiAuth, testAuth);
        }
    }

    /**
     * 打开AuthActivity，它创建后显示认证弹窗
     */
    public void showAuthDialog(boolean force, boolean useApiAuth, boolean testAuth) {
        this.force = force;
        this.requestApiAuth = useApiAuth;
        this.requestTestAuth = testAuth;
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an activity.
        Intent intent = new Intent(AppContext.getContext(), AuthActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }

    /**
     * Shows the auth dialog on AuthActivity; closing the dialog finishes the activity.
     */
    public void showAuthDialog(final Activity activity) {
        View v = LayoutInflater.from(activity).inflate(R.layout.dlg_auth, null);
        final EditText etName = v.findViewById(R.id.et_name);
        final EditText etIdNumber = v.findViewById(R.id.et_id_number);
        // With force set the dialog is not cancelable and its close button is hidden, so only an
        // accepted submit closes it.
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setView(v)
                .setCancelable(!force)
                .create();
        // Cancelling, possible only when not forced, also finishes AuthActivity so it does not
        // stay behind empty.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                activity.finish();
            }
        });
        View closeBtn = v.findViewById(R.id.btn_close_auth);
        closeBtn.setVisibility(force ? View.GONE : View.VISIBLE);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                activity.finish();
            }
        });
        v.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = etName.getText().toString().trim();
                String number = etIdNumber.getText().toString().trim();
                // Checks run in order: empty name, then the ID number format; only after both pass
                // is the server asked, or, with requestApiAuth false, the number accepted without
                // any call. A failed check shows a toast and leaves the dialog open.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(activity, "请输入真实姓名", Toast.LENGTH_SHORT).show();
                } else if (!isIdNumber(number)) {
                    Toast.makeText(activity, "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
                } else if (requestApiAuth) {
                    apiAuth(activity, dialog, name, number);
                } else {
                    onAuthAccepted(activity, dialog, number);
                }
            }
        });
        // Clears the window background so only the layout's own background is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * 18位，第7到14位是真实的出生日期
     */
    private static boolean isIdNumber(String number) {
        // Only the length and the eight birth-date characters are checked, so the other ten,
        // including a final X, may be anything. Non-lenient parsing rejects a month of 13 or a day
        // of 32 instead of rolling it over.
        if (number.length() != 18 || !number.substring(6, 14).matches("\\d{8}")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            format.parse(number.substring(6, 14));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs the request off the main thread and hands the result back with runOnUiThread, where a
     * refusal shows a toast and keeps the dialog open for another try.
     */
    private void apiAuth(final Activity activity, final AlertDialog dialog, final String name, final String number) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String msg;
                try {
                    // serverUrl comes from the asset config; a missing key throws and ends in the
                    // retry message below.
                    String serverUrl = new JSONObject(ConfigManager.getInstance().getConfigJson()).getString("serverUrl");
                    HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl
                            + (requestTestAuth ? "/auth/test" : "/auth")).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    // Sends name and idNumber URL-encoded as a form body to /auth, or to
                    // /auth/test when requestTestAuth is set.
                    String body = "name=" + URLEncoder.encode(name, "UTF-8")
                            + "&idNumber=" + URLEncoder.encode(number, "UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    JSONObject answer = new JSONObject(ConfigManager.read(conn.getInputStream()));
                    // Only code 0 counts as accepted (msg null); any other code, or none, gives
                    // the server's msg or the default failure text.
                    msg = answer.optInt("code", -1) == 0 ? null : answer.optString("msg", "实名认证失败");
                } catch (Exception e) {
                    // Network, timeout and JSON errors all end here.
                    msg = "实名认证失败，请稍后重试";
                }
                final String refusal = msg;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (refusal == null) {
                            onAuthAccepted(activity, dialog, number);
                        } else {
                            Toast.makeText(activity, refusal, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Stores the flag and the Base64 of the number, then closes the dialog and AuthActivity.
     */
    private void onAuthAccepted(Activity activity, AlertDialog dialog, String number) {
        SpUtils.putBoolean("REAL_NAME_AUTH", true);
        SpUtils.putString("USER_IDENTIFIED", CodecUtils.encode(number));
        dialog.dismiss();
        activity.finish();
    }

    /**
     * 已实名的未成年人开始计算今天的游戏时间，到90分钟弹出限制弹窗
     */
    public void onResume() {
        // Counts only for an authed user with an age of 0 to 17; a negative age skips it, and
        // resumeTime >= 0 means a count is already running, so a second onResume posts nothing.
        int age = CommonSdk.getUserAge();
        if (!isAuthed() || age < 0 || age >= 18 || resumeTime >= 0) {
            return;
        }
        resumeTime = SystemClock.elapsedRealtime();
        // The delay is what remains of today's limit: with 1,800,000 ms stored it is 5,400,000 -
        // 1,800,000 = 3,600,000 ms; once the limit is reached Math.max gives 0 and the dialog
        // shows at once.
        CommonSdk.getInstance().getMainHandler().postDelayed(limitRunnable,
                Math.max(0, PLAY_TIME_LIMIT - getTodayPlayTime()));
    }

    public void onPause() {
        stopCount();
    }

    /**
     * Unlike onPause, also closes a limit dialog that is showing.
     */
    public void release() {
        stopCount();
        if (limitDialog != null) {
            limitDialog.dismiss();
            limitDialog = null;
        }
    }

    private void stopCount() {
        // Removing the runnable first means a pause before the limit leaves no dialog pending.
        CommonSdk.getInstance().getMainHandler().removeCallbacks(limitRunnable);
        if (resumeTime >= 0) {
            // Adds the stretch since resumeTime to today's stored total and writes it back as
            // date_total under today's date; if the date changed meanwhile, getTodayPlayTime gives
            // 0 and the whole stretch counts for the new day.
            long total = getTodayPlayTime() + SystemClock.elapsedRealtime() - resumeTime;
            SpUtils.putString("WONDER_SDK_PLAY_TIME", TimeUtils.getCurrentDate() + '_' + total);
            resumeTime = -1;
        }
    }

    /**
     * 今天已玩的毫秒数，记录不是今天的则为0
     */
    private long getTodayPlayTime() {
        String cur = SpUtils.getString("WONDER_SDK_PLAY_TIME", "");
        try {
            // A missing value, one from another date or a malformed one (no underscore, bad
            // number) gives 0 through the catch.
            if (cur.split("_")[0].equals(TimeUtils.getCurrentDate())) {
                return Long.parseLong(cur.split("_")[1]);
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    private void showPlayTimeLimit() {
        // Shown on the activity AppContext last recorded; with none, or one that is finishing,
        // nothing is shown, though the count has already been stopped.
        final Activity activity = AppContext.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View v = LayoutInflater.from(activity).inflate(R.layout.dlg_play_time_limit, null);
        ((TextView) v.findViewById(R.id.tv_tips)).setText("您是未成年用户，今日游戏时间已达90分钟上限");
        v.findViewById(R.id.tv_exit_tips).setVisibility(View.VISIBLE);
        // The dialog's only way out: it finishes the top and main activities, then kills the
        // process.
        v.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
                if (AppContext.getMainActivity() != null) {
                    AppContext.getMainActivity().finish();
                }
                Process.killProcess(Process.myPid());
            }
        });
        // setCancelable(false) keeps back from dismissing it.
        limitDialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setView(v)
                .setCancelable(false)
                .create();
        limitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        limitDialog.show();
    }

    /**
     * The holder class creates the instance on the first getInstance call, once, under the class
     * loader's initialisation lock.
     */
    private static final class InstanceHolder {
        private static final AuthManager INSTANCE = new AuthManager();
    }
}

/*
 * Exercises the real-name flow and the minors' play-time limit under Robolectric. A call asks for
 * AuthActivity; the test builds that activity from the recorded intent, fills the dialog's name
 * and ID fields, clicks submit, then checks the toast, the stored identity and whether the dialog
 * stays open. Two tests reach the network path, one with a local SdkServer answering and one with
 * none. Two tests move the main looper's clock across onResume and onPause to reach the 90-minute
 * daily limit. Flags set on the AuthManager instance are reset in finally, and release runs after
 * every test.
 */
package com.mellador.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.EditText;

import com.mellador.common.activity.AuthActivity;
import com.mellador.common.utils.AppContext;
import com.mellador.common.utils.CodecUtils;
import com.mellador.sdkserver.SdkServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {
    private final AuthManager authManager = AuthManager.getInstance();

    @After
    public void tearDown() {
        // Release runs even after a failed test, so a limit dialog left showing is dismissed
        // before the next test starts.
        authManager.release();
    }

    /** Follows the AuthActivity start that AuthManager asked for; returns its dialog. */
    private AlertDialog openAuthActivity() {
        // Robolectric records startActivity calls instead of launching them, and this takes the
        // oldest one still recorded. That start must be AuthActivity, or the class check below
        // fails.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), started.getComponent().getClassName());
        // setup runs create, start and resume, and the auth dialog is shown during that, so the
        // latest dialog afterwards is the one to return.
        Robolectric.buildActivity(AuthActivity.class, started).setup();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Both fields are set before the click because validation reads them on submit. Idling the
     * main looper afterwards runs posted work such as toasts and dismissal.
     */
    private void submit(Dialog dialog, String name, String number) {
        ((EditText) dialog.findViewById(R.id.et_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.et_id_number)).setText(number);
        dialog.findViewById(R.id.btn_submit).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showAuthChecksNameAndIdNumberThenStoresTheIdentity() {
        CommonSdk.showAuth();
        AlertDialog dialog = openAuthActivity();
        // Opened through CommonSdk.showAuth, the close button is visible, unlike the forced API
        // path below.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_close_auth).getVisibility());
        // The number is valid here, so the name-prompt toast shows that a name of only a space is
        // refused.
        submit(dialog, " ", "110101201001010011");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        // Each number fails in one way: 17 digits instead of 18, a date part of 0230, and a letter
        // inside the date. Resetting ShadowToast makes each assertion see this round's toast.
        for (String wrong : new String[]{"11010120100101001", "110101201002300011", "1101012010x1010011"}) {
            ShadowToast.reset();
            submit(dialog, "张三", wrong);
            assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        }
        // Failed submits store nothing and leave the dialog open for another try.
        assertFalse(CommonSdk.isUserAuth());
        assertTrue(dialog.isShowing());

        // The number is stored in CodecUtils' encoded form rather than as plain digits, and a
        // successful submit closes the dialog.
        submit(dialog, "张三", "110101201001010011");
        assertTrue(CommonSdk.isUserAuth());
        assertEquals(CodecUtils.encode("110101201001010011"), CommonSdk.getUserIdentified());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forcedApiAuthAsksTheSdkServer() throws Exception {
        // The server listens on the serverUrl from the shipped config JSON, so the verification
        // request gets an answer.
        SdkServer server = SdkTestSupport.startServer();
        try {
            authManager.setUseApiAuth(true);
            authManager.setTestAuth(true);
            authManager.startAuth();
            AlertDialog dialog = openAuthActivity();
            // In this mode the dialog has no close button and can't be cancelled, so the user
            // can't leave without verifying.
            assertEquals(View.GONE, dialog.findViewById(R.id.btn_close_auth).getVisibility());
            assertFalse(shadowOf(dialog).isCancelable());
            submit(dialog, "张三", "110101200001010011");
            // Verification completes on a background thread. await idles the main looper every 20
            // ms and fails after 10 seconds if isAuthed never turns true.
            SdkTestSupport.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return authManager.isAuthed();
                }
            });
        } finally {
            // The server is stopped and both flags are cleared in finally, so a failed assertion
            // can't leave them set for other tests.
            server.stop();
            authManager.setUseApiAuth(false);
            authManager.setTestAuth(false);
        }
    }

    @Test
    public void apiAuthWithoutAnAnswerIsRefused() throws Exception {
        // No server is running here, so the request gets no answer. The test expects the
        // retry-later toast, no auth, and the dialog still open.
        authManager.showAuthDialog(false, true, false);
        AlertDialog dialog = openAuthActivity();
        submit(dialog, "张三", "110101200001010011");
        SdkTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "实名认证失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(authManager.isAuthed());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void minorsPlayNinetyMinutesADayThenTheGameEnds() {
        // identify stores an ID number whose birth year is the current year minus 12.
        SdkTestSupport.identify(12);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.setCurrentActivity(activity);
        authManager.onResume();
        // Trace: 60 minutes resumed, 60 paused and 29 resumed give 89 counted minutes and still no
        // dialog. One more minute makes 90 and the dialog appears. The paused hour is not counted.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(60));
        authManager.onPause();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(60));
        authManager.onResume();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));

        Dialog limit = ShadowDialog.getLatestDialog();
        assertTrue(limit.isShowing());
        assertEquals(View.VISIBLE, limit.findViewById(R.id.tv_exit_tips).getVisibility());
        // Clicking sure finishes the current activity and kills the process. ShadowProcess records
        // the kill instead of ending the test.
        limit.findViewById(R.id.btn_sure).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void adultsAreNotCountedAndReleaseDropsTheDialog() {
        // At 18 the user is an adult, so three hours resumed bring no dialog.
        SdkTestSupport.identify(18);
        AppContext.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        authManager.onResume();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofHours(3));
        assertNull(ShadowDialog.getLatestDialog());

        // After switching the identity to 17 and calling onResume again, 90 minutes bring up the
        // limit dialog.
        SdkTestSupport.identify(17);
        authManager.onResume();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(90));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // release dismisses a limit dialog that is still showing.
        authManager.release();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

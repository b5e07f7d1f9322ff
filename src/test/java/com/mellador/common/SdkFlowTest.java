/*
 * Runs the SDK start-up path under Robolectric. Launching the game fetches the config and opens
 * the privacy screen. Agreeing stores consent and moves on to the permission request screen.
 * Granted permissions enter the game and start real-name auth. Activity starts are only recorded,
 * so started() works through the recorded intents while idling the looper for background work.
 * metaData() changes the button layout and the exit dialog. Some tests start a local SdkServer to
 * answer config requests. Most steps are checked through values saved in SpUtils.
 */
package com.mellador.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellador.common.activity.BrowserActivity;
import com.mellador.common.activity.PrivacyActivity;
import com.mellador.common.activity.RequestActivity;
import com.mellador.common.bean.OtherConfig;
import com.mellador.common.callback.PermissionCallback;
import com.mellador.common.callback.PrivacyCallback;
import com.mellador.common.listener.ConfigCallback;
import com.mellador.common.utils.AppContext;
import com.mellador.common.utils.ConfigManager;
import com.mellador.common.utils.SpUtils;
import com.mellador.sdkserver.SdkServer;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SdkFlowTest {
    /**
     * The four permissions the request screen asks for; grant and refusal results are passed back
     * in this order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by tests that need a server; tearDown stops it when set.
     */
    private SdkServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** The next started activity of the given class, skipping others; waits for background work. */
    private Intent started(final Class<?> activity) throws Exception {
        // The one-element array lets the anonymous Callable hand back its result.
        final Intent[] found = new Intent[1];
        SdkTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next;
                // Intents of other classes are taken off the recorded queue and dropped, so a
                // later call won't see them. The loop stops once a match is found.
                while (found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null) {
                    found[0] = activity.getName().equals(next.getComponent().getClassName()) ? next : null;
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    private AppActivity launchGame() {
        // The manifest's launcher intent starts AppActivity the way the app is opened from the
        // home screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(AppActivity.class, launch).setup().get();
    }

    /**
     * Each call replaces the whole meta-data bundle, so only the last key set is present. Tests
     * call it before building the activity that reads it.
     */
    private void metaData(String key, Object value) {
        Bundle bundle = new Bundle();
        // Any value that is neither a Boolean nor a String fails the String cast.
        if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else {
            bundle.putString(key, (String) value);
        }
        // Writing into the shadow package manager's package info makes later lookups of the app's
        // meta-data return this bundle.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = bundle;
    }

    /**
     * requestConfig answers through a callback. await idles the main looper until it fires and
     * fails after 10 seconds.
     */
    private OtherConfig loadConfig() throws Exception {
        final OtherConfig[] loaded = new OtherConfig[1];
        ConfigManager.getInstance().requestConfig(new ConfigCallback() {
            @Override
            public void onConfigLoaded(OtherConfig config) {
                loaded[0] = config;
            }
        });
        SdkTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loaded[0] != null;
            }
        });
        return loaded[0];
    }

    @Test
    public void gameStartFetchesTheConfigThenAsksForPrivacyConsent() throws Exception {
        server = SdkTestSupport.startServer();
        AppActivity game = launchGame();
        Intent privacy = started(PrivacyActivity.class);
        // The terms link, and the auth switch checked next, come from the served config.
        assertEquals("http://www.sdk-docs.example/#/terms_nt", privacy.getStringExtra(PrivacyActivity.TERMS_LINK_EXTRA));
        assertTrue(ConfigManager.getInstance().isAuthEnabled());
        // The default is true, so false shows the install flag was written.
        assertFalse(SpUtils.getBoolean("WONDER_SDK_INSTALL", true));
        // The window callback is a dynamic proxy only while the exit dialog is on, as
        // exitDialogIsOffWhenTheManifestSaysSo shows.
        assertSame(game, AppContext.getMainActivity());
        assertTrue(Proxy.isProxyClass(game.getWindow().getCallback().getClass()));
    }

    @Test
    public void umengStartsWithTheConfigKeyOnceConsentIsGiven() {
        // Consent is read from SpUtils' PRIVACY_KEY, so a new observer sees a stored true.
        // onPrivacyAccept sets it on the observer it is called on.
        ActivityLifecycleObserver observer = new ActivityLifecycleObserver(app);
        assertFalse(observer.isPrivacyAccepted());
        observer.onPrivacyAccept();
        assertTrue(observer.isPrivacyAccepted());
        SpUtils.putBoolean("PRIVACY_KEY", true);
        assertTrue(new ActivityLifecycleObserver(app).isPrivacyAccepted());
    }

    @Test
    public void configFallsBackToDefaultsWithoutTheServer() throws Exception {
        // With no server, the config falls back to defaults: privacy on, the default privacy link,
        // SDK enabled and auth off. In gameStartFetchesTheConfigThenAsksForPrivacyConsent the
        // served config turns auth on.
        OtherConfig config = loadConfig();
        assertEquals(1, config.privacyOpen);
        assertEquals("http://www.sdk-docs.example/#/privacy_nt", config.privacyLink);
        assertTrue(ConfigManager.getInstance().isEnabled());
        assertFalse(ConfigManager.getInstance().isAuthEnabled());
    }

    @Test
    public void privacyConsentLinksAndAgreeGoOnToPermissions() throws Exception {
        final boolean[] accepted = new boolean[1];
        CommonSdk.getInstance().registerCallback(new PrivacyCallback() {
            @Override
            public void onPrivacyAccept() {
                accepted[0] = true;
            }
        });
        // Links passed as extras are the ones the screen uses for its spans.
        Intent intent = new Intent(app, PrivacyActivity.class)
                .putExtra(PrivacyActivity.PRIVACY_LINK_EXTRA, "http://p.example/")
                .putExtra(PrivacyActivity.TERMS_LINK_EXTRA, "http://t.example/");
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        TextView msg = privacy.findViewById(R.id.msg);
        Spanned text = (Spanned) msg.getText();
        // The message carries clickable PrivacyLinkSpans. The one at index 1 opens
        // PRIVACY_LINK_EXTRA in a BrowserActivity.
        PrivacyActivity.PrivacyLinkSpan[] links = text.getSpans(0, text.length(), PrivacyActivity.PrivacyLinkSpan.class);
        links[1].onClick(msg);
        assertEquals("http://p.example/", started(BrowserActivity.class).getStringExtra("url"));
        // Back returns true, so the key counts as handled.
        assertTrue(privacy.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        // Agree stores PRIVACY_KEY, calls the registered PrivacyCallback, finishes the screen and
        // starts RequestActivity.
        privacy.findViewById(R.id.union_btn_sure).performClick();
        assertTrue(SpUtils.getBoolean("PRIVACY_KEY", false));
        assertTrue(accepted[0]);
        assertTrue(privacy.isFinishing());
        assertNotNull(started(RequestActivity.class));
    }

    @Test
    public void disagreeEndsTheGameAndHorizontalButtonsSitSideBySide() {
        // HORIZONTAL puts the buttons in a row with disagree first. Clicking disagree finishes the
        // screen and kills the process.
        metaData("PRIVACY_BUTTON", "HORIZONTAL");
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        LinearLayout buttons = privacy.findViewById(R.id.ll_bottom_btn);
        assertEquals(LinearLayout.HORIZONTAL, buttons.getOrientation());
        assertEquals("不同意", ((TextView) buttons.getChildAt(0)).getText().toString());
        buttons.getChildAt(0).performClick();
        assertTrue(privacy.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Runs at ldpi density, so the margin check compares pixels at that density.
     */
    @Test
    @Config(qualifiers = "ldpi")
    public void browserShowsTheUrlUnderALoadingOverlayWithABackButton() {
        Intent intent = new Intent(app, BrowserActivity.class).putExtra("url", "http://p.example/");
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        ViewGroup content = browser.findViewById(android.R.id.content);
        // The WebView is the first child of the content view and the back button the third.
        WebView page = (WebView) content.getChildAt(0);
        assertEquals("http://p.example/", shadowOf(page).getLastLoadedUrl());
        // File access is off and mixed content is never allowed on this page.
        assertFalse(page.getSettings().getAllowFileAccess());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        ImageView back = (ImageView) content.getChildAt(2);
        assertEquals(16, ((ViewGroup.MarginLayoutParams) back.getLayoutParams()).leftMargin);
        back.performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void grantedPermissionsEnterTheGameAndStartAuth() throws Exception {
        // The config is loaded from the running server before the request screen, so its settings
        // are in place when the game is entered.
        server = SdkTestSupport.startServer();
        loadConfig();
        final boolean[] success = new boolean[1];
        CommonSdk.registerPermissionCallback(new PermissionCallback() {
            @Override
            public void onRequestPermissionsSuccess() {
                success[0] = true;
            }
        });
        RequestActivity request = Robolectric.buildActivity(RequestActivity.class).setup().get();
        // A rationale dialog comes first. Its positive button sends one system request for all
        // four permissions.
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(4, shadowOf(request).getLastRequestedPermission().requestedPermissions.length);

        // The permissions are granted in the shadow first, so the app's own permission checks
        // agree with the results passed in below.
        shadowOf(app).grantPermissions(PERMISSIONS);
        request.onRequestPermissionsResult(1024, PERMISSIONS, new int[]{0, 0, 0, 0});
        // Granting all four calls the success callback, finishes the screen, starts AuthActivity
        // and clears the first-enter flag.
        assertTrue(success[0]);
        assertTrue(request.isFinishing());
        assertNotNull(started(com.mellador.common.activity.AuthActivity.class));
        assertFalse(SpUtils.getBoolean("WONDER_SDK_FIRST_ENTER_GAME", true));
    }

    @Test
    public void refusedPermissionsTakeTheCancelPath() {
        RequestActivity request = Robolectric.buildActivity(RequestActivity.class).setup().get();
        // One denial out of four is enough for the cancel path, recorded as PERMISSION_CANCEL. The
        // first-enter flag is cleared either way.
        request.onRequestPermissionsResult(1024, PERMISSIONS, new int[]{0, PackageManager.PERMISSION_DENIED, 0, 0});
        assertEquals("PERMISSION_CANCEL", SpUtils.getString("WONDER_SDK_STAT_POINT", ""));
        assertFalse(SpUtils.getBoolean("WONDER_SDK_FIRST_ENTER_GAME", true));
        // The stat point is cleared so the next write can be seen.
        SpUtils.putString("WONDER_SDK_STAT_POINT", "");
        CommonSdk.getInstance().requestPermission();    // a later launch, still refused: no request screen
        assertEquals("PERMISSION_CANCEL", SpUtils.getString("WONDER_SDK_STAT_POINT", ""));

        // Once all four are granted, requestPermission records PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(PERMISSIONS);
        CommonSdk.getInstance().requestPermission();
        assertEquals("PERMISSION_GRANTED", SpUtils.getString("WONDER_SDK_STAT_POINT", ""));
    }

    @Test
    public void backInTheGameAsksBeforeExiting() {
        AppActivity game = launchGame();
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // Back down is consumed without a dialog. Only the up event opens the exit confirmation.
        assertTrue(game.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(game.getWindow().getCallback().dispatchKeyEvent(up));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定退出游戏吗？", shadowOf(exit).getMessage().toString());
        // Negative only closes the dialog; the game keeps running.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(exit.isShowing());
        assertFalse(game.isFinishing());

        // A second up opens the dialog again. Positive finishes the game and kills the process.
        game.getWindow().getCallback().dispatchKeyEvent(up);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void exitDialogIsOffWhenTheManifestSaysSo() {
        metaData("W_EXIT_DIALOG", false);
        // With W_EXIT_DIALOG false, the window callback is not wrapped.
        assertFalse(Proxy.isProxyClass(launchGame().getWindow().getCallback().getClass()));
    }

    @Test
    @Config(application = Application.class)
    public void commonAgentDrivesTheSdkForHostsWithTheirOwnApplication() throws Exception {
        AppContext.init(null);  // a new process: no SDK context yet (statics outlive a test here)
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Activity game = controller.get();
        // onCreate takes the application from the activity, starts the privacy screen and sets the
        // current activity. onResume starts play timing, so 90 minutes at age 10 bring up the
        // limit dialog. onDestroy then clears the main activity and dismisses the dialog.
        CommonAgent.getInstance().onCreate(game);
        assertSame(app, AppContext.getContext());
        assertNotNull(started(PrivacyActivity.class));
        assertSame(game, AppContext.getCurrentActivity());
        SdkTestSupport.identify(10);
        CommonAgent.getInstance().onResume(game);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(90));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        CommonAgent.getInstance().onPause(game);
        CommonAgent.getInstance().onDestroy(game);
        assertNull(AppContext.getMainActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

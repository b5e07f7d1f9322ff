package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.mellador.common.SdkTestSupport;
import com.mellador.sdkserver.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's start (mvn -B test -Dtest=GameStart): Robolectric is the host. With the SDK server
 * stand-in running, it launches the launcher activity from the app's manifest, opens each screen
 * the app starts, lets the main looper run, then prints the screen in front and the scripts the
 * game's engine received.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() throws Exception {
        SdkServer server = SdkTestSupport.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            List<Intent> started = new ArrayList<>();
            started.add(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            List<Activity> screens = new ArrayList<>();
            for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end || !started.isEmpty(); ) {
                for (Intent next : started) {
                    Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    System.out.println("opened " + screen.getSimpleName());
                    screens.add(Robolectric.buildActivity(screen, next).setup().get());
                }
                started.clear();
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
                for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                    started.add(0, next);   // the newest comes first
                }
            }
            for (int i = screens.size() - 1; i >= 0; i--) {
                if (!screens.get(i).isFinishing()) {
                    System.out.println("in front: " + screens.get(i).getClass().getSimpleName());
                    break;
                }
            }
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos-js")) {
                System.out.println("engine received: " + item.msg);
            }
        } finally {
            server.stop();
        }
    }
}

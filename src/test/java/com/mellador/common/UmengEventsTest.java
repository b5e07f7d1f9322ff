package com.mellador.common;

import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mellador.common.activity.PrivacyActivity;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Umeng starts once a process and keeps the first context it is given, so this class holds its
 * only test and the build runs each test class in a process of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class UmengEventsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The event ids in Umeng's local store, which it writes when the app goes to the background. */
    private List<String> umengStore() {
        List<String> events = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("ua.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor rows = db.rawQuery("SELECT __e FROM __et", null)) {
            while (rows.moveToNext()) {
                events.add(rows.getString(0));
            }
        } catch (RuntimeException notYetWritten) {
        }
        return events;
    }

    @Test
    public void sdkAndGameEventsReachUmengOnceConsentIsGiven() throws Exception {
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        Robolectric.buildActivity(PrivacyActivity.class).setup().get().findViewById(R.id.union_btn_sure).performClick();
        assertNull(ShadowToast.getLatestToast());
        LinkedHashMap<String, Object> fields = new LinkedHashMap<>();
        fields.put("level", 3);
        CommonSdk.getInstance().umengEvent("level_up", fields);
        CommonSdk.UMEvent("game_event", "{\"key\":\"value\"}");
        game.pause();
        SdkTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return umengStore().containsAll(Arrays.asList("umeng_init", "privacy_click", "level_up", "game_event"));
            }
        });
    }
}

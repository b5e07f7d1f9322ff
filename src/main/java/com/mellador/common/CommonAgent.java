/*
 * Lazy singleton that forwards activity lifecycle events by hand to one ActivityLifecycleObserver,
 * for activities that call it directly. onCreate has to be called first: it sets up the shared
 * context like BaseApplication does and creates the observer. Until then, onResume, onPause and
 * onDestroy do nothing.
 */
package com.mellador.common;

import android.app.Activity;
import android.content.Context;

import com.mellador.common.utils.AppContext;

public class CommonAgent {
    private ActivityLifecycleObserver tracker;

    private CommonAgent() {
    }

    public static CommonAgent getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void onCreate(Activity activity) {
        if (tracker == null) {
            // The context is only initialised when no one else set it. The application context is
            // stored, not the Activity, so nothing app-wide outlives it.
            if (AppContext.getContext() == null) {
                AppContext.init(activity.getApplicationContext());
                try {
                    Class.forName("com.mellador.unionsdk.utils.Utils")
                            .getMethod("setContext", Context.class)
                            .invoke(null, activity.getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Created only once, from the first activity's application context; every later
            // onCreate reuses it.
            tracker = new ActivityLifecycleObserver(activity.getApplicationContext());
        }
        // No saved state is passed on, even when the activity was restored.
        tracker.onActivityCreated(activity, null);
    }

    public void onResume(Activity activity) {
        // Null until the first onCreate, so earlier calls are dropped and not queued.
        if (tracker != null) {
            tracker.onActivityResumed(activity);
        }
    }

    public void onPause(Activity activity) {
        if (tracker != null) {
            tracker.onActivityPaused(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (tracker != null) {
            tracker.onActivityDestroyed(activity);
        }
    }

    /**
     * The JVM loads this holder on the first getInstance call, so creation is lazy and runs once
     * without locking.
     */
    private static final class InstanceHolder {
        private static final CommonAgent INSTANCE = new CommonAgent();
    }

}

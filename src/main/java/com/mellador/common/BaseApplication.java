/*
 * At process start this Application keeps a static handle to itself, fills AppContext and passes
 * the context to a utility class found by name through reflection. It then registers one
 * ActivityLifecycleObserver that receives every activity's lifecycle events.
 */
package com.mellador.common;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.mellador.common.utils.AppContext;

public class BaseApplication extends MultiDexApplication {
    private String className = BaseApplication.class.getName();
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate so getInstance is non-null for anything that runs during
        // startup.
        instance = this;
        super.onCreate();
        AppContext.init(this);
        try {
            // If the class or method is not present, the exception is printed and startup goes on.
            Class.forName("com.mellador.unionsdk.utils.Utils")
                    .getMethod("setContext", Context.class)
                    .invoke(null, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        registerCallbacks();
    }

    /**
     * 在application层面注册一个活动生命周期的监听者
     */
    protected void registerCallbacks() {
        // Protected, so a subclass can replace or extend the registration.
        ActivityLifecycleObserver tracker = new ActivityLifecycleObserver(this);
        registerActivityLifecycleCallbacks(tracker);
    }
}

/*
 * Application subclass that, once the process starts, keeps itself as a static context, caches the
 * screen size in ScreenMetrics and calls RecycleReceiver.scheduleRecycle.
 */
package com.tencent.aladdin.phominator;

import android.app.Application;
import android.content.Context;

import com.tencent.aladdin.phominator.receiver.RecycleReceiver;

public class AppApplication extends Application {

    /**
     * Null until onCreate runs, so getAppContext returns null before that.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        ScreenMetrics.readScreenSize(this);

        RecycleReceiver.scheduleRecycle();
    }
}

// Stand-in for LeakCanary's entry class under the ProGuard name com.squareup.a.a_2; hands on to com.squareup.leakcanary.LeakCanary 1.6.3.
package com.squareup.a;

import android.app.Application;
import android.content.Context;

import com.squareup.leakcanary.LeakCanary;

public final class a_2 {

    private a_2() {
    }

    /**
     * LeakCanary.isInAnalyzerProcess: true in the process that analyses heap dumps.
     */
    public static boolean a(Context context) {
        return LeakCanary.isInAnalyzerProcess(context);
    }

    /**
     * LeakCanary.install: starts watching the application's activities.
     */
    public static b a(Application application) {
        return new b(LeakCanary.install(application));
    }
}

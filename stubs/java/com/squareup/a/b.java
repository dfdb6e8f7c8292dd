// Stand-in for LeakCanary's RefWatcher under the ProGuard name com.squareup.a.b; hands on to com.squareup.leakcanary.RefWatcher 1.6.3.
package com.squareup.a;

import com.squareup.leakcanary.RefWatcher;

public final class b {

    private final RefWatcher refWatcher;

    b(RefWatcher refWatcher) {
        this.refWatcher = refWatcher;
    }

    /**
     * RefWatcher.watch: reports the object if it is not collected soon after.
     */
    public void a(Object watchedReference) {
        refWatcher.watch(watchedReference);
    }
}

// Stand-in for the maker's utility library (com.wangmq.library): the application context the
// Context-less utils (AppUtils, PhoneUtils, SPUtils) work with. Nothing needs to initialise it.
package com.wangmq.library.utils;

import android.app.Application;

final class Utils {

    private Utils() {
    }

    /** The running application, as the framework's ActivityThread knows it (not cached). */
    static Application getApp() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }
}

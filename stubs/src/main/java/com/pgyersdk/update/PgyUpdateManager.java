// Stand-in for pgyer's PgyUpdateManager (not served by any registry), written from MainActivity's and
// LargeMainActivity's call register(activity, "com.android.culture.fileprovider"). A plain stand-in for the app
// distribution service: the app checks its own version API; register only keeps the FileProvider authority an
// installer would use (this stand-in installs nothing).
package com.pgyersdk.update;

import android.app.Activity;

public class PgyUpdateManager {

    private static String sAuthority;

    public static void register(Activity activity, String authority) {
        sAuthority = authority;
    }
}

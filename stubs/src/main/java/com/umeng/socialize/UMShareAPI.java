// Stand-in for umeng's UMShareAPI (not served by any registry): ShareActivity hands it its activity results;
// the stand-in starts no sharing client, so there are none to handle.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

// Stand-in for the mobile ads SDK entry point: records that initialisation ran.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }

    /** For tests: whether initialize ran in this process. */
    public static boolean isInitialized() {
        return initialized;
    }
}

package androidx.multidex;

import android.content.Context;

/**
 * Stand-in for AndroidX MultiDex: this runtime loads every class itself, so there is nothing to
 * install.
 */
public class MultiDex {
    /**
     * Does nothing here, unlike AndroidX, which loads extra dex files on old Android versions.
     */
    public static void install(Context context) {
    }
}

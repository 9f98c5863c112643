/*
 * Keeps the running application in a static field that is filled in onCreate, so getInstance
 * returns null before then. It also holds a package-visible EU flag set through setEuCountry.
 */
package com.mivorio.dev626560.app748110;

import android.app.Application;

public class MivorioApplication extends Application {
    private static MivorioApplication instance;
    static boolean euCountry;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MivorioApplication getInstance() {
        return instance;
    }

    public static void setEuCountry(boolean isEuCountry) {
        euCountry = isEuCountry;
    }
}

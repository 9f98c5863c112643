package com.mivorio.dev626560.app748110;

import android.os.Build;

public final class DeviceCheck {
    /**
     * Amazon Fire OS devices do not let apps set the wallpaper, so the option is not offered there.
     */
    public static boolean isRestricted() {
        // Matches the manufacturer name in any letter case.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}

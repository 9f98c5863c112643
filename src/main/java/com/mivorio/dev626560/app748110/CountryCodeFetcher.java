package com.mivorio.dev626560.app748110;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public final class CountryCodeFetcher {
    public interface Callback {
        void onCountryCode(String countryCode);
    }

    /**
     * Gives the callback the network country, else the SIM country, else the default locale's
     * country, or null when none is known.
     */
    public static void fetch(Context context, Callback callback) {
        String countryCode = null;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The service may be absent on devices without telephony, and then only the locale is
        // consulted.
        if (telephony != null) {
            countryCode = telephony.getNetworkCountryIso();
            if (TextUtils.isEmpty(countryCode)) {
                countryCode = telephony.getSimCountryIso();
            }
        }
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = Locale.getDefault().getCountry();
        }
        // An empty result becomes null. The callback runs on the caller's thread before fetch
        // returns.
        callback.onCountryCode(TextUtils.isEmpty(countryCode) ? null : countryCode);
    }
}

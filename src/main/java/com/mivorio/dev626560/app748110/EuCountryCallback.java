/*
 * Receives a country code and classifies it as EU or not. It stores the result under the
 * "eu_country" preference and pushes it to the application and to AdLoader. Then it lets
 * EuConsentHelper decide whether to start the activity's delayed ad.
 */
package com.mivorio.dev626560.app748110;

import android.preference.PreferenceManager;

import java.util.Locale;

final class EuCountryCallback implements CountryCodeFetcher.Callback {
    private final MivorioActivity activity;

    EuCountryCallback(MivorioActivity mivorioActivity) {
        this.activity = mivorioActivity;
    }

    @Override
    public final void onCountryCode(String countryCode) {
        boolean isEuCountry = false;
        // A null code, or any code that is not exactly two characters, is treated as non-EU.
        // Upper-casing with Locale.US lets "de" match "DE" regardless of the device locale.
        if (countryCode != null && countryCode.length() == 2) {
            countryCode = countryCode.toUpperCase(Locale.US);
            // Besides the listed country codes, "UK", "GB" and "EU" also count as EU.
            if ("BE".equals(countryCode) || "BG".equals(countryCode) || "CZ".equals(countryCode) ||
                "DK".equals(countryCode) || "DE".equals(countryCode) || "EE".equals(countryCode) ||
                "IE".equals(countryCode) || "GR".equals(countryCode) || "ES".equals(countryCode) ||
                "FR".equals(countryCode) || "HR".equals(countryCode) || "IT".equals(countryCode) ||
                "CY".equals(countryCode) || "LV".equals(countryCode) || "LT".equals(countryCode) ||
                "LU".equals(countryCode) || "HU".equals(countryCode) || "MT".equals(countryCode) ||
                "NL".equals(countryCode) || "AT".equals(countryCode) || "PL".equals(countryCode) ||
                "PT".equals(countryCode) || "RO".equals(countryCode) || "SI".equals(countryCode) ||
                "SK".equals(countryCode) || "FI".equals(countryCode) || "SE".equals(countryCode) ||
                "UK".equals(countryCode) || "GB".equals(countryCode) || "EU".equals(countryCode)) {
                isEuCountry = true;
            }
        }
        // The flag is persisted first with an asynchronous apply. AdLoader then receives both
        // flags with opposite values, and only after that is the delayed ad considered.
        PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("eu_country", isEuCountry).apply();
        MivorioApplication.setEuCountry(isEuCountry);
        AdLoader.setEuCountry(isEuCountry);
        AdLoader.setNonEuCountry(!isEuCountry);
        EuConsentHelper.showDelayedAdIfEligible(this.activity);
    }
}

/*
 * Checks that starting a screen records the device's country as EU or not, in preferences, in the
 * application and in AdLoader. It also checks that no ads are enabled, that no delayed ad load
 * happens and that each screen's ad container stays empty. It feeds EuCountryCallback codes
 * directly to pin down which ones count as EU.
 */
package com.mivorio.dev626560.app748110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CountryAndAdsTest {
    /**
     * The first screen, counting the delayed ad loads the country check asks for.
     */
    public static class CountingScreen extends Gallery129082 {
        /**
         * Counts calls so that assertEuCountry can require zero.
         */
        int delayedAdLoads;

        @Override
        public void onDelayedAdLoad() {
            delayedAdLoads++;
            super.onDelayedAdLoad();
        }
    }

    @Before
    public void loadPhotosInline() {
        // Runs AsyncTask work on the calling thread, so photo loads finish during setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void aStartingScreenRecordsTheDevicesCountryAndLeavesItsAdAreaEmpty() {
        networkCountry("de");
        assertEuCountry(true, startCounting());
        networkCountry("us");
        assertEuCountry(false, startCounting());

        // An empty network code makes the fetcher try the SIM and then the default locale, and
        // Locale.ENGLISH has no country. The test expects the screen to build anyway and to count
        // as non-EU.
        networkCountry("");
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.ENGLISH);
        try {
            CountingScreen screen = startCounting();
            assertEuCountry(false, screen);
            assertNotNull(screen.findViewById(R.id.recycler));
        } finally {
            // Restores the default locale so that later tests see the JVM's original one.
            Locale.setDefault(locale);
        }

        for (String screen : Screens.ALL) {
            Activity activity = Screens.start(screen);
            assertEquals(0, ((ViewGroup) activity.findViewById(R.id.contentAdLayout)).getChildCount());
        }
    }

    @Test
    public void onlyEuCountryCodesCountAsEu() {
        CountingScreen screen = startCounting();
        // The EU list mixes letter case and includes UK, GB and EU; the other list has null,
        // empty, wrong-length codes and one with a digit.
        String[] eu = {"de", "DE", "fr", "UK", "gb", "EU"};
        String[] other = {"us", "TR", null, "", "d", "deu", "e1"};
        for (String code : eu) {
            new EuCountryCallback(screen).onCountryCode(code);
            assertEuCountry(true, screen);
        }
        for (String code : other) {
            new EuCountryCallback(screen).onCountryCode(code);
            assertEuCountry(false, screen);
        }
    }

    private static void networkCountry(String code) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso(code);
    }

    private static CountingScreen startCounting() {
        return Robolectric.buildActivity(CountingScreen.class).setup().get();
    }

    private static void assertEuCountry(boolean eu, CountingScreen screen) {
        // The default is the opposite of the expected value, so a missing key fails the check.
        assertEquals(eu, PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("eu_country", !eu));
        assertEquals(eu, MivorioApplication.euCountry);
        assertEquals(eu, AdLoader.euCountry);
        assertEquals(!eu, AdLoader.nonEuCountry);
        assertFalse(AdLoader.areAdsEnabled());
        assertEquals(0, screen.delayedAdLoads);
    }
}

/*
 * Test-host stand-in: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class, which
 * Android SDK 35 lacks, so without it no test can reach WallpaperManager. It is never used.
 */
package android.app.wallpaper;

/**
 * Declares no members, because tests need only the class to exist.
 */
public final class WallpaperDescription {
}

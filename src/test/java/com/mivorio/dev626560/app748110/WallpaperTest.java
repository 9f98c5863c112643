/*
 * Drives set-as-wallpaper from every screen and checks the outcome. The second photo must be
 * copied into a public Pictures folder and registered in the media store provider, with its row
 * offered to an ATTACH_DATA chooser. When no app can take that intent, the photo must be set
 * directly as the system wallpaper. Permission handling is covered too: request code 2, the
 * rationale dialog, and denied or empty results. startWithNoCopies must run before each screen so
 * that file names and row ids start fresh.
 */
package com.mivorio.dev626560.app748110;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * Tests that grant this permission let the copy proceed without any request.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * This is the public Pictures subfolder where copies are expected. Tests clear its files but
     * never remove the folder itself.
     */
    private final File copies = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Duvar Saatleri");
    private MediaStoreStandIn mediaStore;

    @Before
    public void loadPhotosInline() {
        // Runs AsyncTask work on the calling thread, so background work finishes before the
        // assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void fromAGridThePressedPhotoIsCopiedAndOfferedToSetAs() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        for (String screen : Screens.GRIDS) {
            Activity activity = startWithNoCopies(screen);
            Screens.pickFromLongPress(activity, Screens.WALLPAPER);
            // A fresh provider makes the copy's insert the first one, so its row is 1.
            offered(activity, screen, "wallpaper.jpg", MediaStoreStandIn.row(1));
        }
    }

    @Test
    public void fromADetailScreenTheCurrentPhotoIsCopiedAndOfferedToSetAs() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        for (String screen : Screens.DETAILS) {
            Activity activity = startWithNoCopies(screen);
            shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
            offered(activity, screen, "wallpaper.jpg", MediaStoreStandIn.row(1));
        }
    }

    @Test
    public void withoutThePermissionTheAppAsksAndGoesOnOnlyWhenGranted() throws Exception {
        String[] permissions = {WRITE};
        for (String screen : Screens.ALL) {
            Activity activity = startWithNoCopies(screen);
            Screens.pickFromLongPress(activity, Screens.WALLPAPER);
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(2, request.requestCode);
            assertArrayEquals(permissions, request.requestedPermissions);
            // Drains any started intent, so the null check below sees only what the results
            // trigger.
            shadowOf(activity).getNextStartedActivity();

            // A denied result and an empty result must both start nothing and insert no row.
            activity.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_DENIED});
            activity.onRequestPermissionsResult(2, permissions, new int[0]);
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertTrue(mediaStore.paths.isEmpty());

            // Only the granted result continues on to the copy and the chooser.
            activity.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
            offered(activity, screen, "wallpaper.jpg", MediaStoreStandIn.row(1));
        }
    }

    @Test
    public void theRationaleDialogAsksForThePermissionOnlyOnOk() {
        // The permission is not granted here, and Robolectric reports that a rationale should be
        // shown, so choosing the wallpaper opens the rationale dialog first.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        for (String screen : Screens.ALL) {
            Activity activity = startWithNoCopies(screen);
            Screens.choose(activity, R.id.set_as_wallpaper, Screens.WALLPAPER);
            android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.file_save_permission_request),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // The negative button must lead to no permission request at all.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(activity).getLastRequestedPermission());

            // On the second try the positive button must request the permission with code 2.
            Screens.choose(activity, R.id.set_as_wallpaper, Screens.WALLPAPER);
            ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        }
    }

    @Test
    public void withoutASetAsAppThePhotoGoesStraightToTheWallpaperWithOneToast() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // With activity checks on, starting an intent that no installed activity resolves throws.
        // The app must then set the wallpaper itself.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (String screen : Screens.ALL) {
            Activity activity = startWithNoCopies(screen);
            int toasts = ShadowToast.shownToastCount();
            // A wallpaper change before anything was chosen must show no toast.
            wallpaperChanged(activity);
            assertEquals(toasts, ShadowToast.shownToastCount());

            Screens.choose(activity, R.id.set_as_wallpaper, Screens.WALLPAPER);
            byte[] photo = Screens.assetBytes(screen);
            // The system wallpaper must equal the decoded asset pixel for pixel.
            assertTrue(screen, shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM)
                    .sameAs(BitmapFactory.decodeByteArray(photo, 0, photo.length)));
            // Two changes after the choice must produce only one success toast.
            wallpaperChanged(activity);
            wallpaperChanged(activity);
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aTakenNameGetsANumberAndAKnownCopyKeepsItsEntry() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        for (String screen : Screens.ALL) {
            Activity activity = startWithNoCopies(screen);
            // wallpaper.jpg already exists, so the copy must take wallpaper1.jpg. That path
            // already sits at index 0 in the provider, so the offer must reuse row 1 and add no
            // entry.
            copies.mkdirs();
            new File(copies, "wallpaper.jpg").createNewFile();
            mediaStore.paths.add(new File(copies, "wallpaper1.jpg").getAbsolutePath());
            Screens.choose(activity, R.id.set_as_wallpaper, Screens.WALLPAPER);
            offered(activity, screen, "wallpaper1.jpg", MediaStoreStandIn.row(1));
            assertEquals(1, mediaStore.paths.size());
        }
    }

    @Test
    public void aRestrictedDeviceOffersNoWallpaperOnDetailScreens() {
        // Sets a manufacturer the app treats as restricted. Detail screens then lack the toolbar
        // item, and the long-press list holds a single entry.
        ShadowBuild.setManufacturer("Amazon");
        for (String screen : Screens.DETAILS) {
            Activity activity = Screens.start(screen);
            assertNull(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.set_as_wallpaper));
            DetailScreenTest.pageView((MivorioActivity) activity, 1).findViewById(R.id.photo).performLongClick();
            AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(1, menu.getListView().getAdapter().getCount());
        }
    }

    private Activity startWithNoCopies(String screen) {
        // Clears only the folder's files, and does nothing when the folder does not exist yet.
        for (File copy : copies.exists() ? copies.listFiles() : new File[0]) {
            copy.delete();
        }
        // A new provider for each screen restarts row numbering at 1 and leaves paths holding only
        // this screen's entries.
        mediaStore = MediaStoreStandIn.install();
        return Screens.start(screen);
    }

    private static void wallpaperChanged(Activity activity) {
        // Idling lets the app's receivers handle the broadcast before counting toasts.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The second photo is copied under the name, and its media store row offered to a Set-as chooser.
     */
    private void offered(Activity activity, String screen, String name, Uri row) throws IOException {
        File copy = new File(copies, name);
        // The copy under the given name must hold exactly the asset bytes, and its absolute path
        // must be registered in the provider.
        assertArrayEquals(screen, Screens.assetBytes(screen), Files.readAllBytes(copy.toPath()));
        assertTrue(mediaStore.paths.contains(copy.getAbsolutePath()));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.set_as_chooser_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The chooser must carry NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(row, attach.getData());
        assertEquals("image/*", attach.getType());
        // The receiving app must get both read and write grants for the row.
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        assertEquals(grants, attach.getFlags() & grants);
    }
}

/*
 * Shares the second photo from each screen and follows the resulting chooser. Grids must hand out
 * an asset provider URI that points at the asset itself. Detail screens must hand out a numbered
 * copy in the files directory, served by the file provider with a read grant. Each check reads the
 * shared stream back through the content resolver and compares it with the asset bytes. shared
 * consumes one started chooser, so each share must be followed by exactly one call to it.
 */
package com.mivorio.dev626560.app748110;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The asset path is appended to this prefix unchanged.
     */
    private static final String ASSET_PROVIDER = "content://com.mivorio.dev626560.app748110.provider.FileAssetProvider/";

    @Before
    public void loadPhotosInline() {
        // Runs AsyncTask work on the calling thread, so background work finishes before the next
        // step.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void fromAGridTheAssetIsServedByTheAssetProvider() throws Exception {
        for (String screen : Screens.GRIDS) {
            Activity activity = Screens.start(screen);
            Screens.pickFromLongPress(activity, Screens.SHARE);
            Intent send = shared(activity, "image/jpeg");
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals(Uri.parse(ASSET_PROVIDER + Screens.assetPath(screen)), stream);
            byte[] photo = Screens.assetBytes(screen);
            assertArrayEquals(photo, read(activity.getContentResolver(), stream));
            // The provider's query must describe the asset by display name, byte size and jpeg
            // type.
            try (Cursor cursor = activity.getContentResolver().query(stream, null, null, null, null)) {
                assertTrue(cursor.moveToFirst());
                assertEquals("photo_2.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
                assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)));
                assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
            }
        }
    }

    @Test
    public void theAssetProviderRefusesAMissingAssetAndNamesItWithoutASize() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // No asset of this name exists in the folder.
        Uri missing = Uri.parse(ASSET_PROVIDER + "Gallery129082/gallery_748110_626560_129082/missing.jpg");
        try {
            read(resolver, missing);
            fail();
        } catch (FileNotFoundException e) {
            // The message is the unable_to_open_file string formatted with the URI.
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
        // query still answers for a missing asset with its name, but leaves out the SIZE column,
        // so getColumnIndex gives -1.
        try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
            assertEquals(-1, cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
        }
    }

    @Test
    public void fromADetailScreenACopyIsServedByTheFileProvider() throws Exception {
        for (String screen : Screens.DETAILS) {
            Activity activity = Screens.start(screen);
            // The menu path and the long-press path are both checked on the same activity, and
            // each must leave exactly one started chooser.
            shadowOf(activity).clickMenuItem(R.id.share);
            sharesACopy(activity, screen);
            Screens.pickFromLongPress(activity, Screens.SHARE);
            sharesACopy(activity, screen);
        }
    }

    @Test
    public void aShareWhoseCopyFailsStartsNothingAndTheScreenStays() throws Exception {
        for (String screen : Screens.DETAILS) {
            Activity activity = Screens.start(screen);
            // A plain file where the files directory should be: the copy for sharing cannot be written.
            File filesDir = activity.getFilesDir();
            // Only top-level files are removed. Deleting the folder fails if anything else
            // remains, and the assertion then stops the test.
            for (File file : filesDir.listFiles()) {
                file.delete();
            }
            assertTrue(filesDir.delete() && filesDir.createNewFile());
            shadowOf(activity).clickMenuItem(R.id.share);
            // The share must start nothing and return without throwing.
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
            // Restores the directory so the next screen can write its copies.
            assertTrue(filesDir.delete() && filesDir.mkdir());
        }
    }

    private static void sharesACopy(Activity activity, String screen) throws IOException {
        Intent send = shared(activity, "image/*");
        // The receiving app needs the read grant to open the content URI.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev626560.app748110.provider", stream.getAuthority());
        byte[] photo = Screens.assetBytes(screen);
        assertArrayEquals(photo, read(activity.getContentResolver(), stream));
        // The URI's last segment is the copy's file name in the files directory, which must be
        // digits followed by .jpg.
        File copy = new File(activity.getFilesDir(), stream.getLastPathSegment());
        assertTrue(copy.getName(), copy.getName().matches("\\d+\\.jpg"));
        assertArrayEquals(photo, Files.readAllBytes(copy.toPath()));
    }

    /**
     * The ACTION_SEND intent of the share chooser the activity started.
     */
    private static Intent shared(Activity activity, String type) {
        // Takes and removes the next started intent, so a second call sees the one after it.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_using), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        return send;
    }

    private static byte[] read(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            return in.readAllBytes();
        }
    }
}

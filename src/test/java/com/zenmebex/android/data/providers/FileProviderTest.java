/*
 * Tests FileProvider's three static helpers: creating a new image URI, moving a file into
 * Pictures, and finding an image file from a URI. Before each test, Robolectric shadows point
 * external storage at one folder under target, so Pictures resolves the same way it does on a
 * device. The tests check file names, sizes and locations on disk, and read and write through the
 * ContentResolver.
 */
package com.zenmebex.android.data.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileProviderTest {

    // One folder for all tests: androidx FileProvider caches its roots across tests.
    private static final File STORAGE = new File("target/storage").getAbsoluteFile();
    /**
     * The folder where the helpers are expected to place image files and where the tests look for
     * them.
     */
    private static final File PICTURES = new File(STORAGE, "Pictures");

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void layOutStorageAsOnADevice() {
        PICTURES.mkdirs();
        // Both the storage root and the public storage directory point at STORAGE, so the public
        // Pictures directory is PICTURES.
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(STORAGE.toPath());
    }

    @Test
    public void imageFileUriIsNewEmptyFileOpenedThroughTheResolver() throws IOException {
        Uri uri = FileProvider.getUriForImageFile(context);
        assertEquals("com.alightsolutions.gd.events.fileprovider", uri.getAuthority());
        File file = new File(PICTURES, uri.getLastPathSegment());
        // The name is GD_, eight date digits, six time digits, a number, then .jpg.
        assertTrue(file.getName().matches("GD_\\d{8}_\\d{6}_\\d+\\.jpg"));
        assertEquals(0, file.length());
        // Writing one byte and reading it back through the resolver shows that the URI opens the
        // same file for writing and for reading.
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            out.write(42);
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            assertEquals(42, in.read());
        }
    }

    @Test
    public void fileIsMovedToPicturesKeepingItsExtension() throws IOException {
        for (String name : new String[] {"photo.png", "photo"}) {
            File source = new File(context.getFilesDir(), name);
            Files.write(source.toPath(), new byte[] {1});
            Uri uri = FileProvider.moveFileToPictures(context, Uri.fromFile(source));
            // The source no longer exists, so the file was moved, not copied.
            assertFalse(source.exists());
            File moved = new File(PICTURES, uri.getLastPathSegment());
            // substring(5) gives ".png" for "photo.png" and "" for "photo", so the moved name
            // keeps the original extension or has none.
            assertTrue(moved.getName().matches("GD_\\d{8}_\\d{6}_\\d+" + name.substring(5)));
            assertEquals(1, moved.length());
        }
        Uri missing = Uri.fromFile(new File(context.getFilesDir(), "missing.png"));
        assertThrows(FileNotFoundException.class, () -> FileProvider.moveFileToPictures(context, missing));
    }

    @Test
    public void imageFileIsLookedUpInPicturesByLastSegment() throws IOException {
        File file = File.createTempFile("GD_", ".jpg", PICTURES);
        // Only the last path segment matters; the authority "any" and the other segments do not.
        assertEquals(file, FileProvider.getImageFileForUri(Uri.parse("content://any/pictures/" + file.getName())));
        assertThrows(FileNotFoundException.class, () -> FileProvider.getImageFileForUri(Uri.parse("content://any/pictures/absent.jpg")));
    }
}

/*
 * Extends the AndroidX FileProvider with static helpers that create uniquely named files in the
 * shared public Pictures directory and return content URIs for them. New files get a GD_ prefix
 * plus a timestamp. moveFileToPictures renames an existing file into that directory, and
 * getImageFileForUri maps a URI back to a Pictures file by its last path segment.
 */
package com.zenmebex.android.data.providers;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileProvider extends androidx.core.content.FileProvider {

    /**
     * Creates an empty .jpg file in Pictures and returns its content URI, which another component
     * can then write into.
     */
    public static Uri getUriForImageFile(Context context) throws IOException {
        return getUriForFile(context, getTempFileForImage());
    }

    public static Uri moveFileToPictures(Context context, Uri src) throws IOException {
        String srcPath = src.getPath();
        File srcFile = new File(srcPath);
        if (!srcFile.exists()) {
            throw new FileNotFoundException(srcPath);
        }

        // The extension is taken from the last dot of the file's name; a name without one gets none.
        String srcName = srcFile.getName();
        int dot = srcName.lastIndexOf('.');
        File picturesFile = createPicturesTempFile(dot < 0 ? "" : srcName.substring(dot));
        // The URI is built before the rename; if the rename fails the empty temp file is removed and
        // an IOException is thrown.
        Uri destUri = getUriForFile(context, picturesFile);
        if (!srcFile.renameTo(picturesFile)) {
            picturesFile.delete();
            throw new IOException("Could not move file into provider: " + srcPath);
        }

        return destUri;
    }

    private static File getTempFileForImage() throws IOException {
        return createPicturesTempFile(".jpg");
    }

    private static Uri getUriForFile(Context context, File file) {
        // The AndroidX getUriForFile looks this authority up among the app's declared providers
        // and throws IllegalArgumentException if it is not found or the file lies outside the
        // configured paths.
        return getUriForFile(context, "com.alightsolutions.gd.events.fileprovider", file);
    }

    public static File getImageFileForUri(Uri uri) throws FileNotFoundException {
        File parentDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Only the last path segment is used, so a URI ending in GD_x.jpg resolves to
        // Pictures/GD_x.jpg no matter what the rest of the URI says.
        File file = new File(parentDir, uri.getLastPathSegment());

        if (!file.exists()) {
            throw new FileNotFoundException(file.getAbsolutePath());
        }
        return file;
    }

    private static File createPicturesTempFile(String extension) throws IOException {
        // This gives a prefix shaped like GD_<yyyyMMdd>_<HHmmss>_ in the default locale and time
        // zone. Two files created in the same second still differ, because createTempFile adds
        // random characters after the prefix.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String prefix = "GD_" + timeStamp + "_";

        return createPicturesTempFile(prefix, extension);
    }

    private static File createPicturesTempFile(String prefix, String extension) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // createTempFile creates the empty file on disk and throws IOException if it cannot, for
        // example when the directory is missing or not writable.
        return File.createTempFile(prefix, extension, dir);
    }

}

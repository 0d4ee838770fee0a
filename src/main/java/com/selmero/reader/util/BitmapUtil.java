/*
 * Writes a bitmap into the shared image collection through MediaStore: first it creates an entry,
 * then it streams JPEG bytes into that entry.
 */
package com.selmero.reader.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.OutputStream;

public class BitmapUtil {

    /**
     * Saves the bitmap as a JPEG named name in the gallery (Pictures); false on any failure.
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap, String name) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // ".jpg" is appended, so the name is passed without an extension.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        try {
            // insert returns null when the entry cannot be created, which ends in false.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                // Quality is 100. The result is also false when no stream opens or compression
                // fails, and the stream is closed either way.
                return out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (Exception e) {
            // Any exception from the resolver or the write is logged and turned into false.
            Logger.e(e);
            return false;
        }
    }
}

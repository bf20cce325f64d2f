/*
 * Reads the EXIF orientation tag, from a content Uri or from a file path, and returns the bitmap
 * rotated clockwise to match. Both entry points share the one rotate step.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Turns a decoded photo upright, following the EXIF orientation of its source.
 */
public class BitmapRotator {

    public static Bitmap rotateFromUri(Context context, Uri uri, Bitmap bitmap) throws IOException {
        InputStream input = context.getContentResolver().openInputStream(uri);
        try {
            return rotate(bitmap, new ExifInterface(input));
        } finally {
            // Closed in finally, so the stream is released even when reading the EXIF data throws.
            input.close();
        }
    }

    public static Bitmap rotateFromPath(Context context, String path, Bitmap bitmap) throws IOException {
        return rotate(bitmap, new ExifInterface(path));
    }

    private static Bitmap rotate(Bitmap bitmap, ExifInterface exif) {
        int degrees;
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                // Normal, missing and mirrored orientations all return the input bitmap itself,
                // unrotated.
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Builds a new filtered bitmap and leaves the input untouched. For 90 or 270 degrees the
        // sides swap, so a 4000x3000 photo becomes 3000x4000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}

/*
 * Loads an image from a content Uri in three passes, each over a freshly opened stream. The first
 * reads only the dimensions to choose a power-of-two subsample, the second decodes the pixels at
 * that sample, and the third reads the EXIF orientation tag. A 90, 180 or 270 degree tag returns a
 * rotated copy, and any other tag returns the decoded bitmap unchanged. The open helper turns a
 * null stream into an IOException, so every pass fails the same way.
 */
package com.zalroro.mtphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.support.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a picture upright and no larger than needed.
 */
public class AdjustBitmap {
    /**
     * Decodes the picture at uri, subsampled by a power of two so that it is not much taller than
     * maxHeight, and rotated by its EXIF orientation.
     */
    public static Bitmap getCorrectlyOrientedImage(Context context, Uri uri, int maxHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels, which is
        // enough to choose the sample size.
        options.inJustDecodeBounds = true;
        try (InputStream in = open(context, uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sampleSize = 1;
        // Doubles while halving would still leave at least maxHeight rows. Example: outHeight 3000
        // and maxHeight 1000 give 3000/2 = 1500, so the size becomes 2; then 3000/4 = 750 stops
        // the loop, and the image decodes at 1500 rows. For inputs at least maxHeight tall, the
        // result lands between maxHeight and twice that.
        while (options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        // A fresh Options object drops inJustDecodeBounds, so this pass really decodes pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap;
        // Each pass reopens the Uri because the earlier stream has been read and closed.
        try (InputStream in = open(context, uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + uri);
        }
        int orientation;
        try (InputStream in = open(context, uri)) {
            orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }
        // Only the three plain rotations are honoured; mirrored or unknown tags fall through to 0
        // and skip rotation.
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The true flag asks createBitmap to filter while rotating. The result is a new bitmap
        // whose width and height swap for 90 and 270.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }
}

/*
 * Gives MotionEntity a fixed bitmap. The bitmap's pixel size is the content size used for fitting,
 * hit-testing and the selection frame.
 */
package com.zalroro.mtphoto.motionview.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zalroro.mtphoto.motionview.modalclass.Layer;

/**
 * A bitmap sticker.
 */
public class ImageEntity extends MotionEntity {
    private final Bitmap bitmap;

    public ImageEntity(Layer layer, Bitmap bitmap, int canvasWidth, int canvasHeight) {
        super(layer, canvasWidth, canvasHeight);
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // Draws at the origin in content coordinates; the inherited matrix, already applied to the
        // canvas, positions, rotates and scales it.
        canvas.drawBitmap(bitmap, 0, 0, null);
    }
}

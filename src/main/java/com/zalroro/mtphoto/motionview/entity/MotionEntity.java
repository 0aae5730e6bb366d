/*
 * Base for the items MotionView manages. Subclasses supply the content size and paint the content
 * at the origin. This class turns the Layer into one Matrix, used as is for drawing and inverted
 * for hit-testing. The canvas size is fixed at construction, so layer fractions always map onto
 * pixels of that size.
 */
package com.zalroro.mtphoto.motionview.entity;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.zalroro.mtphoto.motionview.modalclass.Layer;

/**
 * An item the MotionView holds. Its content, getWidth() by getHeight() pixels, is fitted inside
 * the canvas at scale 1.0 and drawn through its layer's position, rotation and scale.
 */
public abstract class MotionEntity {
    protected final Layer layer;
    protected final int canvasWidth, canvasHeight;
    /**
     * getMatrix rebuilds and returns this same instance, so a caller must not keep it across
     * calls.
     */
    private final Matrix matrix = new Matrix();

    protected MotionEntity(Layer layer, int canvasWidth, int canvasHeight) {
        this.layer = layer;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
    }

    public Layer getLayer() {
        return layer;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    protected abstract void drawContent(Canvas canvas);

    /** The factor that fits the content inside half the canvas at scale 1.0. */
    private float fitScale() {
        // Example: a 1000x800 canvas and 200x100 content give min(2.5, 4.0) = 2.5, so at scale 1.0
        // the content spans 500x250.
        return Math.min(0.5f * canvasWidth / getWidth(), 0.5f * canvasHeight / getHeight());
    }

    public Matrix getMatrix() {
        float s = fitScale() * layer.getScale();
        matrix.reset();
        // Order matters: centre the content on the origin, scale and rotate about that centre,
        // then move it to the layer position. For example, x 0.5 on a 1000-pixel canvas lands at
        // 500.
        matrix.postTranslate(-getWidth() / 2f, -getHeight() / 2f);
        matrix.postScale(s, s);
        matrix.postRotate(layer.getRotationInDegrees());
        matrix.postTranslate(layer.getX() * canvasWidth, layer.getY() * canvasHeight);
        return matrix;
    }

    /** Whether the canvas point (x, y) falls on the content. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // The inverse maps the canvas point back into content pixels, so a rotated or scaled
        // entity is tested against its untransformed 0..width by 0..height box.
        getMatrix().invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= getWidth() && point[1] <= getHeight();
    }

    public void draw(Canvas canvas, Paint selectedPaint) {
        canvas.save();
        canvas.concat(getMatrix());
        drawContent(canvas);
        if (selectedPaint != null) {
            // The frame is drawn under the same matrix, so it turns and scales with the content,
            // stroke width included.
            canvas.drawRect(new RectF(0, 0, getWidth(), getHeight()), selectedPaint);
        }
        canvas.restore();
    }
}

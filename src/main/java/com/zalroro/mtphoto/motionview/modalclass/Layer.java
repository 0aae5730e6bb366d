/*
 * Mutable placement values that MotionEntity.getMatrix reads and that MotionView's gestures and
 * the hosts write. The defaults place a new entity centred, unrotated and at its fitted size. No
 * setter enforces a range.
 */
package com.zalroro.mtphoto.motionview.modalclass;

/**
 * Where an entity sits: its centre as a fraction of the canvas, its rotation in degrees and its
 * scale, 1.0 being the size the entity was fitted to when created.
 */
public class Layer {
    private float x = 0.5f, y = 0.5f;
    private float rotationInDegrees;
    private float scale = 1.0f;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getRotationInDegrees() {
        return rotationInDegrees;
    }

    public void setRotationInDegrees(float rotationInDegrees) {
        this.rotationInDegrees = rotationInDegrees;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}

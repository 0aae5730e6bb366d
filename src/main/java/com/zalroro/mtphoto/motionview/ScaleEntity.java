/*
 * MotionView calls this with the selected entity's new absolute scale after each pinch step.
 */
package com.zalroro.mtphoto.motionview;

/**
 * Told the selected entity's scale while a pinch changes it.
 */
public interface ScaleEntity {
    void scalePos(float scale);
}

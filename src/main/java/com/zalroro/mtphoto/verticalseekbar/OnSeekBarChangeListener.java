/*
 * VerticalSeekBar calls these on every progress set, at touch down and at touch up, each time with
 * the clamped percentage.
 */
package com.zalroro.mtphoto.verticalseekbar;

/**
 * Told a VerticalSeekBar's progress, a percentage from 0 to 100.
 */
public interface OnSeekBarChangeListener {
    void onProgressChange(double progress);

    void onStartTrackingTouch(double progress);

    void onStopTrackingTouch(double progress);
}

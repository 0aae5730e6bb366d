/*
 * Keeps one clamped percentage and the three colours used to paint it. onDraw maps the percentage
 * to a thumb position, and onTouchEvent maps a touch back to a percentage. Both use the same
 * geometry: the radius is half the width, and the track runs from one radius below the top to one
 * radius above the bottom. Every change goes through setProgress, which clamps, notifies the
 * listener and redraws.
 */
package com.zalroro.mtphoto.verticalseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An upright bar whose progress is a percentage from 0 at the bottom to 100 at the top. A drag
 * along it sets the progress; setProgress reports the change too.
 */
public class VerticalSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double progress;
    private int progressBarColor, progressBarBackgroundColor, thumbColor;
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(double progress) {
        // Clamps to 0..100, so 130 becomes 100 and −5 becomes 0 before the listener sees it.
        this.progress = Math.max(0, Math.min(100, progress));
        if (listener != null) {
            listener.onProgressChange(this.progress);
        }
        invalidate();
    }

    public void setProgressBarColor(int color) {
        progressBarColor = color;
    }

    public void setProgressBarBackgroundColor(int color) {
        progressBarBackgroundColor = color;
    }

    public void setThumbColor(int color) {
        thumbColor = color;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getWidth() / 2f;
        float centre = getWidth() / 2f;
        float top = radius, bottom = getHeight() - radius;
        // Example: width 40 and height 440 give radius 20 and a track from 20 to 420; progress 25
        // puts the thumb at 420 − 400 × 0.25 = 320.
        float thumbY = (float) (bottom - (bottom - top) * progress / 100);
        paint.setStrokeWidth(radius / 2);
        paint.setColor(progressBarBackgroundColor);
        canvas.drawLine(centre, top, centre, bottom, paint);
        paint.setColor(progressBarColor);
        // The filled part runs from the thumb down to the bottom, so it grows upward as progress
        // rises.
        canvas.drawLine(centre, thumbY, centre, bottom, paint);
        paint.setColor(thumbColor);
        canvas.drawCircle(centre, thumbY, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float radius = getWidth() / 2f;
        float length = getHeight() - 2 * radius;
        // Inverse of the drawing: a touch at y 320 on the same 40x440 bar gives 100 × (440 − 20 −
        // 320) / 400 = 25. A bar no taller than it is wide has no track length, so the current
        // progress is kept.
        double value = length > 0 ? 100 * (getHeight() - radius - event.getY()) / length : progress;
        if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
            // The start callback receives the value from before this touch is applied.
            listener.onStartTrackingTouch(progress);
        }
        // Every action, moves included, sets the progress; touches beyond the track ends clamp to
        // 0 or 100.
        setProgress(value);
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            // The stop callback receives the value after the final touch is applied.
            listener.onStopTrackingTouch(progress);
        }
        return true;
    }
}

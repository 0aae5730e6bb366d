/*
 * An ImageView whose inEdit flag decides whether onDraw adds a white outline on top of the image.
 */
package com.zalroro.mtphoto.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * An image sticker that frames itself while in edit mode.
 */
public class StickerView extends ImageView {
    private final Paint framePaint = new Paint();
    private boolean inEdit;

    public StickerView(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        // Invalidating makes the outline appear or vanish at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (inEdit) {
            // The right and bottom edges are width−1 and height−1 so the outline stays within the
            // view's pixels.
            canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, framePaint);
        }
    }
}

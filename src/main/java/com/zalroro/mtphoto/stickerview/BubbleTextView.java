/*
 * A TextView whose only addition, setInEdit, switches its background between a translucent colour
 * and transparent.
 */
package com.zalroro.mtphoto.stickerview;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * A text sticker; in edit mode it shows a light backdrop.
 */
public class BubbleTextView extends TextView {
    public BubbleTextView(Context context) {
        super(context);
    }

    public void setInEdit(boolean inEdit) {
        setBackgroundColor(inEdit ? 0x40FFFFFF : Color.TRANSPARENT);
    }
}

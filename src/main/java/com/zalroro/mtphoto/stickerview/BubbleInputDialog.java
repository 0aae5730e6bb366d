/*
 * A Dialog that holds a single CompleteCallBack reference; each setCompleteCallBack call replaces
 * the previous one.
 */
package com.zalroro.mtphoto.stickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Dialog for editing a BubbleTextView's text; the callback receives the view and the new text.
 */
public class BubbleInputDialog extends Dialog {
    private CompleteCallBack completeCallBack;

    public interface CompleteCallBack {
        void onComplete(View v, String str);
    }

    public BubbleInputDialog(Context context) {
        super(context);
    }

    public void setCompleteCallBack(CompleteCallBack completeCallBack) {
        this.completeCallBack = completeCallBack;
    }
}

package com.melsanix.coding.editor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import event.ScaleEvent;

/**
 * Sora editor that also reports pinch gestures as {@link ScaleEvent}s and formats through the
 * language's formatter.
 */
public class CodeEditor extends io.github.rosemoe.sora.widget.CodeEditor {

    private ScaleGestureDetector scaleEventDetector;

    public CodeEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleEventDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true here is required; with false the detector ignores the rest of
                // this pinch and sends no onScale or onScaleEnd.
                dispatchEvent(new ScaleEvent(CodeEditor.this, 0));
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                dispatchEvent(new ScaleEvent(CodeEditor.this, 1));
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                dispatchEvent(new ScaleEvent(CodeEditor.this, 2));
            }
        });
    }

    /**
     * Starts the asynchronous format of the whole text; the result replaces the text when done.
     */
    public void formatCode() {
        formatCodeAsync();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Sora's own detector sees the event first, so the text size is already updated when the
        // scale events are dispatched.
        boolean handled = super.onTouchEvent(event);
        // The detector only observes the touch, and its result is ignored, so whether the touch is
        // consumed is Sora's decision alone.
        scaleEventDetector.onTouchEvent(event);
        return handled;
    }
}

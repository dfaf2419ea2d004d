// Small replacement for the swipe-button library, which no registry here serves: a labelled view;
// a drag to the right over more than half its width makes it active and tells the listener.
package com.ebanx.swipebtn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * The library's SwipeButton is a RelativeLayout with a sliding thumb; this stub is a plain
 * TextView.
 */
public class SwipeButton extends TextView {
    private OnStateChangeListener onStateChangeListener;
    private float downX;

    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && event.getX() - downX > getWidth() / 2f && onStateChangeListener != null) {
            onStateChangeListener.onStateChange(true);
        }
        return true;
    }

    public interface OnStateChangeListener {
        void onStateChange(boolean active);
    }
}

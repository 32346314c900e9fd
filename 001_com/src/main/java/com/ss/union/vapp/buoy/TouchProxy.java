/*
 * Wraps a DragListener and feeds it from raw MotionEvents: a down records the start point, each
 * move reports the step since the previous event, and an up or cancel reports the original start.
 * The last position is kept between calls, so a down must arrive before any move. Every event is
 * consumed.
 */
package com.ss.union.vapp.buoy;

import android.view.MotionEvent;
import android.view.View;

/** Turns a drag gesture (raw screen coordinates) into drag start, steps and end. */
public class TouchProxy {

    public interface DragListener {
        void onDrag(int oldX, int oldY, int deltaX, int deltaY);

        void onDragStart(int startX, int startY);

        void onDragEnd(int startX, int startY);
    }

    private final DragListener listener;
    private int startX;
    private int startY;
    private int lastX;
    private int lastY;

    public TouchProxy(DragListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = lastX = x;
                startY = lastY = y;
                listener.onDragStart(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is measured from the previous event, not from the start: a finger
                // moving from x 100 to 130 and then to 150 reports steps of 30 and then 20.
                listener.onDrag(lastX, lastY, x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onDragEnd(startX, startY);
                break;
            default:
                break;
        }
        return true;
    }
}

/*
 * Turns taps on RecyclerView rows into callbacks that receive the row view and its adapter
 * position. A GestureDetector sees every event the RecyclerView offers to the interceptor and
 * reports a completed single tap. The listener is called only then, and only when a row lies under
 * the touch point.
 */
package com.mirivia.si;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerTouchListener {

    /**
     * Callback that receives the tapped row view and its adapter position.
     */
    public interface ClickListener {
        void onClick(View view, int position);
    }

    /**
     * Turns a tap on a row of the RecyclerView into onClick(row view, its adapter position).
     */
    public static class RecyclerTouchListenerOne implements RecyclerView.OnItemTouchListener {

        private final GestureDetector gestureDetector;
        private final ClickListener clickListener;

        public RecyclerTouchListenerOne(Context context, RecyclerView recyclerView, ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                // Returning true makes the detector's onTouchEvent report true on the up event
                // that ends a single tap, and that result is the signal used below.
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // The event is never intercepted, so the RecyclerView keeps scrolling and the row
            // still receives its own touches.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}

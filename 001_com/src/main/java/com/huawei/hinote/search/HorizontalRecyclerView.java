/*
 * A RecyclerView that keeps horizontal drags for itself and hands mostly vertical drags to its
 * parent, by switching the parent's permission to intercept touches based on raw touch positions.
 */
package com.huawei.hinote.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalRecyclerView extends RecyclerView {
    private int lastX = 0;
    private int lastY = 0;

    public HorizontalRecyclerView(@NonNull Context context) {
        super(context);
    }

    public HorizontalRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A down event always blocks parent interception. Each move compares travel since the
        // previous event and keeps blocking while horizontal distance is at least vertical.
        // Example: 10 px right and 4 px down stays here; 3 px right and 8 px down lets the parent
        // take it. Raw coordinates stay steady while the view itself scrolls.
        if (ev != null) {
            int x = (int) ev.getRawX();
            int y = (int) ev.getRawY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    getParent().requestDisallowInterceptTouchEvent(true);
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int deltaX = Math.abs(x - lastX);
                    int deltaY = Math.abs(y - lastY);
                    getParent().requestDisallowInterceptTouchEvent(deltaX >= deltaY);
                    lastX = x;
                    lastY = y;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}

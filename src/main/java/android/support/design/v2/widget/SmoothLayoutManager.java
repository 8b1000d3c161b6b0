/*
 * Provides a LinearLayoutManager whose smoothScrollToPosition uses a scroller with a fixed scroll
 * speed. Each call builds a fresh LinearSmoothScroller aimed at the requested position and starts
 * it.
 */
package android.support.design.v2.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * Linear layout manager with smooth scroll to position support
 * 
 */
public class SmoothLayoutManager extends LinearLayoutManager {

    private Context context;

    public SmoothLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {

        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(context) {

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return SmoothLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds to scroll one pixel; at densityDpi 160 this is 0.3125 ms, so 1000
                // px takes about 312 ms.
                return 50f / displayMetrics.densityDpi;
            }

        };

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

}

/*
 * Lays out a RecyclerView as a grid whose column count is derived from the measured width and a
 * minimum column width, and optionally signals an endless-scroll listener. The column count is
 * recomputed in onMeasure only when the screen orientation differs from the last one seen. The
 * scroll listener and setEndLoadMore share the loading flag, so each load request fires once until
 * the caller clears it.
 */
package android.support.design.v2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import unnamed.R;

/**
 * RecyclerView that fits its column count to the available width
 * 
 */
public class AutofitRecyclerView extends RecyclerView {
    
    /**
     * Callback for endless scrolling; canLoadMore is checked on each qualifying scroll before
     * onLoadMore is called.
     */
    public interface OnLoadMoreListener {
        
        boolean canLoadMore();
        
        void onLoadMore();
        
    }
    
    private GridLayoutManager gridLayoutManager;
    
    private OnLoadMoreListener loadMoreListener;
    
    private final OnScrollListener scrollListener = new OnScrollListener() {
        
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // GridLayoutManager extends LinearLayoutManager, so the cast holds for the manager set
            // in the constructor.
            LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
            if (lm != null) {
                int visibleItemCount = lm.getChildCount();
                int totalItemCount = lm.getItemCount();
                int firstVisibleItem = lm.findFirstVisibleItemPosition();
                
                if (!loading) {
                    // Fires when the last visible item is the last adapter item, e.g. first 10 +
                    // visible 5 == total 15; visibleItemCount > 0 skips an empty layout.
                    if (canLoadMore() && (firstVisibleItem + visibleItemCount == totalItemCount) && visibleItemCount > 0) {
                        // Set before calling back so further scroll events cannot fire again until
                        // setEndLoadMore clears it.
                        loading = true;
                        fireLoadMore();
                    }
                }
            }
        }
        
    };
    
    private int minSpanWidth;
    
    private boolean loading;
    
    private Context context;
    
    private int screenOrientation;
    
    private int minSpanWidthResId;
    
    private int spanCount;
    
    public AutofitRecyclerView(Context context) {
        this(context, null);
    }
    
    public AutofitRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public AutofitRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        this.context = context;
        // -1 matches no real orientation, so the first onMeasure always computes the column count.
        screenOrientation = -1; // no configuration
        
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RecyclerView, defStyle, 0);
        // A result of 0 means no resource, which resolveMinSpanWidth treats as no minimum width.
        minSpanWidthResId = a.getResourceId(8, 0);
        a.recycle();
        
        gridLayoutManager = new GridLayoutManager(context, 1);
        setLayoutManager(gridLayoutManager);
    }
    
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        int currentOrientation = getScreenOrientation();
        if (currentOrientation != screenOrientation) {
            // adjust count only on screen orientation changed
            screenOrientation = currentOrientation;
            int width = getMeasuredWidth();
            // The larger of the resource width and the width from setMinSpanWidth wins;
            // setMinSpanWidth only takes effect at the next orientation change.
            int minWidth = resolveMinSpanWidth();
            if (minSpanWidth > 0 && minSpanWidth > minWidth) {
                minWidth = minSpanWidth;
            }
            // without a minimum width there is nothing to divide by
            int columns = minWidth > 0 ? width / minWidth : 1;
            
            if (columns > 1) {
                // set bounds for 2 and more columns
                int extraWidth = width - (columns * minWidth);
                int extraSpace = extraWidth / columns;
                // Spreads leftover width over the columns; e.g. width 1000, minWidth 300 gives 3
                // columns, extraWidth 100, extraSpace 33, and 1000 / 333 = 3.
                columns = Math.max(1, width / (minWidth + extraSpace));
                gridLayoutManager.setSpanCount(columns);
            } else {
                // fallback to one column
                gridLayoutManager.setSpanCount(1);
            }
            // Cached for getSpanCounter, which returns 0 until the first measure.
            spanCount = gridLayoutManager.getSpanCount();
        }
    }
    
    public int getSpanCounter() {
        return spanCount;
    }
    
    public void setMinSpanWidth(int minSpanWidth) {
        this.minSpanWidth = minSpanWidth;
    }
    
    public void setSpanSizeLookup(GridLayoutManager.SpanSizeLookup spanSizeLookup) {
        if (gridLayoutManager != null) {
            gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        }
    }
    
    public int getSpanCountOrDefault(int def) {
        // Reads the live span count rather than the value cached in onMeasure.
        return gridLayoutManager != null ? gridLayoutManager.getSpanCount() : def;
    }
    
    public boolean isLoading() {
        return loading;
    }
    
    public void setEndLoadMore() {
        loading = false;
    }
    
    /**
     * A null listener is ignored, leaving any earlier listener and scroll hook in place.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        if (loadMoreListener != null) {
            this.loadMoreListener = loadMoreListener;
            addOnScrollListener(scrollListener);
        }
    }
    
    private int getScreenOrientation() {
        return context.getResources().getConfiguration().orientation;
    }
    
    private int resolveMinSpanWidth() {
        if (minSpanWidthResId > 0) {
            return context.getResources().getDimensionPixelSize(minSpanWidthResId);
        }
        return 0;
    }
    
    private void fireLoadMore() {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }
    
    private boolean canLoadMore() {
        return loadMoreListener != null ? loadMoreListener.canLoadMore() : false;
    }
    
}

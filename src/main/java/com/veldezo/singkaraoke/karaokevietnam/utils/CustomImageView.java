/*
 * Image view whose measured height is always three quarters of its measured width, whatever height
 * the layout asked for. The superclass measures first and only the height is replaced; a width of
 * 400 px gives a height of 300.
 */
package com.veldezo.singkaraoke.karaokevietnam.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class CustomImageView extends AppCompatImageView {
    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        float ratio = 0.75f;
        // The cast truncates: a width of 401 gives 300.75, stored as 300.
        int height = (int) (width * ratio);
        setMeasuredDimension(width, height);
    }
}

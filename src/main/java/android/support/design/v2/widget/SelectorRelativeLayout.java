/*
 * Draws a selector drawable, taken from the listSelector attribute, over a RelativeLayout's
 * content and children. The drawable follows the view's pressed and focused states and, on
 * Lollipop and later, its touch hotspot. It is stretched to the full view bounds and painted after
 * the children each frame.
 */
package android.support.design.v2.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout with selector drawable support
 */
public class SelectorRelativeLayout extends RelativeLayout {
    
    /**
     * Index 0 of this array is read as the selector drawable in the constructor.
     */
    public static final int[] ATTRS = new int[] { // selector drawable
    android.R.attr.listSelector };
    
    private final Drawable selector;
    
    public SelectorRelativeLayout(Context context) {
        this(context, null);
    }
    
    public SelectorRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public SelectorRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray attributes = context.obtainStyledAttributes(attrs, ATTRS, 0, 0);
        
        selector = attributes.getDrawable(0);
        attributes.recycle();
        
        if (selector != null) {
            // Lets the framework call draw on this layout, which otherwise skips it for a
            // ViewGroup.
            setWillNotDraw(false);
            // Routes the drawable's invalidation requests to this view, which verifyDrawable
            // accepts.
            selector.setCallback(this);
        }
    }
    
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        
        if (selector != null && selector.isStateful()) {
            // Pushes the view's current state so the selector shows pressed or focused looks.
            selector.setState(getDrawableState());
        }
    }
    
    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        
        if (selector != null) {
            selector.jumpToCurrentState();
        }
    }
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void drawableHotspotChanged(float x, float y) {
        // setHotspot exists only from Lollipop on, so older releases return early.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        super.drawableHotspotChanged(x, y);
        
        if (selector != null) {
            selector.setHotspot(x, y);
        }
    }
    
    @Override
    public void draw(Canvas canvas) {
        // Drawn after super.draw so the selector sits on top of the children.
        super.draw(canvas);
        
        if (selector != null) {
            selector.setBounds(0, 0, getWidth(), getHeight());
            selector.draw(canvas);
        }
    }
    
    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == selector || super.verifyDrawable(who);
    }
    
}

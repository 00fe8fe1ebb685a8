/*
 * Extends ScrollView so one registered listener hears every scroll-position change, receiving the
 * view itself plus the new and old offsets after the base class has handled it.
 */
package com.veldenia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollViewExt is a ScrollView that you can attach a ScrollListener to.
 */
public class ScrollViewExt extends ScrollView
{

    public interface ScrollListener
    {
        public void onScrolled(ScrollViewExt scrollView, int x, int y, int oldX, int oldY);
    }

    /**
     * Holds at most one listener; setting a new one replaces the old, and null turns notification
     * off.
     */
    private ScrollListener listener = null;

    public ScrollViewExt(Context context)
    {
        super(context);
    }
    
    public ScrollViewExt(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
    
    public ScrollViewExt(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY)
    {
        super.onScrollChanged(x, y, oldX, oldY);
        
        // Without a listener the scroll change is handled by ScrollView alone.
        if (listener != null)
            listener.onScrolled(this, x, y, oldX, oldY);
    }
    
    public void setScrollViewListener(ScrollListener l)
    {
        listener = l;
    }
}

/*
 * Reports to a ScanScrollListener when the scroll view is pushed against its top or bottom edge.
 * onOverScrolled sets the two edge flags from the clamp result, and below API level 9
 * onScrollChanged computes them from the scroll position. Both then call dispatchScrollState,
 * which calls onReachTop or onReachBottom, or neither when both flags are false.
 */
package com.app.control;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.app.network.system.EmptyHolder;

public class XScrollView extends ScrollView
{
    //是否顶端
    private boolean atTop = true;
    //是否底端
    private boolean atBottom = false;
    private ScanScrollListener scrollListener = null;

    EmptyHolder scrollHelper = null;

    public XScrollView(Context cxt,AttributeSet attrs)
    {
        super(cxt,attrs);
    }

    private void dispatchScrollState()
    {
        if (scrollListener == null)
            return;

        // Top takes priority over bottom. The listener is called again on each qualifying scroll
        // event, not just once when an edge is first reached.
        if (atTop)
        {
            scrollListener.onReachTop();
        }
        else if (atBottom)
        {
            scrollListener.onReachBottom();
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY,boolean clampedX, boolean clampedY)
    {
        super.onOverScrolled(scrollX,scrollY,clampedX,clampedY);
        // A clamped vertical overscroll at scrollY 0 marks the top edge; at any other scrollY it
        // marks the bottom.
        if (scrollY == 0)
        {
            atTop = clampedY;
            atBottom = false;
        }
        else
        {
            atTop = false;
            atBottom = clampedY;
        }
        dispatchScrollState();
    }

    @Override
    protected void onScrollChanged(int l,int t,int oldl,int oldt)
    {
        super.onScrollChanged(l,t,oldl,oldt);

        if (Build.VERSION.SDK_INT < 9)
        {
            // Bottom is reached when scrollY plus the visible height equals the child's height.
            // For example, a 1000 child in a 420 view with 10 padding top and bottom has 400
            // visible, so the bottom is at scrollY 600. This needs a child view.
            int scrollY = getScrollY();
            if (scrollY == 0)
            {
                atTop = true;
                atBottom = false;
            }
            else if (scrollY + getHeight() - getPaddingTop() - getPaddingBottom() == getChildAt(0).getHeight())
            {
                atBottom = true;
                atTop = false;
            }
            else
            {
                atTop = false;
                atBottom = false;
            }
            dispatchScrollState();
        }
    }

    public void setScanScrollChangedListener(ScanScrollListener listener)
    {
        scrollListener = listener;
    }

    public interface ScanScrollListener
    {
        void onReachTop();
        void onReachBottom();
    }
}

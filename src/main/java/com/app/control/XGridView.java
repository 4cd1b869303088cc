/*
 * A GridView that measures to the full height of its content instead of a bounded height, so every
 * row is laid out when it sits inside another scrolling container.
 */
package com.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 网格类型控件
 */

public class XGridView extends GridView
{
    public XGridView(Context cxt)
    {
        super(cxt);
    }

    public XGridView(Context cxt, AttributeSet attrs)
    {
        super(cxt,attrs);
    }

    public XGridView(Context cxt,AttributeSet attrs,int defStyle)
    {
        super(cxt,attrs,defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        //按内容展开全部高度
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        // MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2, which is
        // 536870911, is the largest size that fits. AT_MOST lets the grid take as much of that as
        // its rows need.
        super.onMeasure(widthMeasureSpec,expandSpec);
    }
}

package com.app.network.system;

import android.content.Context;
import android.util.AttributeSet;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * The pull-to-refresh list of the app's own screens.
 */
public class MXRecyclerView extends XRecyclerView {
    public MXRecyclerView(Context context) {
        super(context);
    }

    public MXRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * LinearLayoutManager that callers can freeze. While scrollEnabled is false, both
 * scroll-capability checks return false, so the RecyclerView does not scroll in either direction.
 * While it is true, the base class decides.
 */
package com.app.network.system;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    // 是否允许滚动，禁止时不会滚动
    private boolean scrollEnabled = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public boolean getScrollEnabled() {
        return scrollEnabled;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    /**
     * Disabled scrolling takes precedence; otherwise the base answer depends on the layout
     * orientation.
     */
    @Override
    public boolean canScrollHorizontally() {
        if(!scrollEnabled) {
            return false;
        }
        return super.canScrollHorizontally();
    }

    /**
     * Same gate as canScrollHorizontally: returns false while scrolling is disabled, otherwise
     * defers to the base class.
     */
    @Override
    public boolean canScrollVertically() {
        if(!scrollEnabled) {
            return false;
        }

        return super.canScrollVertically();
    }
}

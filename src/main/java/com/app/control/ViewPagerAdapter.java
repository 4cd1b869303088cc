/*
 * Serves a fixed list of prebuilt pages to a ViewPager. Each page's view is added when the pager
 * needs it and removed when the pager drops it, and the view itself serves as the page key.
 */
package com.app.control;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private List<View> views = null;

    public ViewPagerAdapter(List<View> views){
        this.views = views;
    }

    @Override
    public int getCount() {
        return this.views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = this.views.get(position);
        // Each view must have no parent at this point, since adding a view that is already
        // attached elsewhere throws.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(this.views.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.xrecyclerview.progressindicator.IndicatorController;
import com.jcodecraeer.xrecyclerview.progressindicator.SpinningMarksIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the XRecyclerView library, which no registry here serves. The adapter it is given
 * is wrapped: position 0 is the refresh header (the spinning marks of SpinningMarksIndicator), then the views given
 * to addHeaderView, the items, and last the footer given to setFootView. Pulling the list down
 * at its top by more than REFRESH_PULL pixels calls onRefresh; the list coming to rest with its
 * last position in view calls onLoadMore. Each stays in progress until its *Complete call.
 */
public class XRecyclerView extends RecyclerView {
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public static final int REFRESH_PULL = 100;
    private static final int TYPE_REFRESH = 300000;
    private static final int TYPE_FOOTER = 300001;
    private static final int TYPE_HEADER = 300002;

    private final List<View> headerViews = new ArrayList<>();
    private RefreshHeader refreshHeader;
    private View footView = null;
    private LoadingListener listener = null;
    private WrapAdapter wrapAdapter = null;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    private float lastY = 0;
    private float pulled = 0;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeader = new RefreshHeader(context);
    }

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setFootView(View view) {
        footView = view;
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void refreshComplete() {
        refreshing = false;
        refreshHeader.show(false, 0);
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    public void reset() {
        refreshComplete();
        loadMoreComplete();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    /** Watches every touch, including those a child takes, to measure the pull. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            lastY = event.getRawY();
            pulled = 0;
        } else if (action == MotionEvent.ACTION_MOVE) {
            float dy = event.getRawY() - lastY;
            lastY = event.getRawY();
            if (!refreshing && atTop()) {
                pulled = Math.max(0, pulled + dy);
                refreshHeader.show(false, (int) pulled / 2);
            }
        } else {
            // The library starts a refresh when the refresh header's visible height passes its
            // measured height, not at a fixed pull. Here any pull over REFRESH_PULL pixels does.
            if (!refreshing && pulled > REFRESH_PULL && listener != null) {
                refreshing = true;
                refreshHeader.show(true, REFRESH_PULL / 2);
                listener.onRefresh();
            } else if (!refreshing) {
                refreshHeader.show(false, 0);
            }
            pulled = 0;
        }
        return super.dispatchTouchEvent(event);
    }

    /** The refresh header is laid out at the top: the list can't go further down. */
    private boolean atTop() {
        return refreshHeader.getParent() == this && refreshHeader.getTop() >= getPaddingTop();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || listener == null || loadingMore || refreshing || wrapAdapter == null) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        // The library also requires the items to overflow the screen before loading more, and
        // handles StaggeredGridLayoutManager. Here any idle stop with the last position visible
        // calls onLoadMore, even when every item fits.
        if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= wrapAdapter.getItemCount() - 1) {
            loadingMore = true;
            listener.onLoadMore();
        }
    }

    /** The refresh header: as high as the pull, with the indicator spinning while refreshing. */
    private static class RefreshHeader extends View {
        private final SpinningMarksIndicator indicator = new SpinningMarksIndicator();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        /**
         * The library's default refresh header shows an arrow with text while pulling. This one
         * draws only the spinning marks, on a gray paint.
         */
        RefreshHeader(Context context) {
            super(context);
            paint.setColor(Color.GRAY);
            indicator.setTarget(this);
            indicator.initAnimation();
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }

        void show(boolean spinning, int height) {
            indicator.setAnimationStatus(spinning ? IndicatorController.AnimStatus.START : IndicatorController.AnimStatus.CANCEL);
            getLayoutParams().height = height;
            requestLayout();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            indicator.draw(canvas, paint);
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        private int itemStart() {
            return 1 + headerViews.size();
        }

        @Override
        public int getItemCount() {
            // The library always adds its own loading footer when load-more is enabled. Here a
            // footer position exists only after setFootView, so without one the last item is the
            // last position.
            return itemStart() + adapter.getItemCount() + (footView == null ? 0 : 1);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH;
            }
            if (position < itemStart()) {
                return TYPE_HEADER + position - 1;
            }
            if (position - itemStart() < adapter.getItemCount()) {
                return adapter.getItemViewType(position - itemStart());
            }
            return TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_REFRESH) {
                view = refreshHeader;
            } else if (viewType == TYPE_FOOTER) {
                view = footView;
            } else if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headerViews.size()) {
                view = headerViews.get(viewType - TYPE_HEADER);
            } else {
                return adapter.onCreateViewHolder(parent, viewType);
            }
            ViewHolder holder = new ViewHolder(view) {
            };
            holder.setIsRecyclable(false);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int index = position - itemStart();
            if (index >= 0 && index < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, index);
            }
        }
    }
}

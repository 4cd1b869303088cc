package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;

/**
 * Stand-in for the swipe library's RecyclerSwipeAdapter, which no registry here serves: the app's
 * adapter only needs it as a RecyclerView adapter, so it adds nothing.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}

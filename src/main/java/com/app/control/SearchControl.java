/*
 * Extends SearchPage with a single result-click listener, created in the constructor, that
 * forwards a clicked Ticket to openItem.
 */
package com.app.control;

import android.content.Context;

import com.ny.zw.ny.model.Ticket;

public class SearchControl extends SearchPage{
    protected class ResultItemListener implements UCSearchResultItem.ResultClickCallback{
        @Override
        public void onResultClick(Ticket column){
            SearchControl.this.openItem(column);
        }
    }

    protected ResultItemListener resultListener =null;

    public SearchControl(Context context){
        super(context);
        this.resultListener =new ResultItemListener();
    }
}

/*
 * Shows a search entry area that opens SearchActivity with a fade transition when tapped, but only
 * while the main toolbar singleton reports its tabs as enabled.
 */
package com.app.control;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ny.zw.ny.R;
import com.ny.zw.ny.SearchActivity;
import com.app.network.system.BaseActivity;

public class UCSearch extends ConstraintLayout {

    private Context context;

    public UCSearch(Context context) {
        this(context, null);
    }

    public UCSearch(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout._uc_search, this, true);
        RelativeLayout img = findViewById(R.id._uc_search_img);
        img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While UCMainTooBar's tabs are disabled the tap is ignored, so no search screen
                // opens.
                if (!UCMainTooBar.getInstance().isEnabledTab()) return;
                Intent intent = new Intent(UCSearch.this.context, SearchActivity.class);
                // FLAG_ACTIVITY_SINGLE_TOP reuses a SearchActivity already at the top of the stack
                // instead of stacking a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The context must be a BaseActivity, because it is cast to one right after this
                // call to set the transition.
                UCSearch.this.context.startActivity(intent);
                ((BaseActivity) UCSearch.this.context).overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
            }
        });
    }
}

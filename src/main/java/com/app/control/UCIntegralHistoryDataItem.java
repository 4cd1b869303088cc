/*
 * One row in the points-history list, filled by bindData from a list position and a Promotion. The
 * background alternates by position parity, the index shows the position counted from one, the
 * title is chosen from promoType, and the value and date are shown as given.
 */
package com.app.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ny.zw.ny.R;
import com.ny.zw.ny.model.Promotion;

// 积分历史数据项
public class UCIntegralHistoryDataItem extends LinearLayout {
    private Context context = null;
    private TextView tvIndex = null;    // 序号
    private TextView tvTitle = null;    // 标题
    private TextView tvNum = null;  // 数额
    private TextView tvDate = null; // 日期

    public UCIntegralHistoryDataItem(Context context) {
        super(context, null);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout._uc_integral_history_data_item, this);
        initViews();
    }

    public UCIntegralHistoryDataItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout._uc_integral_history_data_item, this, true);
        initViews();
    }

    // 初始化界面
    private void initViews()
    {
        tvIndex = findViewById(R.id._uc_integral_history_data_item_index);
        tvTitle = findViewById(R.id._uc_integral_history_data_item_title);
        tvNum = findViewById(R.id._uc_integral_history_data_item_num);
        tvDate = findViewById(R.id._uc_integral_history_data_item_date);
    }

    // 设置数据
    public void bindData(int pos, Promotion data)
    {
        // 通过位置来设置背景
        int color2 = Color.parseColor("#10ffffff");
        int color1 = Color.parseColor("#1C1F2E");
        // Odd positions get color2 and even positions get color1. For example, pos 3 gives 3 % 2 =
        // 1, so it takes color2 and shows index "4". A negative odd pos gives -1, so it falls to
        // color1.
        if (1 == pos % 2) {
            // 偶数行
            setBackgroundColor(color2);
        }
        else {
            // 奇数行
            setBackgroundColor(color1);
        }

        // This turns the zero-based position into a one-based label.
        tvIndex.setText("" + (pos + 1));
        // Type 0 shows a fixed label, 1 the place name, 2 the business name, and any other value a
        // fixed fallback label.
        if (0 == data.promoType) {
            tvTitle.setText("平台");
        }
        else if (1 == data.promoType){
            tvTitle.setText(data.promoPlaceName);
        }
        else if (2 == data.promoType){
            tvTitle.setText(data.promoBusinessName);
        }
        else {
            tvTitle.setText("其他");
        }
        // Concatenating with "" turns the value into its plain string form.
        tvNum.setText("" + data.promoValue);
        tvDate.setText(data.promoDateTime);
    }
}

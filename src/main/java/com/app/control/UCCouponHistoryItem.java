/*
 * Coupon history row. bind shows the business name, then either a coupon image or a built-in image
 * with the denomination and use period. It also shows the receive time and a status button whose
 * text and colour come from coupon.status. The button reports the coupon through Callback2 only
 * while status is 1, the redeemable state.
 */
package com.app.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ny.zw.ny.R;
import com.ny.zw.ny.model.CouponInfo;
import com.app.network.system.GlideImageLoader;
import com.app.network.system.ImageLoader;
import com.app.network.system.SystemUtils;

public class UCCouponHistoryItem extends LinearLayout
{
	private Context context = null;
	private ImageLoader imageLoader = null;

	private TextView businessName;
	private ImageView image;
	private TextView denomination;
	private TextView useTimeText;
	private TextView receiveTimeText;
	private Button actionButton;

	private CouponInfo coupon=null;
	private Callback2 callback;
	/**
	 * Width and height for the coupon image URL, passed to ImageLoader.buildHttpUrl unchanged.
	 */
	private int[] sizes = new int[]{180,640};

	public UCCouponHistoryItem(Context context)
	{
		super(context,null);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout._uc_coupon_history_item,this);
		initViews();
	}

	public UCCouponHistoryItem(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout._uc_coupon_history_item,this,true);
		initViews();
	}

	private void initViews()
	{
		this.businessName = findViewById(R.id._uc_coupon_item_business_name);
		this.image = findViewById(R.id._uc_coupon_item_img);
		this.denomination = findViewById(R.id._uc_coupon_item_denomination);
		this.useTimeText = findViewById(R.id._uc_coupon_item_use_datetime);
		this.receiveTimeText = findViewById(R.id._uc_coupon_item_receive_datetime);
		this.actionButton = findViewById(R.id._uc_coupon_item_bt);
		this.actionButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Status is read from the most recently bound coupon; for any status other than 1
				// the tap does nothing.
				if ((1 == UCCouponHistoryItem.this.coupon.status) && (UCCouponHistoryItem.this.callback != null)) {
					UCCouponHistoryItem.this.callback.onCouponClick(UCCouponHistoryItem.this.coupon);
				}
			}
		});
		this.imageLoader = new GlideImageLoader(this.context);
	}

	public void bind(CouponInfo coupon)
	{
		this.coupon = coupon;
		this.businessName.setText(this.coupon.businessName);
		// Denomination and use period are filled only when there is no image URL. When showStyle
		// is above 0, the image is left unchanged.
		if((coupon.imageUrl !=null) && (coupon.imageUrl.length()>0)){
			String imageUrl = ImageLoader.buildHttpUrl(this.sizes[0],this.sizes[1],2,coupon.imageUrl);
			this.imageLoader.displayImage(this.image,imageUrl,0,null);
		}else{
			if(coupon.showStyle<=0){
				this.image.setImageResource(R.drawable.coupon);
			}
			this.denomination.setText(coupon.denomination +"元");
			String timeText = "使用时间:";
			// Both dates go through parseDate with a null fallback and are printed as year, month
			// and day only.
			timeText += SystemUtils.formatDate(SystemUtils.parseDate(coupon.useStartDateTime,null),"yyyy年MM月dd日");
			timeText += "至"+SystemUtils.formatDate(SystemUtils.parseDate(coupon.useEndDateTime,null),"yyyy年MM月dd日");
			this.useTimeText.setText(timeText);
		}
		// Every coupon shows its receive time, including seconds; status 3 overwrites this text
		// below.
		String timeText = "领取时间:";
		timeText += SystemUtils.formatDate(SystemUtils.parseDate(coupon.receiveTime,null),"yyyy年MM月dd日 HH:mm:ss");
		this.receiveTimeText.setText(timeText);

		// The background is first set to a mostly transparent white, so only status 1 ends with
		// the pink background, even when the row is rebound.
		this.actionButton.setBackgroundColor(Color.parseColor("#10ffffff"));
		switch (coupon.status)
		{
		// Statuses outside 0 to 3, including 4, all get the "已失效" label.
		default:
		case 4: 
			this.actionButton.setText("已失效");
			break;
		case 0: 
			this.actionButton.setText("未到时间");
			break;
		case 2: 
			this.actionButton.setText("已过期");
			break;
		case 1: 
			this.actionButton.setBackgroundColor(Color.parseColor("#FF0C6F"));
			this.actionButton.setText("兑换");
			break;
		case 3: 
			this.actionButton.setText("已兑换");
			// A redeemed coupon replaces the receive-time text set above with its exchange time,
			// in the same date format.
			timeText = "兑换时间:";
			timeText += SystemUtils.formatDate(SystemUtils.parseDate(coupon.exchangeDatetime, null), "yyyy年MM月dd日 HH:mm:ss");
			this.receiveTimeText.setText(timeText);
		}
	}

	public void setCallback(Callback2 callback)
	{
		this.callback = callback;
	}

	public static abstract interface Callback2
	{
		public abstract void onCouponClick(CouponInfo coupon);
	}
}

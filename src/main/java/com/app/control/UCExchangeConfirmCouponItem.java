/*
 * A coupon row for the exchange-confirm screen, built by inflating its layout into this
 * LinearLayout and filling it from a CouponInfo. Both constructors inflate and then call
 * initViews, which caches the child views and creates the Glide-based image loader, so bindData
 * and the other methods rely on construction having finished. bindData takes one of two paths. A
 * non-empty imageUrl loads a remote picture. Otherwise it shows the default picture, the face
 * value and the usage range. The receive time is written on both paths.
 */
package com.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import com.ny.zw.ny.R;
import com.ny.zw.ny.model.CouponInfo;
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.GlideImageLoader;
import com.app.network.system.ImageLoader;
import com.app.network.system.SystemUtils;

// 优惠劵项目控件
public class UCExchangeConfirmCouponItem extends LinearLayout {
    private Context context = null;
    private TextView tvDenomination = null;         // 面额
    private ImageView imgCoupon = null;            // 优惠券图片
    private TextView tvUseDatetime = null;            // 使用日期
    private TextView tvReceiveDatetime = null;      // 领取日期
    private ImageLoader imageLoader = null;
    /**
     * The two entries are passed, in this order, as the first two arguments of
     * ImageLoader.buildHttpUrl.
     */
    private int[] imageSize  = {180, 640};          // 图片大小

    public UCExchangeConfirmCouponItem(Context context) {
        super(context, null);
        this.context = context;
        // With a non-null root, this inflate overload attaches the inflated views to this layout,
        // just as the three-argument call does.
        LayoutInflater.from(context).inflate(R.layout._uc_exchange_confirm_coupon_item, this);
        initViews();
    }

    public UCExchangeConfirmCouponItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout._uc_exchange_confirm_coupon_item, this, true);
        initViews();
    }

    // 初始化视图对象
    private void initViews()
    {
        imgCoupon = findViewById(R.id._uc_ec_coupon_item_img);
        tvDenomination = findViewById(R.id._uc_ec_coupon_item_denomination);
        tvUseDatetime = findViewById(R.id._uc_ec_coupon_item_use_datetime);
        tvReceiveDatetime = findViewById(R.id._uc_ec_coupon_item_receive_datetime);

        // 创建图片加载器
        imageLoader = new GlideImageLoader(context);
    }

    // 绑定数据到子项
    public void bindData(CouponInfo couponInfo)
    {
        // A null or empty imageUrl takes the else branch. When the image is loaded here,
        // tvDenomination and tvUseDatetime are not written, so they keep any text from an earlier
        // bind.
        if (null != couponInfo.imageUrl && couponInfo.imageUrl.length() > 0) {
            // 加载图片
            String imageUrl = ImageLoader.buildHttpUrl(imageSize[0], imageSize[1], 2,
                    couponInfo.imageUrl);
            imageLoader.displayImage(imgCoupon, imageUrl, 0, null);
        }
        else {
            // 加载默认的优惠券图片
            if (couponInfo.status <= 0) {
                // The default drawable is set only when status is zero or negative. For a positive
                // status, imgCoupon keeps whatever it showed before.
                imgCoupon.setImageResource(R.drawable.coupon);
            }

            // 设置面额
            String denomination = couponInfo.denomination + "元";
            // The value is concatenated as is, so a denomination of 50 shows "50元".
            tvDenomination.setText(denomination);

            // 设置使用日期
            Date start = SystemUtils.parseDate(couponInfo.useStartDateTime, null);
            Date end = SystemUtils.parseDate(couponInfo.useEndDateTime, null);
            // Both ends use the date-only pattern, so any time of day in useStartDateTime or
            // useEndDateTime is not shown.
            String str = "使用时间:" + SystemUtils.formatDate(start, "yyyy年MM月dd日");
            str += "至" + SystemUtils.formatDate(end, "yyyy年MM月dd日");
            tvUseDatetime.setText(str);
        }

        // 设置领取日期
        Date receive = SystemUtils.parseDate(couponInfo.receiveTime, null);
        // Unlike the usage range, this pattern keeps the time down to seconds.
        String str = "领取时间:" + SystemUtils.formatDate(receive, "yyyy年MM月dd日 HH:mm:ss");
        tvReceiveDatetime.setText(str);
    }

    // 设置显示区高度
    public void setShowAreaHeight(int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // The height is given in dp and converted to pixels. getLayoutParams is null until the
        // view has layout params, so this should be called after the item is added to a parent.
        layoutParams.height = UiUtil.dpToPx(height);
        setLayoutParams(layoutParams);
    }
}

/*
 * A coupon row like the confirm item that adds a hidden left panel, which a long press on the
 * right panel toggles. bindData records the coupon in couponData, fills the image, value, usage
 * range and receive time the same way, and always collapses the left panel. After each toggle the
 * long-press handler asks the optional ExpandCallback, passing the new state and couponData, and
 * re-hides the panel when the callback returns false. So the callback can veto an expansion but
 * cannot keep the panel from closing.
 */
package com.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
public class UCExchangeCouponItem extends LinearLayout {
    private Context context = null;
    private TextView tvDenomination = null;         // 面额
    private ImageView imgCoupon = null;            // 优惠券图片
    private TextView tvUseDatetime = null;            // 使用日期
    private TextView tvReceiveDatetime = null;      // 领取日期
    private ImageLoader imageLoader = null;         // 图片加载器
    private LinearLayout leftLayout = null;         // 左边布局
    private LinearLayout rightLayout = null;         // 右边布局
    private int[] imageSize  = {180, 640};          // 图片大小
    /**
     * This holds the coupon from the last bindData call and is handed to the callback. It stays
     * null if a long press comes before any bind.
     */
    private CouponInfo couponData = null;           // 优惠券数据
    /**
     * This may be null, and then long presses toggle the left panel with no veto.
     */
    private ExpandCallback callback = null;

    public UCExchangeCouponItem(Context context) {
        super(context, null);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout._uc_exchange_coupon_item, this);
        initViews();
    }

    public UCExchangeCouponItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout._uc_exchange_coupon_item, this, true);
        initViews();
    }

    // 初始化视图对象
    private void initViews()
    {
        leftLayout = findViewById(R.id._uc_exchange_coupon_item_left);
        rightLayout = findViewById(R.id._uc_exchange_coupon_item_right);
        imgCoupon = findViewById(R.id._uc_exchange_coupon_item_img);
        tvDenomination = findViewById(R.id._uc_exchange_coupon_item_denomination);
        tvUseDatetime = findViewById(R.id._uc_exchange_coupon_item_use_datetime);
        tvReceiveDatetime = findViewById(R.id._uc_exchange_coupon_item_receive_datetime);

        // 长按切换左边布局的显示
        rightLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only GONE counts as hidden, so a left panel in the INVISIBLE state is switched
                // to GONE, not shown.
                if (leftLayout.getVisibility() == View.GONE) {
                    leftLayout.setVisibility(View.VISIBLE);
                }
                else {
                    leftLayout.setVisibility(View.GONE);
                }

                if (null != callback) {
                    // Example: the panel is GONE, a long press makes it VISIBLE, and
                    // onExpandChanged(true, couponData) returning false sets it back to GONE. When
                    // collapsing, a false return leaves it GONE anyway.
                    if (!callback.onExpandChanged(leftLayout.getVisibility() == View.VISIBLE, couponData)) {
                        leftLayout.setVisibility(View.GONE);
                    }
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        // 创建图片加载器
        imageLoader = new GlideImageLoader(context);
    }

    // 绑定数据到子项
    public void bindData(CouponInfo couponInfo)
    {
        // couponData is stored before any field is read, so the long-press callback sees this
        // coupon even if a later line throws.
        couponData = couponInfo;
        // This follows the same rules as the confirm item. With an image URL, the value and
        // usage-date text are left as they were. Without one, the default image appears only for
        // status zero or below.
        if (null != couponInfo.imageUrl && couponInfo.imageUrl.length() > 0) {
            // 加载图片
            String imageUrl = ImageLoader.buildHttpUrl(imageSize[0], imageSize[1], 2,
                    couponInfo.imageUrl);
            imageLoader.displayImage(imgCoupon, imageUrl, 0, null);
        }
        else {
            // 加载默认的优惠券图片
            if (couponInfo.status <= 0) {
                imgCoupon.setImageResource(R.drawable.coupon);
            }

            // 设置面额
            String denomination = couponInfo.denomination + "元";
            tvDenomination.setText(denomination);

            // 设置使用日期
            Date start = SystemUtils.parseDate(couponInfo.useStartDateTime, null);
            Date end = SystemUtils.parseDate(couponInfo.useEndDateTime, null);
            String str = "使用时间:" + SystemUtils.formatDate(start, "yyyy年MM月dd日");
            str += "至" + SystemUtils.formatDate(end, "yyyy年MM月dd日");
            tvUseDatetime.setText(str);
        }

        // 设置领取日期
        Date receive = SystemUtils.parseDate(couponInfo.receiveTime, null);
        String str = "领取时间:" + SystemUtils.formatDate(receive, "yyyy年MM月dd日 HH:mm:ss");
        tvReceiveDatetime.setText(str);

        // 隐藏左边布局
        leftLayout.setVisibility(View.GONE);
    }

    // 设置状态改变回调
    public void setCallback(ExpandCallback ecb) {
        // This replaces any earlier callback. Passing null removes the veto.
        callback = ecb;
    }

    // 设置显示区高度
    public void setShowAreaHeight(int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = UiUtil.dpToPx(height);
        setLayoutParams(layoutParams);
    }

    // 状态发生改变的回调，返回false时重新隐藏左边布局
    public interface ExpandCallback {
        /**
         * expand is true when the left panel has just become VISIBLE. Returning false forces it
         * back to GONE.
         */
        boolean onExpandChanged(boolean expand, CouponInfo couponInfo);
    }
}

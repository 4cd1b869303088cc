/*
 * Lets a user pick a business, see their platform, place and business integral balances and their
 * coupons for it, choose amounts and up to 10 coupons, and hand the choice to
 * ExchangeConfirmActivity. A business is set by search, either directly when there is one hit or
 * through BusinessSelectActivity and a callback when there are several, or in onResume from the
 * static pendingSelection. requestIntegralCoupon then queries balances and coupons, and onMessage
 * routes server replies by message type to onBusinessSearched, onIntegralCouponLoaded or
 * showResultError. Two Group objects carry the state: order holds the chosen business, its
 * balances and the coupon list shared with the adapter, while exchange gathers the user's picks.
 * Data moves between screens through static fields rather than intent extras.
 */
package com.ny.zw.ny;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.app.control.UCBusinessDataItem;
import com.app.control.UCExchangeCouponItem;
import com.app.control.UCNavigationBar;
import com.ny.zw.ny.model.CouponInfo;
import com.ny.zw.ny.model.Group;
import com.ny.zw.ny.net_msg.MPRequestQueryUserIntegralCoupon;
import com.ny.zw.ny.net_msg.MPRequestSearchBusiness;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseQueryUserIntegralCoupon;
import com.ny.zw.ny.net_msg.MPResponseSearchBusiness;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.app.network.system.BaseActivity;
import com.app.network.system.JsonHelper;
import com.app.network.system.RequestManager;
import com.app.network.system.SystemUtils;

import java.util.ArrayList;

public class ExchangeActivity extends BaseActivity
{
    // 全局变量区
    public static CouponInfo pendingSelection = null; // 外部传入的商家信息

    // 变量区
    private UCNavigationBar navBar = null;
    /**
     * Each of the three integral kinds has a caption, a seek bar and an edit field. The caption
     * shows the balance, the seek bar shows a 0 to 100 percentage of it, and the edit holds the
     * amount to spend. Listeners set up in onCreate keep each seek bar and its edit in step.
     */
    private TextView platformIntegralText = null;
    private SeekBar platformIntegralSeekBar = null;
    private EditText platformIntegralEdit = null;
    private TextView placeIntegralText = null;
    private SeekBar placeIntegralSeekBar = null;
    private EditText placeIntegralEdit = null;
    private TextView businessIntegralText = null;
    private SeekBar businessIntegralSeekBar = null;
    private EditText businessIntegralEdit = null;
    private Button findBusinessButton = null;
    private EditText findBusinessEdit = null;
    private Button exchangeButton = null;
    private LinearLayout integralPanel = null;
    private LinearLayout couponPanel = null;
    private TextView couponSelectTips = null;

    /**
     * couponList stays null until initCouponList runs and also serves as that method's marker that
     * it has already run.
     */
    private XRecyclerView couponList = null;
    private LinearLayoutManager couponLayoutManager = null;

    private int pendingIndex = 0;

    /**
     * Built once by initCouponList, the adapter renders order.items itself, so refilling that list
     * and calling notifyDataSetChanged redraws the coupon list.
     */
    private ExchangeCouponAdapter couponAdapter = null;
    /**
     * groupPlatformIntegral, groupPlaceIntegral and groupBusinessIntegral hold the platform, place and business integral balances;
     * each is the maximum of its seek bar and edit field.
     */
    private Group order = null; // 当前查询的商家积分与票券
    /**
     * exchange collects the coupons chosen in the list and, when the button is pressed, the three
     * amounts. It is created in onCreate after initCouponList.
     */
    private Group exchange = null; // 用于在确认进入时处理

    // 方法区
    private void showResultError(String jsonString)
    {
        // The reply is parsed as a generic server result. req_msg_type tells which request failed,
        // so only types 119 and 117 get a toast and any other type shows nothing.
        MPResponseServerResult result = JsonHelper.fromJson(jsonString, MPResponseServerResult.class);
        // When handleSessionExpired returns true, no failure toast is shown.
        if (handleSessionExpired(result.result)) return;

        if (119 == result.req_msg_type)
        {
            Toast.makeText(getApplicationContext(), "获取用户对应的积分与票券失败", Toast.LENGTH_SHORT).show();
        }
        else if (117 == result.req_msg_type)
        {
            Toast.makeText(getApplicationContext(), "查找商家失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void onIntegralCouponLoaded(String jsonString)
    {
        // The balances must be stored in order before showIntegralInfo runs, because its setText
        // calls fire the edit watchers, which read these balances to clamp the text and place the
        // seek bars.
        MPResponseQueryUserIntegralCoupon res = JsonHelper.fromJson(jsonString, MPResponseQueryUserIntegralCoupon.class);
        // The Group fields are reused here: groupPlatformIntegral is platform, groupPlaceIntegral is place and
        // groupBusinessIntegral is business integral.
        order.groupPlatformIntegral = res.integral;
        order.groupPlaceIntegral = res.place_integral;
        order.groupBusinessIntegral = res.business_integral;
        showIntegralInfo();

        // Old coupons are dropped first. order.items is the list the adapter renders, so it is
        // refilled in place rather than replaced.
        order.items.clear();
        if (res.datas == null || res.datas.size() <= 0)
        {
            couponPanel.setVisibility(View.GONE);
        }
        else
        {
            for (MPResponseQueryUserIntegralCoupon.CouponData data : res.datas)
            {
                // Each server record is copied field by field into a new CouponInfo, with
                // time_value becoming receiveTime.
                CouponInfo coupon = new CouponInfo();
                coupon.id = data.id;
                coupon.placeId = data.place_id;
                coupon.index = data.index;
                coupon.denomination = data.denomination;
                coupon.imageUrl = data.url;
                coupon.showStyle = data.show_style;
                coupon.useStartDateTime = data.use_start_date_time;
                coupon.useEndDateTime = data.use_end_date_time;
                coupon.receiveTime = data.time_value;
                order.items.add(coupon);
            }

            couponAdapter.notifyDataSetChanged();
            couponPanel.setVisibility(View.VISIBLE);
        }

        // The button is usable when at least one panel is showing. The integral panel is visible
        // only if showIntegralInfo found a non-zero balance, since requestIntegralCoupon hid it
        // before the query, and the coupon panel only if coupons arrived. With balances 0, 0, 0
        // and no coupons both panels are GONE, so the button is greyed out and disabled.
        if (View.GONE == couponPanel.getVisibility() && View.GONE == integralPanel.getVisibility())
        {
            exchangeButton.setBackgroundColor(Color.parseColor("#888888"));
            exchangeButton.setEnabled(false);
        }
        else
        {
            exchangeButton.setBackgroundColor(Color.parseColor("#FF0C6F"));
            exchangeButton.setEnabled(true);
        }
    }

    private void onBusinessSearched(String jsonString)
    {
        // Three cases follow: no hit hides the panels and reports the trimmed keyword, exactly one
        // hit is taken at once, and more hits open a picker screen.
        MPResponseSearchBusiness response = JsonHelper.fromJson(jsonString, MPResponseSearchBusiness.class);
        if (response.datas == null || response.datas.size() == 0)
        {
            hideCouponPanel();
            Toast.makeText(getApplicationContext(), "未找到与[" + findBusinessEdit.getText().toString().trim() + "]相关的任何商家", Toast.LENGTH_SHORT).show();
            return;
        }

        if (1 == response.datas.size())
        {
            // With a single hit the business is set directly and its balances and coupons are
            // requested without asking the user.
            MPResponseSearchBusiness.Data data = response.datas.get(0);
            order.groupBusinessId = data.id;
            order.groupBusinessName = data.business_name;
            order.groupBusinessMobile = data.mphone;
            requestIntegralCoupon();
        }
        else
        {
            // The picker gets its data and its reply path through static fields on
            // BusinessSelectActivity, so both are set before the activity starts. The callback
            // does what the single-hit branch does and also writes the chosen name into the search
            // field.
            BusinessSelectActivity.selectedItems = response.datas;
            BusinessSelectActivity.selectListener = new UCBusinessDataItem.Callback2()
            {
                @Override
                public void onItemClick(long id, String title, String description)
                {
                    order.groupBusinessId = id;
                    order.groupBusinessName = title;
                    order.groupBusinessMobile = description;
                    findBusinessEdit.setText(title);
                    requestIntegralCoupon();
                }
            };

            activity.startActivity(new Intent(activity, BusinessSelectActivity.class));
        }
    }

    @Override
    public void onMessage(int code, String info, String jsonString)
    {
        // This first parse only reads the message type, and each handler parses the same JSON
        // again into its own response class. Replies with any type other than the three below are
        // ignored.
        MPResponseBase res = JsonHelper.fromJson(jsonString, MPResponseBase.class);
        switch (res.getMsgType())
        {
            case 0x01:
                showResultError(jsonString);
                break;

            case 0x76:
                onBusinessSearched(jsonString);
                break;

            case 0x78:
                onIntegralCouponLoaded(jsonString);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);

        // order must exist before initCouponList, which passes order.items to the adapter.
        order = new Group();
        // A groupBusinessId of 0 marks that no business is chosen yet, and both
        // requestIntegralCoupon and onResume test for it.
        order.groupBusinessId = 0;
        order.items = new ArrayList<CouponInfo>();

        navBar = findViewById(R.id._exchange_navigation_bar);
        navBar.showBackButton();
        navBar.setTitle("兑换");
        navBar.setCallback(new UCNavigationBar.NavigationCallback()
        {
            @Override
            public void onBackClick()
            {
                // pendingSelection is cleared only here. Otherwise onResume applies it again
                // whenever no business is chosen yet.
                pendingSelection = null;
            }
            @Override
            public void onRightClick(int index, String title)
            {
            }
        });

        findBusinessEdit = findViewById(R.id._exchange_find_business_edit);
        findBusinessButton = findViewById(R.id._exchange_find_business_bt);
        findBusinessButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The keyword is trimmed, so input made only of spaces counts as empty and no
                // request is sent.
                String text = findBusinessEdit.getText().toString().trim();
                if (0 == text.length())
                {
                    Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                MPRequestSearchBusiness msg = new MPRequestSearchBusiness();
                msg.keyword = text;

                String jsonString = JsonHelper.toJson(msg);
                // The search goes out as a GET on the shared RequestManager, and replies come back
                // through onMessage.
                RequestManager.getInstance().enqueueGet(activity, "index.html", msg.getMsgType(), jsonString);
                hideKeyboard();
            }
        });

        integralPanel = findViewById(R.id._exchange_integral_panel);
        couponPanel = findViewById(R.id._exchange_coupon_panel);

        platformIntegralText = findViewById(R.id._exchange_platform_integral);
        platformIntegralSeekBar = findViewById(R.id._exchange_platform_integral_seekbar);
        platformIntegralEdit = findViewById(R.id._exchange_platform_integral_edit);

        placeIntegralText = findViewById(R.id._exchange_place_integral);
        placeIntegralSeekBar = findViewById(R.id._exchange_place_integral_seekbar);
        placeIntegralEdit = findViewById(R.id._exchange_place_integral_edit);

        businessIntegralText = findViewById(R.id._exchange_business_integral);
        businessIntegralSeekBar = findViewById(R.id._exchange_business_integral_seekbar);
        businessIntegralEdit = findViewById(R.id._exchange_business_integral_edit);

        // All three thumbs are tinted the same pink as the enabled exchange button.
        platformIntegralSeekBar.getThumb().setColorFilter(Color.parseColor("#ff0c6f"), PorterDuff.Mode.SRC_ATOP);
        placeIntegralSeekBar.getThumb().setColorFilter(Color.parseColor("#ff0c6f"), PorterDuff.Mode.SRC_ATOP);
        businessIntegralSeekBar.getThumb().setColorFilter(Color.parseColor("#ff0c6f"), PorterDuff.Mode.SRC_ATOP);

        platformIntegralSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b)
            {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // Progress is a percentage of the balance. With progress 40 and a balance of 250,
                // d = 40 * 250 / 100 = 100. Setting the text fires the edit watcher, which
                // recomputes progress from the text, and integer division can then move the thumb:
                // a balance of 333 at 50 gives 166, and 100 * 166 / 333 = 49.
                long d = seekBar.getProgress() * order.groupPlatformIntegral / 100;
                platformIntegralEdit.setText("" + d);
            }
        });
        platformIntegralEdit.addTextChangedListener(new TextWatcher()
        {
            // isAfter stops the watcher from reacting to its own setText below, which would
            // otherwise re-enter afterTextChanged.
            private boolean isAfter = false;
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                if (isAfter) return;

                String text = platformIntegralEdit.getText().toString();
                // Empty text counts as 0.
                long n = 0;
                if (text.length() > 0)
                {
                    n = Long.parseLong(text);
                }

                int pro = 0;
                // An amount at or above the balance is clamped to it with full progress: typing
                // 500 against a balance of 250 gives progress 100, and the text is rewritten to
                // 250. A balance of 0 always takes this branch for non-negative input, so for such
                // input the division below only runs when the balance is positive.
                if (n >= order.groupPlatformIntegral)
                {
                    pro = 100;
                    n = order.groupPlatformIntegral;
                }
                else
                {
                    // Below the balance, progress is the percentage rounded down: 100 of 250 gives
                    // 100 * 100 / 250 = 40.
                    pro = (int) (100 * n / order.groupPlatformIntegral);
                }

                platformIntegralSeekBar.setProgress(pro);

                // The text is rewritten even when the value is unchanged, which turns input such
                // as 007 into 7. The guard makes the nested afterTextChanged return at once, and
                // the cursor is then moved to the end.
                isAfter = true;
                platformIntegralEdit.setText("" + n);
                isAfter = false;
                platformIntegralEdit.setSelection(platformIntegralEdit.getText().length());
            }
        });
        placeIntegralSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b)
            {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // This is the same percentage mapping as the platform seek bar, using the place
                // balance.
                long d = seekBar.getProgress() * order.groupPlaceIntegral / 100;
                placeIntegralEdit.setText("" + d);
            }
        });
        placeIntegralEdit.addTextChangedListener(new TextWatcher()
        {
            private boolean isAfter = false;
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // This works the same way as the platform watcher: the guard, the clamp to the
                // place balance and the rewrite.
                if (isAfter) return;

                String text = placeIntegralEdit.getText().toString();
                long n = 0;
                if (text.length() > 0)
                {
                    n = Long.parseLong(text);
                }

                int pro = 0;
                if (n >= order.groupPlaceIntegral)
                {
                    pro = 100;
                    n = order.groupPlaceIntegral;
                }
                else
                {
                    pro = (int) (100 * n / order.groupPlaceIntegral);
                }

                placeIntegralSeekBar.setProgress(pro);

                isAfter = true;
                placeIntegralEdit.setText("" + n);
                isAfter = false;
                placeIntegralEdit.setSelection(placeIntegralEdit.getText().length());
            }
        });
        businessIntegralSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b)
            {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // This is the same percentage mapping again, this time against the business
                // balance.
                long d = seekBar.getProgress() * order.groupBusinessIntegral / 100;
                businessIntegralEdit.setText("" + d);
            }
        });
        businessIntegralEdit.addTextChangedListener(new TextWatcher()
        {
            private boolean isAfter = false;
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // This works the same way as the platform watcher, clamped to the business
                // balance.
                if (isAfter) return;

                String text = businessIntegralEdit.getText().toString();
                long n = 0;
                if (text.length() > 0)
                {
                    n = Long.parseLong(text);
                }

                int pro = 0;
                if (n >= order.groupBusinessIntegral)
                {
                    pro = 100;
                    n = order.groupBusinessIntegral;
                }
                else
                {
                    pro = (int) (100 * n / order.groupBusinessIntegral);
                }

                businessIntegralSeekBar.setProgress(pro);

                isAfter = true;
                businessIntegralEdit.setText("" + n);
                isAfter = false;
                businessIntegralEdit.setSelection(businessIntegralEdit.getText().length());
            }
        });

        exchangeButton = findViewById(R.id._exchange_bt);
        exchangeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The business comes from order and the amounts come straight from the three edit
                // fields. The coupons in exchange.items were already collected by
                // CouponSelectListener.
                exchange.groupBusinessId = order.groupBusinessId;
                exchange.groupBusinessName = order.groupBusinessName;
                exchange.groupBusinessMobile = order.groupBusinessMobile;
                exchange.groupPlatformIntegral = Long.parseLong(platformIntegralEdit.getText().toString());
                exchange.groupPlaceIntegral = Long.parseLong(placeIntegralEdit.getText().toString());
                exchange.groupBusinessIntegral = Long.parseLong(businessIntegralEdit.getText().toString());

                // Only a fully empty exchange is refused, so any non-zero amount or at least one
                // chosen coupon lets it through.
                if (0 == exchange.groupPlatformIntegral &&
                        0 == exchange.groupPlaceIntegral &&
                        0 == exchange.groupBusinessIntegral &&
                        0 == exchange.items.size())
                {
                    Toast.makeText(getApplicationContext(), "数据不允许0或为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The confirm screen reads exchange from a static field, so the field is set
                // before startActivity. That screen receives this same Group instance, not a copy.
                ExchangeConfirmActivity.exchangeInfo = exchange;
                activity.startActivity(new Intent(activity, ExchangeConfirmActivity.class));
            }
        });

        couponSelectTips = findViewById(R.id._exchange_coupon_select_tips);

        initCouponList();
        // exchange is created here, before onResume first runs requestIntegralCoupon, which clears
        // exchange.items and so needs it to exist.
        exchange = new Group();
        exchange.items = new ArrayList<CouponInfo>();
    }

    // 初始化票券列表
    private void initCouponList()
    {
        // A repeat call returns early, so the adapter and its callback are built only once.
        if (null != couponList) return;
        couponAdapter = new ExchangeCouponAdapter(this);
        int h = SystemUtils.angleToWidth(135);
        couponAdapter.setShowAreaHeight(h);
        couponAdapter.setCallback(new CouponSelectListener());

        couponList = findViewById(R.id._exchange_coupon_data_list);
        couponLayoutManager = new LinearLayoutManager(this);
        couponLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        couponList.setLayoutManager(couponLayoutManager);

        // The adapter is given order.items itself, which onIntegralCouponLoaded later refills and
        // then notifies.
        couponAdapter.setItems(order.items);
        couponList.setAdapter(couponAdapter);
    }

    // 查询当前商家对应的积分与票券
    private void requestIntegralCoupon()
    {
        // A groupBusinessId of 0 means no business is chosen, so nothing is sent and the current panels
        // and selections stay as they are.
        if (0 == order.groupBusinessId) return;

        MPRequestQueryUserIntegralCoupon msg = new MPRequestQueryUserIntegralCoupon();
        // The business id is sent as a decimal string.
        msg.id = "" + order.groupBusinessId;
        String jsonString = JsonHelper.toJson(msg);
        RequestManager.getInstance().enqueueGet(this, "index.html", msg.getMsgType(), jsonString);

        // The panels are hidden and both lists cleared after the request is queued, so any earlier
        // coupon selection is lost. onIntegralCouponLoaded shows the panels again for the new
        // data.
        hideCouponPanel();

        order.items.clear();
        exchange.items.clear();
    }

    // 隐藏所有面板
    private void hideCouponPanel()
    {
        // Besides hiding both panels, this greys out and disables the exchange button until
        // onIntegralCouponLoaded decides again.
        integralPanel.setVisibility(View.GONE);
        couponPanel.setVisibility(View.GONE);
        exchangeButton.setBackgroundColor(Color.parseColor("#888888"));
        exchangeButton.setEnabled(false);
    }

    // 显示积分面板
    private void showIntegralInfo()
    {
        // When all balances are 0 the panel is left in its current state and only its fields are
        // reset to 0.
        if (0 == order.groupPlatformIntegral &&
                0 == order.groupPlaceIntegral &&
                0 == order.groupBusinessIntegral)
        {
            // Each setText runs that field's watcher, and with a balance of 0 the watcher takes
            // its clamp branch and sets the seek bar to 100.
            platformIntegralEdit.setText("0");
            placeIntegralEdit.setText("0");
            businessIntegralEdit.setText("0");
            return;
        }

        // Each caption shows the full balance, the edit restarts at 0, and the seek bar range is
        // set to 0 to 100 to match the percentage arithmetic in the listeners.
        platformIntegralText.setText("" + order.groupPlatformIntegral);
        platformIntegralEdit.setText("0");
        platformIntegralSeekBar.setMax(100);

        placeIntegralText.setText("" + order.groupPlaceIntegral);
        placeIntegralEdit.setText("0");
        placeIntegralSeekBar.setMax(100);

        businessIntegralText.setText("" + order.groupBusinessIntegral);
        businessIntegralEdit.setText("0");
        businessIntegralSeekBar.setMax(100);

        integralPanel.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (couponList != null)
        {
            couponList = null;
            couponAdapter = null;
        }
        order = null;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // pendingSelection sets the business only while none is chosen, so a business found by
        // search is kept.
        if (null != pendingSelection && 0 == order.groupBusinessId)
        {
            order.groupBusinessId = pendingSelection.businessId;
            order.groupBusinessName = pendingSelection.businessName;
            order.groupBusinessMobile = pendingSelection.businessMobile;
        }

        // Every resume clears the search field and queries the current business again, so
        // returning from another screen refreshes the balances and coupons and also clears the
        // coupon selection in exchange.
        findBusinessEdit.setText("");
        requestIntegralCoupon();
    }

    // 票券改变监听类
    private class CouponSelectListener implements UCExchangeCouponItem.ExpandCallback
    {
        @Override
        public boolean onExpandChanged(boolean expand, CouponInfo couponInfo)
        {
            // The return value reports whether the change was accepted. It is false only when a
            // coupon is opened while 10 are already chosen.
            boolean accepted = true;
            if (!expand)
            {
                // Closing a coupon removes the first entry with the same id. The break right after
                // the remove stops the loop from continuing over the changed list.
                for (CouponInfo info : exchange.items)
                {
                    if (info.id == couponInfo.id)
                    {
                        exchange.items.remove(info);
                        break;
                    }
                }
            }
            else
            {
                // 最多选择10张票券
                if (exchange.items.size() >= 10)
                    accepted = false;
                else
                    exchange.items.add(couponInfo);
            }

            // The count label is updated on every call, including a refused one, where the count
            // stays at 10.
            couponSelectTips.setText("当前:" + exchange.items.size());
            return accepted;
        }
    }
}

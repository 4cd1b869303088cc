/*
 * Builds a title bar with a left area, a centre title and two right buttons, all found in one
 * inflated layout. At construction the back, search and other icons start hidden, both right
 * buttons start unclickable with hidden text, and the current activity is captured from
 * ActivityStack. Later calls such as showBackButton, setLeftToOther, setRightImage and
 * setRightText turn parts on. The click handlers then decide what to report from which of those
 * parts are visible at tap time. Clicks go through NavigationCallback, and the right buttons are
 * identified by index 0 or 1.
 */
package com.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ny.zw.ny.R;
import com.app.network.system.ActivityStack;
import com.app.network.system.BaseActivity;

public class UCNavigationBar extends RelativeLayout {

    private RelativeLayout leftLayout = null;
    private ImageView backButton = null;
    private UCSearch searchView = null;
    private ImageView otherButton = null;
    private TextView titleView = null;
    private RelativeLayout rightBtn1 = null;
    private RelativeLayout rightBtn2 = null;
    private TextView rightBtn1Text = null;
    private TextView rightBtn2Text = null;
    private ImageView rightBtn1Image = null;
    private ImageView rightBtn2Image = null;
    /**
     * Captured once in initViews, so it is whichever activity was current when the bar was built,
     * and the back action finishes that activity.
     */
    private BaseActivity activity = null;

    private NavigationCallback callback = null;

    public UCNavigationBar(Context context) {
        super(context, null);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout._uc_navigation_bar, this);
        initViews(context);
    }

    public UCNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout._uc_navigation_bar, this, true);
        initViews(context);
    }

    private void initViews(Context context) {
        leftLayout = findViewById(R.id._uc_navigation_bar_left);

        backButton = findViewById(R.id._uc_navigation_bar_left_bt_back);
        searchView = findViewById(R.id._uc_navigation_bar_left_bt_search);
        otherButton = findViewById(R.id._uc_navigation_bar_left_bt_other);

        titleView = findViewById(R.id._uc_navigation_bar_center);
        rightBtn1 = findViewById(R.id._uc_navigation_bar_right_bt_1);
        rightBtn2 = findViewById(R.id._uc_navigation_bar_right_bt_2);

        rightBtn1Text = findViewById(R.id._uc_navigation_bar_right_bt_1_txt);
        rightBtn2Text = findViewById(R.id._uc_navigation_bar_right_bt_2_txt);
        rightBtn1Image = findViewById(R.id._uc_navigation_bar_right_bt_1_img);
        rightBtn2Image = findViewById(R.id._uc_navigation_bar_right_bt_2_img);

        activity = ActivityStack.getInstance().getCurrent();
        backButton.setVisibility(View.INVISIBLE);
        searchView.setVisibility(View.INVISIBLE);
        otherButton.setVisibility(INVISIBLE);
        rightBtn1.setClickable(false);
        rightBtn2.setClickable(false);
        rightBtn1Text.setVisibility(View.INVISIBLE);
        rightBtn2Text.setVisibility(View.INVISIBLE);

        // The left area acts as back only while the back icon is visible: the callback is told
        // first, then the activity finishes. With only the other icon visible it just notifies,
        // and with neither visible a tap does nothing. If both are visible, back wins.
        leftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backButton.getVisibility() == VISIBLE) {
                    if (callback != null) callback.onBackClick();
                    activity.finish();
                } else if (otherButton.getVisibility() == VISIBLE) {
                    if (callback != null) callback.onBackClick();
                }
            }
        });

        rightBtn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Reports index 0 with an empty string while the image is visible, otherwise
                    // with the text currently shown; for example, after setRightText(0, "Save") a
                    // tap reports Save.
                    callback.onRightClick(0, rightBtn1Image.getVisibility() == VISIBLE ? "" : rightBtn1Text.getText().toString());
                }
            }
        });

        rightBtn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Same rule as the first button, reported with index 1.
                    callback.onRightClick(1, rightBtn2Image.getVisibility() == VISIBLE ? "" : rightBtn2Text.getText().toString());
                }
            }
        });
    }

    public void showBackButton() {
        backButton.setVisibility(VISIBLE);
    }

    public void showSearchButton() {
        searchView.setVisibility(VISIBLE);
    }

    /**
     * Any index other than 0 addresses the second button, so 1 and 5 both act on it. Showing the
     * image also makes the button clickable and hides its text, so a tap then reports an empty
     * string.
     */
    public void setRightImage(int index, int resId) {
        if (index == 0) {
            rightBtn1Image.setImageResource(resId);
            rightBtn1Image.setVisibility(View.VISIBLE);
            rightBtn1Text.setVisibility(View.INVISIBLE);

            rightBtn1.setClickable(true);
        } else {
            rightBtn2Image.setImageResource(resId);
            rightBtn2Image.setVisibility(View.VISIBLE);
            rightBtn2Text.setVisibility(View.INVISIBLE);

            rightBtn2.setClickable(true);
        }
    }

    /**
     * Shows the text, makes the button clickable and removes the image from the layout with GONE,
     * so a tap reports this text. The index rule matches setRightImage.
     */
    public void setRightText(int index, String text) {
        if (index == 0) {
            rightBtn1Text.setText(text);
            rightBtn1Text.setVisibility(View.VISIBLE);
            rightBtn1.setClickable(true);

            rightBtn1Text.setVisibility(VISIBLE);
            rightBtn1Image.setVisibility(GONE);
        } else {
            rightBtn2Text.setText(text);
            rightBtn2Text.setVisibility(View.VISIBLE);
            rightBtn2.setClickable(true);

            rightBtn2Text.setVisibility(VISIBLE);
            rightBtn2Image.setVisibility(GONE);
        }
    }

    /**
     * visibility is a View constant such as VISIBLE or GONE. It applies to the whole button, image
     * and text together.
     */
    public void setRightVisibility(int index, int visibility) {
        if (index == 0) {
            rightBtn1.setVisibility(visibility);
        } else {
            rightBtn2.setVisibility(visibility);
        }
    }

    /**
     * Can disable a button that setRightImage or setRightText made clickable; any non-zero index
     * means the second button.
     */
    public void setRightClickable(int index, boolean enable) {
        if (index == 0) {
            rightBtn1.setClickable(enable);
        } else {
            rightBtn2.setClickable(enable);
        }
    }

    public void setRightTextColor(int index, int color) {
        if (index == 0) {
            rightBtn1Text.setTextColor(color);
        } else {
            rightBtn2Text.setTextColor(color);
        }
    }


    public TextView getTitleView() {
        return titleView;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }


    public void setCallback(NavigationCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows the other icon without hiding the back icon, so once showBackButton has been called
     * the left area still finishes the activity.
     */
    public void setLeftToOther(int src) {
        otherButton.setVisibility(View.VISIBLE);
        otherButton.setImageResource(src);
    }


    public interface NavigationCallback {
        void onBackClick();
        void onRightClick(int index, String text);
    }
}

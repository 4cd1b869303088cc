/*
 * Lists report reasons for one user, whose id comes from the launching intent. Each of the twelve
 * rows opens ReportDetailsActivity with that id, a level, a kind code and the reason's label text.
 * Six rows use levelOne and two rows each use levelTwo, levelThree and levelFour. onResume closes
 * the screen when no user id was given.
 */
package com.ny.zw.ny;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.app.control.UCNavigationBar;
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.BaseActivity;

public class ReportActivity extends BaseActivity {
    private UCNavigationBar navigationBar = null;

    /**
     * The id of the user being reported. 0 means the intent had no id, and onResume then finishes
     * the activity.
     */
    private long reportedId = 0;

    /**
     * The detail screen gets the reported user under userIdKey, the level under typeKey, the kind
     * under type2Key and the label under themeKey.
     */
    private void openReportDetails(int level, int type, String theme) {
        Intent intent = new Intent(activity, ReportDetailsActivity.class);
        intent.putExtra(UiUtil.userIdKey, reportedId);
        intent.putExtra(UiUtil.typeKey, level);
        intent.putExtra(UiUtil.type2Key, type);
        intent.putExtra(UiUtil.themeKey, theme);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        navigationBar = findViewById(R.id._report_navigation_bar);
        navigationBar.showBackButton();
        navigationBar.setTitle("用户举报");

        // A missing extra defaults to 0, which onResume treats as having nothing to report.
        reportedId = getIntent().getLongExtra(UiUtil.userIdKey, 0);

        // One variable, lv, is reused for each row in turn; each listener captures fixed
        // arguments, so reassigning lv does not change a listener set earlier.
        LinearLayout lv = findViewById(R.id._report_crtcv_t_1);
        lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReportDetails(UiUtil.levelOne, UiUtil.kindOne, "色情低俗");
            }
        });

        lv = findViewById(R.id._report_crtcv_t_2);
        lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReportDetails(UiUtil.levelOne, UiUtil.kindTwo, "政治敏感");
            }
        });

        lv = findViewById(R.id._report_crtcv_t_3);
        lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReportDetails(UiUtil.levelOne, UiUtil.kindThree, "违法犯罪");
            }
        });

        lv = findViewById(R.id._report_crtcv_t_4);
        lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReportDetails(UiUtil.levelOne, UiUtil.kindFour, "发布垃圾广告，虚假广告, 售卖假货等");
            }
        });

        lv = findViewById(R.id._report_crtcv_t_5);
        lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReportDetails(UiUtil.levelOne, UiUtil.kindFive, "造谣传谣");
            }
        });

        lv = findViewById(R.id._report_crtcv_t_6);
        lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReportDetails(UiUtil.levelOne, UiUtil.kindSix, "涉嫌欺诈");
            }
        });

        // The rows from here on pass levelTwo, levelThree or levelFour with that group's own kind
        // constants.
        lv = findViewById(R.id._report_crtav_t_1);
        lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReportDetails(UiUtil.levelTwo, UiUtil.stateOne, "冒充官方");
            }
        });

        lv = findViewById(R.id._report_crtav_t_2);
        lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReportDetails(UiUtil.levelTwo, UiUtil.stateTwo, "头像，昵称，签名违规");
            }
        });

        lv = findViewById(R.id._report_crtiorai_t_1);
        lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReportDetails(UiUtil.levelThree, UiUtil.gravityOne, "盗用TA人作品");
            }
        });

        lv = findViewById(R.id._report_crtiorai_t_2);
        lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReportDetails(UiUtil.levelThree, UiUtil.gravityTwo, "未取得授权使用");
            }
        });

        lv = findViewById(R.id._report_crtio_t_1);
        lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReportDetails(UiUtil.levelFour, UiUtil.alignFour, "侮辱谩骂");
            }
        });

        lv = findViewById(R.id._report_crtio_t_2);
        lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReportDetails(UiUtil.levelFour, UiUtil.alignTwo, "疑似自我伤害");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This check runs after onCreate has wired up every row, so a screen with no id closes
        // before the user can pick a reason.
        if (0 == reportedId) {
            finish();
        }
    }
}

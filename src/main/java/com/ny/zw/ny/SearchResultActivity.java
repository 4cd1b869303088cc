/*
 * Runs a keyword search and shows the results across tabbed result pages. The keyword arrives in
 * the starting Intent and is sent once from onResume, and later searches come from the submit
 * button. Each bindMenu call pairs a tab label with a SearchControl stored in menus at its subId,
 * and selectMenu shows one page and hides the rest. onMessage first offers every reply to the
 * pages. It checks a reply for a search failure or the search summary only when no page claims it,
 * and a summary resets all pages and selects page 0 when there are hits.
 */
package com.ny.zw.ny;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.control.SearchControl;
import com.app.control.SearchPage;
import com.ny.zw.ny.model.UiUtil;
import com.ny.zw.ny.net_msg.MPRequestSearch;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseSearch;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.app.network.system.BaseActivity;
import com.app.network.system.JsonHelper;
import com.app.network.system.RequestManager;

public class SearchResultActivity extends BaseActivity {
    /**
     * Six slots indexed by subId. bindMenu fills slots 0, 1, 3, 4 and 5, so slot 2 stays null and
     * every loop over the array skips null entries.
     */
    private SearchPage menus[] = null;

    private String keyword = null;
    /**
     * Set in onCreate when the Intent's keyword is non-empty. onResume sends that search once and
     * clears the flag, so coming back to the screen does not repeat it.
     */
    private boolean needSearch = false;

    /**
     * subId is both the array slot and the page id passed to setup. Clicking the label cancels
     * this activity's queued requests through RequestManager before switching pages.
     */
    private void bindMenu(final int menuId, final int lineId, final int dataBoxId, final int subId) {
        TextView menu = findViewById(menuId);
        LinearLayout box = findViewById(lineId);
        SearchControl page = new SearchControl(this);
        page.setup(subId, this, box, dataBoxId);
        menus[subId] = page;

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RequestManager.getInstance().cancelFor(activity);
                selectMenu(subId);
            }
        });
    }

    private void selectMenu(final int subId) {
        // At most one non-null page ends up shown. An id with no page, such as 2, hides them all.
        for (int i = 0; i < 6; ++i) {
            if (null == menus[i]) {
                continue;
            } else if (i == subId) {
                menus[i].setShown(true);
                continue;
            }

            menus[i].setShown(false);
        }
    }

    private void requestSearch() {
        MPRequestSearch request = new MPRequestSearch();
        // Sends whatever the keyword field currently holds, so callers must set keyword first.
        request.keyword = keyword;

        String jsonString = JsonHelper.toJson(request);
        RequestManager.getInstance().enqueueGet(this, "index.html", request.getMsgType(), jsonString);
    }

    private void resetPages() {
        for (int i = 0; i < 6; ++i) {
            if (null == menus[i]) {
                continue;
            }

            menus[i].reset();
        }
    }

    @Override
    public void onMessage(final int notice, final String noticeObject, final String responseJson) {
        // Pages see the raw JSON in slot order. The first one that returns true consumes the
        // reply, and the activity does nothing more with it.
        for (int i = 0; i < 6; ++i) {
            if (null == menus[i]) {
                continue;
            } else if (menus[i].onMessage(responseJson)) {
                return;
            }
        }

        MPResponseBase response = JsonHelper.fromJson(responseJson, MPResponseBase.class);

        // A server error result shows a toast only when req_msg_type is 69. Any other error is
        // dropped.
        if (1 == response.getMsgType()) {
            MPResponseServerResult response2 = JsonHelper.fromJson(responseJson, MPResponseServerResult.class);
            if (69 != response2.req_msg_type) {
                return;
            }

            Toast.makeText(getApplicationContext(), "请求搜索失败", Toast.LENGTH_LONG).show();
        } else if (70 == response.getMsgType()) {
            // Every search summary clears all pages before total is checked. With zero hits the
            // pages stay empty and a toast appears; with hits, page 0 is selected.
            resetPages();
            MPResponseSearch response2 = JsonHelper.fromJson(responseJson, MPResponseSearch.class);
            if (response2.total > 0) {
                selectMenu(0);
                return;
            }

            Toast.makeText(getApplicationContext(), "没有搜索到相关数据", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_result);

        Intent intent = getIntent();
        keyword = intent.getStringExtra(UiUtil.keywordKey);
        if (!keyword.isEmpty()) {
            needSearch = true;
        }

        menus = new SearchPage[6];

        // 返回按键
        LinearLayout btBack = findViewById(R.id._search_result_bt_back);
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simulateBackPress();
            }
        });

        // 输入字段
        final EditText input = findViewById(R.id._search_result_input_keyword);

        // 清除按钮
        final ImageView clearButton = findViewById(R.id._search_result_bt_clear);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // 当改变文本时显示/隐藏清除按钮
            @Override
            public void afterTextChanged(Editable s) {
                if (input.getText().toString().isEmpty()) {
                    clearButton.setVisibility(View.INVISIBLE);
                    return;
                }

                clearButton.setVisibility(View.VISIBLE);
            }
        });

        // 点击清除按钮
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                input.setText("");
            }
        });

        // 提交按钮
        TextView btSumbit = findViewById(R.id._search_result_bt_sumbit);
        btSumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submitting overwrites keyword with the field text. An empty field is rejected
                // with a toast before any request is sent.
                keyword = input.getText().toString();
                if (keyword.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "搜索关键字不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                requestSearch();

                // The request JSON is built inside requestSearch before the field is cleared, so
                // clearing does not change the query.
                input.setText("");
                hideKeyboard();
            }
        });

        // Labels 1 to 5 map to page ids 0, 1, 3, 4 and 5. Id 2 is skipped, so data views 2 to 4
        // belong to ids 3 to 5.
        bindMenu(R.id._search_result_menu1, R.id._search_result_menu_line1, R.id._search_result_data0, 0);
        bindMenu(R.id._search_result_menu2, R.id._search_result_menu_line2, R.id._search_result_data1, 1);
        bindMenu(R.id._search_result_menu3, R.id._search_result_menu_line3, R.id._search_result_data2, 3);
        bindMenu(R.id._search_result_menu4, R.id._search_result_menu_line4, R.id._search_result_data3, 4);
        bindMenu(R.id._search_result_menu5, R.id._search_result_menu_line5, R.id._search_result_data4, 5);

        // The keyboard starts hidden, and the window resizes when the keyboard opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each page is released and its slot cleared before the array itself is dropped.
        for (int i = 0; i < 6; ++i) {
            if (null == menus[i]) {
                continue;
            }

            menus[i].release();
            menus[i] = null;
        }

        menus = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!needSearch) {
            return;
        }

        requestSearch();
        needSearch = false;
    }
}

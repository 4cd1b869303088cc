/*
 * Collects the details of a new team, checks them and sends a build-team request, then reacts to
 * the server's reply. onCreate binds the views, adds live length labels to four text fields and
 * keeps exactly one cost-allocation box ticked. It also opens a date/time panel whose pickers
 * write into dateTimeHolder. A touch outside the visible panel hides it and copies the holder into
 * the start-date text through showStartDate. The navigation bar's right button runs submitTeam,
 * which stops at the first invalid field with a toast and otherwise queues the request; onMessage
 * sends message type 1 to the error handler and 26 to the success handler.
 */
package com.ny.zw.ny;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.app.control.UCNavigationBar;
import com.ny.zw.ny.model.Preferences;
import com.ny.zw.ny.model.UiUtil;
import com.ny.zw.ny.net_msg.MPRequestBuildTeam;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseBuildTeam;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.app.network.system.BaseActivity;
import com.app.network.system.DateTimeParts;
import com.app.network.system.JsonHelper;
import com.app.network.system.RequestManager;
import com.app.network.system.SystemUtils;

public class TeamNewActivity extends BaseActivity {

    private UCNavigationBar	    navBar	            = null;
    private TextView
            // 创建人
            creatorView                             = null,
    // 活动内容字数
    contentCountView		                        = null,
    // 行程备注字数
    tripCountView                                   = null,
    // 行程工具字数
    tripToolCountView                               = null,
    // 其他备注字数
    otherCountView                                  = null,
    // 出发日期
    startDateView	                                = null;
    private EditText
            // 团队主题
            themeEdit                               = null,
    // 组队人数
    numsEdit                                        = null,
    // 行程天数 最大60天
    daysEdit                                        = null,
    // 活动内容  最大126字符
    contentEdit                                     = null,
    // 期望最大花费金额
    costEdit                                        = null,
    // 行程备注
    tripEdit                                        = null,
    // 行程工具
    tripToolEdit                                    = null,
    // 其他备注
    otherEdit                                       = null;

    private CheckBox selectBoyBox		            = null;
    // 费用分配方式
    private CheckBox costType1Box = null, costType2Box = null, costType3Box = null;
    private LinearLayout dateTimePanel			    = null;
    private DatePicker datePicker		            = null;
    private TimePicker timePicker                   = null;

    /**
     * Read from the launching intent in onCreate, with 0 when the extra is absent, and sent as a
     * decimal string in req.site_id.
     */
    private long siteId = 0;
    /**
     * Shared by the picker listeners, which write into it, and showStartDate, which reads it; it
     * is only created at the end of onCreate.
     */
    private DateTimeParts dateTimeHolder            = null;
    /**
     * Set in submitTeam by parsing the start-date text and formatting it again, then copied into
     * the request.
     */
    private String dateTime;

    /**
     * Compares the touch point with the panel's rectangle in window coordinates. The comparisons
     * are strict, so a point on an edge counts as outside. For example, a panel at (0, 800) of
     * size 1080x600 takes only 0<x<1080 and 800<y<1400.
     */
    private boolean isInsideDateTimePanel(MotionEvent event){
        int[] location = new int[]{0, 0};
        dateTimePanel.getLocationInWindow(location);

        int l = location[0];
        int t = location[1];
        int b = t + dateTimePanel.getHeight();
        int r = l + dateTimePanel.getWidth();

        boolean isInside = event.getX() > l &&
                event.getX() < r &&
                event.getY() > t &&
                event.getY() < b;
        return isInside;
    }

    /**
     * A session-expired result is handled first and ends processing. After that, only replies
     * whose req_msg_type is 25 produce a toast; any other type is dropped without feedback.
     */
    private void handleBuildTeamError(String msg) {

        MPResponseServerResult resp = JsonHelper.fromJson(msg, MPResponseServerResult.class);
        if (handleSessionExpired(resp.result)) { return; }
        int reqMsgType = resp.req_msg_type;
        if (25 == reqMsgType) {
            int result = resp.result;
            // Codes 27, 28 and 29 match the people, days and cost limits that submitTeam also
            // checks locally. Any other code shows a generic failure.
            switch (result) {
                case 27: {
                    Toast.makeText(getApplicationContext(), "创建团队失败，人数超过最大(99)限制", Toast.LENGTH_SHORT).show();
                    break;
                }
                case 28: {
                    Toast.makeText(getApplicationContext(), "创建团队失败，天数超过最大(60)限制", Toast.LENGTH_SHORT).show();
                    break;
                }
                case 29: {
                    Toast.makeText(getApplicationContext(), "创建团队失败，费用超过最大(9999)限制", Toast.LENGTH_SHORT).show();
                    break;
                }
                default: {
                    Toast.makeText(getApplicationContext(), "创建团队失败，未知错误", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    }

    /**
     * A positive team_id means the team was created, so the screen closes. A zero or negative id
     * keeps the form open, with a toast saying an unfinished team already exists at this site.
     */
    private void handleBuildTeamSuccess(String msg) {
        MPResponseBuildTeam resp = JsonHelper.fromJson(msg, MPResponseBuildTeam.class);
        if (resp.team_id > 0) {
            Toast.makeText(getApplicationContext(), "创建团队成功,修改请到个人中心", Toast.LENGTH_LONG).show();
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "在此点你已有了一支没有结束的团队活动", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the holder, as edited through the pickers, back into the start date text that
     * submitTeam later parses.
     */
    private void showStartDate(){
        // date
        java.util.Date date = dateTimeHolder.toDate();
        startDateView.setText(SystemUtils.formatDate(date, ""));
    }

    /**
     * Checks run in a fixed order: theme, people, days, content, cost, trip, tool. The first
     * failure shows a toast, calls setFocusable on that field and returns without sending
     * anything. A request is only queued after every check has passed.
     */
    private void submitTeam() {
        MPRequestBuildTeam req = new MPRequestBuildTeam();
        String theme = "";
        int people = 0, days = 0;

        if((theme = themeEdit.getText().toString().trim()).length() == 0){
            Toast.makeText(getApplicationContext(), "一个好的主题就是一个好的开始", Toast.LENGTH_SHORT).show();
            themeEdit.setFocusable(true);
            return;
        }

        // Empty text leaves people at 0, which the next check rejects. Text that is not a valid
        // int, such as "abc" or "99999999999", becomes Integer.MAX_VALUE, so the over-99 check
        // rejects it.
        String people_Str = numsEdit.getText().toString();
        if(people_Str != null && !people_Str.isEmpty()){
            try{
                people = Integer.parseInt(people_Str);
            }catch(NumberFormatException e){
                people = Integer.MAX_VALUE;
            }
        }
        if(people == 0){
            Toast.makeText(getApplicationContext(), "人数不能为0", Toast.LENGTH_SHORT).show();
            numsEdit.setFocusable(true);
            return;
        }
        if(people > 99){
            Toast.makeText(getApplicationContext(), "人数超过上限，最大人数:99", Toast.LENGTH_SHORT).show();
            numsEdit.setFocusable(true);
            return;
        }

        int containBoy = selectBoyBox.isChecked() ? 1 : 0;

        // The date comes from the displayed text rather than from dateTimeHolder. It is therefore
        // whatever the label last showed: the initial current time, or the value showStartDate
        // copied in when the panel was closed.
        java.util.Date date = SystemUtils.parseDate(startDateView.getText().toString(), "");
        dateTime = SystemUtils.formatDate(date, "");

        // Parsed the same way as people: empty gives 0, which is rejected, and unparsable text
        // gives Integer.MAX_VALUE, which fails the 60-day limit.
        String days_Str = daysEdit.getText().toString();
        if(days_Str != null && !days_Str.isEmpty()){
            try{
                days = Integer.parseInt(days_Str);
            }catch(NumberFormatException e){
                days = Integer.MAX_VALUE;
            }
        }
        if(days == 0){
            Toast.makeText(getApplicationContext(), "天数不能为0", Toast.LENGTH_SHORT).show();
            daysEdit.setFocusable(true);
            return;
        }
        if(days > 60){
            Toast.makeText(getApplicationContext(), "天数超过上限，最大天数:60", Toast.LENGTH_SHORT).show();
            daysEdit.setFocusable(true);
            return;
        }

        String content;
        if((content = contentEdit.getText().toString().trim()).length() == 0){
            Toast.makeText(getApplicationContext(), "说点内容吧，要不怎么能吸引别人", Toast.LENGTH_SHORT).show();
            contentEdit.setFocusable(true);
            return;
        }

        // Unlike people and days, an empty cost stays 0 and passes, because only the upper limit
        // of 9999 is checked.
        int es_cost = 0;
        String cost_Str = costEdit.getText().toString();
        if(cost_Str != null && !cost_Str.isEmpty()){
            try{
                es_cost = Integer.parseInt(cost_Str);
            }catch(NumberFormatException e){
                es_cost = Integer.MAX_VALUE;
            }
        }
        if(es_cost > 9999){
            Toast.makeText(getApplicationContext(), "少花点钱吧，大家钱来之不易，上限:9999", Toast.LENGTH_SHORT).show();
            costEdit.setFocusable(true);
            return;
        }

        // Box 2 wins over box 3, and 1 is the fallback, so box 1's own state is never read. With
        // the click handlers keeping one box ticked, this yields the ticked box's number.
        int cost_type = costType2Box.isChecked() ?
                2 : (costType3Box.isChecked() ?
                3 : 1);

        String trip, tool;
        if((trip = tripEdit.getText().toString().trim()).length() == 0){
            Toast.makeText(getApplicationContext(), "行程做详细点，大家心里更清楚", Toast.LENGTH_SHORT).show();
            tripEdit.setFocusable(true);
            return;
        }

        if((tool = tripToolEdit.getText().toString().trim()).length() == 0){
            Toast.makeText(getApplicationContext(), "行程工具一定要告诉大家哦", Toast.LENGTH_SHORT).show();
            tripToolEdit.setFocusable(true);
            return;
        }

        // Optional field; an empty string is sent as is.
        String other = otherEdit.getText().toString().trim();

        // send build team request
        req.site_id = ""+siteId;
        req.theme = theme;
        req.people_count = people;
        req.contain_boy = containBoy;
        req.date_time = dateTime;
        req.days = days;
        req.content = content;
        req.expected_cost = es_cost;
        req.cost_allocation_type = cost_type;
        req.scheduling = trip;
        req.travel_tool = tool;
        req.other_text = other;

        String reqStr = JsonHelper.toJson(req);
        // Sent as a GET to "index.html", tagged with the request's message type. The reply comes
        // back through onMessage.
        RequestManager.getInstance().enqueueGet(this, "index.html", req.getMsgType(), reqStr);
    }

    @Override
    public void onMessage(int webErrorCode, String url, String msg) {
        // Only the message type is read here; the full text is parsed again by the chosen handler,
        // and types other than 1 and 26 are ignored.
        MPResponseBase respBase = JsonHelper.fromJson(msg, MPResponseBase.class);
        int msgType = respBase.getMsgType();
        if (1 == msgType) {
            handleBuildTeamError(msg);
        } else if (26 == msgType) {
            handleBuildTeamSuccess(msg);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();

        // Only ACTION_DOWN is checked, so one tap outside the open panel closes it. That tap
        // returns true and is consumed, so it does not also reach the view underneath, such as
        // another field.
        if(action == MotionEvent.ACTION_DOWN) {
            if(!isInsideDateTimePanel(event)
                    && dateTimePanel.getVisibility() == View.VISIBLE){
                // INVISIBLE rather than GONE keeps the panel's layout space, so the views around
                // it do not move.
                dateTimePanel.setVisibility(View.INVISIBLE);
                showStartDate();
                return true;
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_new);

        // Used only in the navigation bar title.
        String address = Preferences.getInstance().getLastAddress();
        siteId = getIntent().getLongExtra(UiUtil.siteIdKey, 0);

        // navigation bar
        navBar = findViewById(R.id._group_new_navigation_bar);
        navBar.showBackButton();
        navBar.setTitle("组建新团(" + address +")");
        navBar.setRightImage(0, R.drawable.release);
        navBar.setCallback(new UCNavigationBar.NavigationCallback() {
            @Override
            public void onBackClick() {

            }

            @Override
            public void onRightClick(int index, String name) {
                submitTeam();
            }
        });

        creatorView = findViewById(R.id._group_new_creator);

        // 主题
        themeEdit = findViewById(R.id._group_new_theme);
        // 人数
        numsEdit = findViewById(R.id._group_new_nums);
        // 是否包含男生
        selectBoyBox = findViewById(R.id._group_new_select_boy);
        startDateView = findViewById(R.id._group_new_start_dt);
        // Starts with the current time. It stays that way unless the panel is opened and then
        // closed by an outside touch.
        startDateView.setText(SystemUtils.formatDate(SystemUtils.getCurrentDate(), "yyyy年M月d日 H:m:s"));
        // date time
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening is ignored while the panel is already showing, so the pickers are not
                // re-seeded from the holder in the middle of an edit.
                hideKeyboard();
                int vis = dateTimePanel.getVisibility();
                if(vis == View.VISIBLE){
                    return;
                }

                if(dateTimeHolder == null){
                    return;
                }

                // init seeds the picker from the holder and replaces the listener on each opening.
                // The month is DatePicker's zero-based month, so January is stored as 0.
                datePicker.init(dateTimeHolder.year, dateTimeHolder.month, dateTimeHolder.day,
                        new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // adjust dateTime.holder
                        dateTimeHolder.year = year;
                        dateTimeHolder.month = monthOfYear;
                        dateTimeHolder.day = dayOfMonth;
                    }
                });

                // The hour is 0–23 because the picker is set to 24-hour view in onCreate.
                timePicker.setHour(dateTimeHolder.hour);
                timePicker.setMinute(dateTimeHolder.minute);
                timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                        // adjust dateTime.holder
                        dateTimeHolder.hour = hourOfDay;
                        dateTimeHolder.minute = minute;
                    }
                });

                dateTimePanel.setVisibility(View.VISIBLE);
            }
        });

        // 天数
        daysEdit = findViewById(R.id._group_new_days);
        // 活动内容
        contentEdit = findViewById(R.id._group_new_content);
        // This watcher is added before contentCountView is looked up. That works because
        // afterTextChanged only fires on later edits, by which time onCreate has assigned the
        // label.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Display only: the count is the raw length, including spaces, and submitTeam does
                // not check it against 126.
                contentCountView.setText("当前字数:" + contentEdit.getText().length() + "/126");
            }
        });

        contentCountView = findViewById(R.id._group_new_content_count);
        // 费用
        costEdit = findViewById(R.id._group_new_cost);
        // 费用分配，始终保持一项选中
        costType1Box = findViewById(R.id._group_new_cost_type1);
        // Ticking a box unticks the other two. A click that would untick the current box ticks it
        // again, so a click never leaves all three unticked.
        costType1Box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (costType1Box.isChecked()) {
                    costType2Box.setChecked(false);
                    costType3Box.setChecked(false);
                } else {
                    costType1Box.setChecked(true);
                }
            }
        });
        costType2Box = findViewById(R.id._group_new_cost_type2);
        costType2Box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (costType2Box.isChecked()) {
                    costType1Box.setChecked(false);
                    costType3Box.setChecked(false);
                } else {
                    costType2Box.setChecked(true);
                }
            }
        });
        costType3Box = findViewById(R.id._group_new_cost_type3);
        costType3Box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (costType3Box.isChecked()) {
                    costType1Box.setChecked(false);
                    costType2Box.setChecked(false);
                } else {
                    costType3Box.setChecked(true);
                }
            }
        });
        // 行程
        tripEdit = findViewById(R.id._group_new_trip);
        // Same live counter as the content field, for the trip text.
        tripEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tripCountView.setText("当前字数:" + tripEdit.getText().length() + "/126");
            }
        });

        tripCountView = findViewById(R.id._group_new_trip_count);
        // 行程工具
        tripToolEdit = findViewById(R.id._group_new_trip_tool);
        // Same live counter, for the travel-tool text.
        tripToolEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tripToolCountView.setText("当前字数:" + tripToolEdit.getText().length() + "/126");
            }
        });

        tripToolCountView = findViewById(R.id._group_new_trip_tool_count);
        // 其他备注
        otherEdit = findViewById(R.id._group_new_other);
        // Same live counter, for the optional other notes.
        otherEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                otherCountView.setText("当前字数:" + otherEdit.getText().length() + "/126");
            }
        });

        otherCountView = findViewById(R.id._group_new_other_count);


        dateTimePanel = findViewById(R.id._group_new_date_time);
        datePicker = findViewById(R.id._group_new_date);
        timePicker = findViewById(R.id._group_new_time);

        // Blocking descendant focus stops the pickers' inner text fields from taking focus and
        // raising the keyboard, so values change only through the pickers themselves.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

        timePicker.setIs24HourView(true);

        // Created last; until then, the start-date click listener returns early.
        dateTimeHolder = new DateTimeParts();

        // The keyboard stays hidden when the screen opens, and the window resizes rather than
        // being covered when the keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}

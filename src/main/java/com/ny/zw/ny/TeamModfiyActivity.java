/*
 * Lets the user edit an existing team record. onResume takes the shared Notice.instance, and
 * showTeamInfo copies it into the form and seeds a DateTimeParts state for the date and time
 * pickers. The navigation bar's right button runs submitTeam, which checks each field, fills a
 * reused MPRequestModifyTeam and queues it through RequestManager. The button stays greyed out
 * until onMessage or showNetworkError runs. A type-36 reply goes to onModifyTeamResult; on success
 * it copies the sent values back into the shared Notice, returns result 1 with a change flag and
 * finishes. onStop clears teamInfo and modifyRequest, so a reply arriving after that skips the
 * copy-back.
 */
package com.ny.zw.ny;

import android.content.Intent;
import android.graphics.Color;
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
import com.app.network.system.BaseActivity;
import com.app.network.system.DateTimeParts;
import com.app.network.system.JsonHelper;
import com.app.network.system.RequestManager;
import com.app.network.system.SystemUtils;
import com.ny.zw.ny.model.Notice;
import com.ny.zw.ny.model.UiUtil;
import com.ny.zw.ny.net_msg.MPRequestModifyTeam;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseModifyTeam;
import com.ny.zw.ny.net_msg.MPResponseServerResult;

public class TeamModfiyActivity extends BaseActivity {
    private UCNavigationBar navigationBar = null;
    private TextView creatorView = null;
    private EditText themeEdit = null;
    private EditText peopleCountEdit = null;
    private CheckBox selectBoyCheck = null;
    private TextView startDateView = null;
    private EditText daysEdit = null;
    private EditText contentEdit = null;
    private TextView contentCountView = null;
    private EditText costEdit = null;
    private CheckBox costType1Check = null;
    private CheckBox costType2Check = null;
    private CheckBox costType3Check = null;
    private EditText tripEdit = null;
    private TextView tripCountView = null;
    private EditText tripToolEdit = null;
    private TextView tripToolCountView = null;
    private EditText otherEdit = null;
    private TextView otherCountView = null;

    private LinearLayout dateTimeLayout = null;
    private DatePicker datePicker = null;
    private TimePicker timePicker = null;
    /**
     * Holds the same object as Notice.instance, assigned in onResume, so applyDateTime and
     * onModifyTeamResult write straight into the shared record. It is null between onStop and the
     * next onResume.
     */
    private Notice teamInfo = null;
    /**
     * Created on the first submit and then reused, so onModifyTeamResult can copy exactly the
     * values that were sent. onStop resets it.
     */
    private MPRequestModifyTeam modifyRequest = null;
    /**
     * Mutable year, month, day, hour and minute, rebuilt from teamInfo.dateTime in showTeamInfo.
     * The picker listeners write into it, and applyDateTime turns it back into a date.
     */
    private DateTimeParts dateTimeState = null;

    /**
     * Index 0 is the right-side button set in onCreate. Inactive means grey and not clickable,
     * which blocks a second submit while a request is pending.
     */
    private void setNavBarActive(boolean active){
        if(active){
            navigationBar.setRightTextColor(0, Color.parseColor("#30bb4e"));
            navigationBar.setRightClickable(0, true);
        }else{
            navigationBar.setRightTextColor(0, Color.parseColor("#666666"));
            navigationBar.setRightClickable(0, false);
        }
    }

    /**
     * Compares the touch position with the picker panel's rectangle from getLocationInWindow,
     * using strict bounds. For a panel at left 0, top 800, 1080 wide and 600 high, a touch is
     * inside only when 0<x<1080 and 800<y<1400, so a touch exactly on an edge counts as outside.
     */
    private boolean isTouchInside(MotionEvent event){
        int []location = new int[2];
        location[0] = 0; location[1] = 0;
        dateTimeLayout.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int bottom = top + dateTimeLayout.getHeight();
        int right = left + dateTimeLayout.getWidth();
        return event.getX() > left && event.getX() < right
                && event.getY() > top && event.getY() < bottom;
    }

    private void onServerResult(String json){
        MPResponseServerResult response = JsonHelper.fromJson(json, MPResponseServerResult.class);
        // BaseActivity's handleSessionExpired sees the result code first; when it returns true,
        // nothing more happens here.
        if(handleSessionExpired(response.result)){
            return;
        }
        // Only a notice with req_msg_type 35 and a positive result shows the failure toast; every
        // other notice is ignored.
        if(35 == response.req_msg_type && response.result > 0){
            // 修改团队信息失败
            Toast.makeText(getApplicationContext(), "修改团队信息失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void onModifyTeamResult(String json){
        MPResponseModifyTeam response = JsonHelper.fromJson(json, MPResponseModifyTeam.class);
        // Result 0 is success, and codes 15, 33 and 35 each get their own message. Any other code
        // shows nothing, though onMessage still re-enables the button.
        if(response.result == 0){
            // 修改团队信息成功
            Toast.makeText(getApplicationContext(), "修改团队信息成功", Toast.LENGTH_LONG).show();
            // 把修改后的值更新到原有实体内
            if(null != teamInfo && null != modifyRequest){
                teamInfo.theme = modifyRequest.theme;
                teamInfo.peopleCount = modifyRequest.people_count;
                teamInfo.containBoy = (1 == modifyRequest.contain_boy);
                // date_time is the text startDateView showed, which was formatted with the same
                // empty second argument that is used to parse it here.
                teamInfo.dateTime = SystemUtils.parseDate(modifyRequest.date_time, "");
                teamInfo.days = modifyRequest.days;
                teamInfo.content = modifyRequest.content;
                teamInfo.expectedCost = modifyRequest.expected_cost;
                teamInfo.costAllocationType = modifyRequest.cost_allocation_type;
                teamInfo.scheduling = modifyRequest.scheduling;
                teamInfo.travelTool = modifyRequest.travel_tool;
                teamInfo.otherText = modifyRequest.other_text;
            }
            // 设置返回参数
            Intent backIntent = new Intent();
            backIntent.putExtra(UiUtil.isChangeKey, 1);
            // Result code 1 plus an isChangeKey extra of 1 tell the calling screen that the record
            // changed.
            setResult(1, backIntent);
            // 退出界面
            finish();
        }else if(15 == response.result){
            // 数据不存在
            Toast.makeText(getApplicationContext(), "修改团队信息错误,数据不存在", Toast.LENGTH_SHORT).show();
        }else if(33 == response.result){
            // 团队已开始，不能修改
            Toast.makeText(getApplicationContext(), "修改团队信息错误,团队已开始，不能修改", Toast.LENGTH_SHORT).show();
        }else if(35 == response.result){
            // 现报名人数已超过最大人数
            Toast.makeText(getApplicationContext(), "修改团队信息错误,现报名人数已超过最大人数", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the picker choice into the shared teamInfo at once, before any submit. The refreshed
     * text is what submitTeam later sends.
     */
    private void applyDateTime(){
        teamInfo.dateTime = dateTimeState.toDate();
        startDateView.setText(SystemUtils.formatDate(teamInfo.dateTime, ""));
    }

    /**
     * Runs on every onResume, so returning to this screen replaces unsent edits with the values
     * held in teamInfo.
     */
    private void showTeamInfo(){
        // 设置标题
        navigationBar.setTitle("团队信息(" + teamInfo.placeName + ')');
        // 设置创建者
        creatorView.setText("@" + teamInfo.creatorText);
        // 设置主题
        themeEdit.setText(teamInfo.theme);
        // 设置人数
        peopleCountEdit.setText("" + teamInfo.peopleCount);
        // 设置是否有男生
        selectBoyCheck.setChecked(teamInfo.containBoy);
        // 设置开始日期
        startDateView.setText(SystemUtils.formatDate(teamInfo.dateTime, ""));
        // 设置天数
        daysEdit.setText("" + teamInfo.days);
        // 设置内容
        contentEdit.setText(teamInfo.content);
        // 设置预计费用
        costEdit.setText("" + teamInfo.expectedCost);
        // 设置费用分摊
        CheckBox costCheck = costType3Check;
        // A type of 1 or 2 picks the first or second box; any other value, such as 3 or 0, falls
        // back to the third.
        if(1 == teamInfo.costAllocationType){
            costCheck = costType1Check;
        }else if(2 == teamInfo.costAllocationType){
            costCheck = costType2Check;
        }
        // All three boxes are cleared before one is checked, so exactly one ends up checked.
        costType1Check.setChecked(false);
        costType2Check.setChecked(false);
        costType3Check.setChecked(false);
        costCheck.setChecked(true);
        // 设置出行安排
        tripEdit.setText(teamInfo.scheduling);
        // 设置交通工具
        tripToolEdit.setText(teamInfo.travelTool);
        // 设置其它内容
        otherEdit.setText(teamInfo.otherText);
        // 设置日期控件
        if(dateTimeState != null) dateTimeState = null;
        // Rebuilt on each show so the pickers open at the stored date and time.
        dateTimeState = new DateTimeParts(teamInfo.dateTime);
    }

    /**
     * Checks fields in form order. The first failure shows a toast, calls setFocusable(true) and
     * returns without sending, and the button stays active.
     */
    private void submitTeam(){
        // 校验团队主题是否录入
        String theme = themeEdit.getText().toString().trim();
        if(0 == theme.length()){
            Toast.makeText(getApplicationContext(), "一个好的主题就是一个好的开始", Toast.LENGTH_SHORT).show();
            themeEdit.setFocusable(true);
            return;
        }
        // 校验团队人数录入
        String sNums = this.peopleCountEdit.getText().toString();
        int nums = 0;
        if(null != sNums && !sNums.isEmpty()){
            // parseInt throws NumberFormatException on text that is not a decimal integer or does
            // not fit in an int. Such text counts as over the limit. Empty text counts as 0.
            try{
                nums = Integer.parseInt(sNums);
            }catch(NumberFormatException e){
                nums = Integer.MAX_VALUE;
            }
        }
        // Accepts 1 to 99. Empty text or "0" takes the first branch, and "120" takes the second.
        if(0 == nums){
            Toast.makeText(getApplicationContext(), "人数不能为0", Toast.LENGTH_SHORT).show();
            this.peopleCountEdit.setFocusable(true);
            return;
        }else if(nums > 99){
            Toast.makeText(getApplicationContext(), "人数超过上限，最大人数:99", Toast.LENGTH_SHORT).show();
            this.peopleCountEdit.setFocusable(true);
            return;
        }
        // 是否接受男生
        int containBoy = 0;
        if(selectBoyCheck.isChecked()){
            containBoy = 1;
        }
        // 开始日期
        String startDateString = startDateView.getText().toString();
        // 校验天数录入
        String sDays = this.daysEdit.getText().toString();
        int days = 0;
        if(null != sDays && !sDays.isEmpty()){
            try{
                days = Integer.parseInt(sDays);
            }catch(NumberFormatException e){
                days = Integer.MAX_VALUE;
            }
        }
        // Accepts 1 to 60. "abc" becomes Integer.MAX_VALUE and gets the upper-limit toast.
        if(0 == days){
            Toast.makeText(getApplicationContext(), "天数不能为0", Toast.LENGTH_SHORT).show();
            this.daysEdit.setFocusable(true);
            return;
        }else if(days > 60){
            Toast.makeText(getApplicationContext(), "天数超过上限，最大天数:60", Toast.LENGTH_SHORT).show();
            this.daysEdit.setFocusable(true);
            return;
        }
        // 校验内容录入
        String content = contentEdit.getText().toString().trim();
        if(0 == content.length()){
            Toast.makeText(getApplicationContext(), "说点内容吧，要不怎么能吸引别人", Toast.LENGTH_SHORT).show();
            contentEdit.setFocusable(true);
            return;
        }
        // 校验预计费用录入
        String sCost = this.costEdit.getText().toString().trim();
        // Unlike people and days, an empty cost is accepted and sent as 0.
        int cost = 0;
        if(null != sCost && !sCost.isEmpty()){
            try{
                cost = Integer.parseInt(sCost);
            }catch(NumberFormatException e){
                cost = Integer.MAX_VALUE;
            }
        }
        // Only an upper limit of 9999 is checked here; "12345" or unparsable text is rejected.
        if(cost > 9999){
            Toast.makeText(getApplicationContext(), "少花点钱吧，大家钱来之不易，上限:9999", Toast.LENGTH_SHORT).show();
            this.costEdit.setFocusable(true);
            return;
        }
        // 费用分摊方式
        int costType = 1;
        if(costType2Check.isChecked()){
            costType = 2;
        }else if(costType3Check.isChecked()){
            costType = 3;
        }
        // 校验出行安排录入
        String scheduling = tripEdit.getText().toString().trim();
        if(0 == scheduling.length()){
            Toast.makeText(getApplicationContext(), "行程做详细点，大家心里更清楚", Toast.LENGTH_SHORT).show();
            tripEdit.setFocusable(true);
            return;
        }
        // 校验交通工具录入
        String travelTool = tripToolEdit.getText().toString().trim();
        if(0 == travelTool.length()){
            Toast.makeText(getApplicationContext(), "行程工具一定要告诉大家哦", Toast.LENGTH_SHORT).show();
            tripToolEdit.setFocusable(true);
            return;
        }
        // 其它要求
        String otherText = otherEdit.getText().toString().trim();
        // 发起请求
        if(null == modifyRequest) modifyRequest = new MPRequestModifyTeam();
        modifyRequest.id = teamInfo.teamId + "";
        modifyRequest.theme = theme;
        modifyRequest.people_count = nums;
        modifyRequest.contain_boy = containBoy;
        modifyRequest.date_time = startDateString;
        modifyRequest.days = days;
        modifyRequest.content = content;
        modifyRequest.expected_cost = cost;
        modifyRequest.cost_allocation_type = costType;
        modifyRequest.scheduling = scheduling;
        modifyRequest.travel_tool = travelTool;
        modifyRequest.other_text = otherText;
        String reqestString = JsonHelper.toJson(modifyRequest);
        // Sends the JSON through RequestManager to "index.html", tagged with the request's message
        // type. The reply comes back through onMessage or showNetworkError.
        RequestManager.getInstance().enqueueGet(this, "index.html", modifyRequest.getMsgType(), reqestString);
        setNavBarActive(false);
    }

    @Override
    public void onMessage(int id, String patch, String message){
        // Parses only the base class to read the message type; each handler then parses the full
        // JSON into its own response class.
        MPResponseBase response = JsonHelper.fromJson(message, MPResponseBase.class);
        if(1 == response.getMsgType()){
            // 服务器通知
            onServerResult(message);
        }else if(36 == response.getMsgType()){
            // 修改团队信息结果
            onModifyTeamResult(message);
        }
        // Runs after every message, whatever its type or result, so a failed attempt can be
        // resubmitted.
        setNavBarActive(true);
    }

    @Override
    public boolean showNetworkError(int id, String patch, int errorCode, String errorMessage){
        // When the base class handles the error it returns true, and this method returns at once
        // without the toast or re-enabling the button here.
        if(super.showNetworkError(id, patch, errorCode, errorMessage)) return true;
        Toast.makeText(getApplicationContext(), "请求服务器失败", Toast.LENGTH_LONG).show();
        setNavBarActive(true);
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event){
        // Only ACTION_DOWN is checked. Returning true consumes the touch, so the tap that closes
        // the panel does not also reach the control underneath.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 点击日期选择区域之外时收起选择控件并应用所选时间
            if (!isTouchInside(event) && dateTimeLayout.getVisibility() == View.VISIBLE) {
                // INVISIBLE rather than GONE keeps the panel's layout space reserved.
                dateTimeLayout.setVisibility(View.INVISIBLE);
                applyDateTime();
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_modfiy);
        // Lets the anonymous callback call submitTeam on this activity.
        final TeamModfiyActivity parent = this;
        // 导航条配置
        navigationBar = findViewById(R.id._team_modfiy_navigation_bar);
        navigationBar.showBackButton();
        navigationBar.setTitle("团队信息");
        navigationBar.setRightImage(0, R.drawable.release);
        navigationBar.setCallback(new UCNavigationBar.NavigationCallback() {
            @Override
            public void onBackClick(){}
            @Override
            public void onRightClick(int index, String message){
                // 提交修改
                parent.submitTeam();
            }
        });
        // 初始化控件
        creatorView = findViewById(R.id._team_modfiy_creator);
        themeEdit = findViewById(R.id._team_modfiy_theme);
        peopleCountEdit = findViewById(R.id._team_modfiy_nums);
        selectBoyCheck = findViewById(R.id._team_modfiy_select_boy);
        startDateView = findViewById(R.id._team_modfiy_start_dt);
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                hideKeyboard();
                // 显示选择控件
                if(dateTimeLayout.getVisibility() == View.VISIBLE) return;
                if(dateTimeState == null) return;
                // Each opening re-initialises the picker from the current state and replaces its
                // change listener.
                datePicker.init(dateTimeState.year, dateTimeState.month, dateTimeState.day, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int nYear, int nMonth, int nDay){
                        dateTimeState.year = nYear;
                        // DatePicker reports months counting from 0, as the state keeps them.
                        dateTimeState.month = nMonth;
                        dateTimeState.day = nDay;
                    }
                });
                timePicker.setHour(dateTimeState.hour);
                timePicker.setMinute(dateTimeState.minute);
                timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(TimePicker view, int nHour, int nMinute){
                        dateTimeState.hour = nHour;
                        dateTimeState.minute = nMinute;
                    }
                });
                dateTimeLayout.setVisibility(View.VISIBLE);
            }
        });
        daysEdit = findViewById(R.id._team_modfiy_days);
        contentEdit = findViewById(R.id._team_modfiy_content);
        // This listener is attached before contentCountView is found. That is fine because text
        // first changes in showTeamInfo, which runs from onResume after onCreate has finished.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s,int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // The 126 limit is shown to the user only; submitTeam does not check text lengths.
                contentCountView.setText("当前字数:" + contentEdit.getText().length() + "/126");
            }
        });
        contentCountView = findViewById(R.id._team_modfiy_content_count);
        costEdit = findViewById(R.id._team_modfiy_cost);
        costType1Check = findViewById(R.id._team_modfiy_cost_type1);
        // The three cost boxes act as a radio group: checking one clears the other two, and
        // unchecking the checked one re-checks it, so exactly one stays checked.
        costType1Check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                boolean isChecked = costType1Check.isChecked();
                if(isChecked){
                    costType2Check.setChecked(false);
                    costType3Check.setChecked(false);
                }else{
                    costType1Check.setChecked(true);
                }
            }
        });
        costType2Check = findViewById(R.id._team_modfiy_cost_type2);
        costType2Check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                boolean isChecked = costType2Check.isChecked();
                if(isChecked){
                    costType1Check.setChecked(false);
                    costType3Check.setChecked(false);
                }else{
                    costType2Check.setChecked(true);
                }
            }
        });
        costType3Check = findViewById(R.id._team_modfiy_cost_type3);
        costType3Check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                boolean isChecked = costType3Check.isChecked();
                if(isChecked){
                    costType1Check.setChecked(false);
                    costType2Check.setChecked(false);
                }else{
                    costType3Check.setChecked(true);
                }
            }
        });
        tripEdit = findViewById(R.id._team_modfiy_trip);
        tripEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s,int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                tripCountView.setText("当前字数:" + tripEdit.getText().length() + "/126");
            }
        });
        tripCountView = findViewById(R.id._team_modfiy_trip_count);
        tripToolEdit = findViewById(R.id._team_modfiy_trip_tool);
        tripToolEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s,int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                tripToolCountView.setText("当前字数:" + tripToolEdit.getText().length() + "/126");
            }
        });
        tripToolCountView = findViewById(R.id._team_modfiy_trip_tool_count);
        otherEdit = findViewById(R.id._team_modfiy_other);
        otherEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s,int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                otherCountView.setText("当前字数:" + otherEdit.getText().length() + "/126");
            }
        });
        otherCountView = findViewById(R.id._team_modfiy_other_count);
        // 时间选择控件
        dateTimeLayout = findViewById(R.id._team_modfiy_date_time);
        datePicker = findViewById(R.id._team_modfiy_date);
        timePicker = findViewById(R.id._team_modfiy_time);
        // Blocks focus on the pickers' child views, so values change only through the picker
        // controls and their listeners.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS );
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker.setIs24HourView(true);

        // Keeps the soft keyboard hidden when the screen opens and resizes the layout when it
        // appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Takes the record from the static Notice.instance, which must be set before this screen
        // resumes because showTeamInfo reads it without a null check.
        teamInfo = Notice.instance;
        Notice n = teamInfo;
        showTeamInfo();
        setNavBarActive(true);
    }

    @Override
    protected void onStop(){
        super.onStop();
        // Dropped on stop and loaded again on the next onResume, so a reply handled in between
        // does not write into the shared record.
        teamInfo = null;
        modifyRequest = null;
    }
}

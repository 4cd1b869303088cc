/*
 * Shows one team's details, its leaving-message board, its member list and an exit or dismiss
 * action, all driven by requests queued through RequestManager and answered in onMessage. The team
 * comes from one of two places. With a team-id extra, onResume fetches it through requestTeamInfo
 * and handleTeamInfo fills and draws it. Otherwise it comes from the shared Notice.instance, which
 * is drawn at once and followed by requestMessages. onMessage reads the message type of each JSON
 * reply and hands the reply to one handler. Reaching the bottom of the scroll view asks for
 * messages from lastChatDate on, and a successful exit reply sets a result and finishes the
 * screen.
 */
package com.ny.zw.ny;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.control.ExitTeamDialog;
import com.app.control.TeamMemberPopup;
import com.app.control.UCNavigationBar;
import com.app.control.UCTeamLeavingItem;
import com.app.control.XScrollView;
import com.app.network.system.BaseActivity;
import com.app.network.system.JsonHelper;
import com.app.network.system.RequestManager;
import com.app.network.system.SystemUtils;
import com.ny.zw.ny.model.Contact;
import com.ny.zw.ny.model.Notice;
import com.ny.zw.ny.model.UiUtil;
import com.ny.zw.ny.net_msg.MPRequestExitOrDismissTeam;
import com.ny.zw.ny.net_msg.MPRequestGetTeamMember;
import com.ny.zw.ny.net_msg.MPRequestQueryTeamLeavingMsg;
import com.ny.zw.ny.net_msg.MPRequestTeamInfo;
import com.ny.zw.ny.net_msg.MPRequestTeamLeavingMsg;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseExitOrDismissTeam;
import com.ny.zw.ny.net_msg.MPResponseQueryTeamLeavingMsg;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.ny.zw.ny.net_msg.MPResponseTeamInfo;
import com.ny.zw.ny.net_msg.MPResponseTeamMember;
import com.ny.zw.ny.net_msg.MsgTeam;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TeamDetailsActivity extends BaseActivity {

    private UCNavigationBar navigationBar = null;
    private XScrollView scrollView = null;

    private TextView creatorText = null;
    private TextView themeText = null;
    private TextView maxNumsText = null;
    private TextView numsText = null;
    private CheckBox selectBoyBox = null;
    private TextView startDateText = null;
    private TextView daysText = null;
    private TextView commentText = null;
    private TextView costText = null;
    private CheckBox costType1Box = null;
    private CheckBox costType2Box = null;
    private CheckBox costType3Box = null;
    private TextView tripText = null;
    private TextView tripToolText = null;
    private TextView otherText = null;

    private EditText chatInput = null;
    private TextView chatButton = null;

    private LinearLayout chatPanel = null;

    private TextView exitButton = null;
    private LinearLayout exitPanel = null;

    private ExitTeamDialog exitDialog = null;
    private TeamMemberPopup memberAdapter = null;
    /**
     * Starts at the current time, so the first requestMessages sends now as its lower bound;
     * handleLeavingMessages moves it to the date of the last message in each non-empty reply.
     */
    private Date lastChatDate = SystemUtils.getCurrentDate();

    /**
     * Set from the extra in onCreate or from Notice.instance in onResume; every request builder
     * reads team.teamId, so it must be non-null before any of them run.
     */
    private Notice team = null;
    /**
     * True only when the intent had isChangeKey 1 and a nonzero team id; it picks the fetch path
     * in onResume and decides whether onStop drops team.
     */
    private boolean hasTeamIdExtra = false;

    private void addChatItem(boolean incrementMode,String userName,String content,String createTime) {

        Contact contact = new Contact();
        contact.contactName = "@" + userName + ":";
        contact.contactMessage = content;
        contact.contactTime = createTime;

        UCTeamLeavingItem val = new UCTeamLeavingItem(activity);
        val.setData(contact);
        if (incrementMode) {
            chatPanel.addView(val,0);
        }
        else {
            chatPanel.addView(val);
        }
    }

    /**
     * Sends the team id and the reason typed in ExitTeamDialog; a reply of the exit type is
     * handled by handleExitResult.
     */
    private void requestExitOrDismiss(String reasion) {

        MPRequestExitOrDismissTeam request = new MPRequestExitOrDismissTeam();
        request.id=""+team.teamId;
        request.txt = reasion;

        String jsonValue = JsonHelper.toJson(request);
        RequestManager.getInstance().enqueueGet(this,"index.html", request.getMsgType(),jsonValue);
    }

    /**
     * Server-result replies name the request they answer in req_msg_type. handleSessionExpired
     * sees the result code first and ends handling when it returns true. After that, a positive
     * result for one of the four listed request types shows that type's failure toast. Zero or
     * negative results, and other types, show nothing.
     */
    private void handleServerResult(String jsonValue) {

        MPResponseServerResult response = JsonHelper.fromJson(jsonValue,MPResponseServerResult.class);
        if (handleSessionExpired(response.result)) {
            return;
        }
        else if (39 == response.req_msg_type) {
            if (response.result>0) {
                Toast.makeText(getApplicationContext(),"提交留言失败",Toast.LENGTH_SHORT).show();
            }
        }
        else if (37 == response.req_msg_type) {
            if (response.result>0) {
                Toast.makeText(getApplicationContext(),"请求退出/解散团队失败",Toast.LENGTH_SHORT).show();
            }
        }
        else if (27 == response.req_msg_type) {
            if (response.result>0) {
                Toast.makeText(getApplicationContext(),"请求团队成员失败",Toast.LENGTH_SHORT).show();
            }
        }
        else if (33 == response.req_msg_type) {
            if (response.result>0) {
                Toast.makeText(getApplicationContext(),"获取团队信息失败",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Parses the reply body directly as a MsgTeam and copies its fields into the existing team
     * object, so team must already be set, as it is on the extra path. teamId and isCreator are
     * not copied and keep their earlier values. contain_boy maps to true only when it equals 1.
     * The new values are then drawn through showTeam.
     */
    private void handleTeamInfo(String jsonValue) {

        MPResponseTeamInfo response = new MPResponseTeamInfo();
        response.team = JsonHelper.fromJson(jsonValue, MsgTeam.class);

        team.placeName = response.team.name;
        team.theme = response.team.theme;
        team.peopleCount = response.team.people_count;
        team.existingPeopleCount = response.team.existing_people_count;
        team.containBoy = 1 == response.team.contain_boy;
        team.dateTime = SystemUtils.parseDate(response.team.date_time,"");
        team.days = response.team.days;
        team.content = response.team.content;
        team.expectedCost = response.team.expected_cost;
        team.costAllocationType = response.team.cost_allocation_type;
        team.scheduling = response.team.scheduling;
        team.travelTool = response.team.travel_tool;
        team.otherText = response.team.other_text;
        team.status = response.team.status;
        team.userId = response.team.user_id;
        team.creatorText = response.team.creator_txt;

        showTeam();
    }

    /**
     * Appends each returned message below the existing ones, then takes lastChatDate from the last
     * element, so the next bottom-reach request starts there. With three messages, the third one's
     * date_time becomes the new bound. A null or empty list leaves lastChatDate unchanged.
     */
    private void handleLeavingMessages(String jsonValue) {

        MPResponseQueryTeamLeavingMsg response = JsonHelper.fromJson(jsonValue,
                MPResponseQueryTeamLeavingMsg.class);

        if (null != response.message) {
            for (MPResponseQueryTeamLeavingMsg.Msg msg : response.message) {
                addChatItem(false, msg.user_id_txt, msg.message, msg.date_time);
            }
            int size = response.message.size();
            if (size>0) {
                lastChatDate = SystemUtils.parseDate(response.message.get(size-1).date_time, "");
            }
        }
    }

    /**
     * A null or empty member list returns without opening the popup; otherwise each entry is
     * mapped to a popup Member and the popup is shown anchored to numsText, whose click cleared
     * the old members and sent this request.
     */
    private void handleTeamMembers(String jsonValue) {

        MPResponseTeamMember response = JsonHelper.fromJson(jsonValue, MPResponseTeamMember.class);

        if (null == response.member) {
            return;
        }
        if (0 == response.member.size()) {
            return;
        }

        List<TeamMemberPopup.Member> members = new ArrayList<TeamMemberPopup.Member>();
        for (MPResponseTeamMember.TeamMemberInfo item : response.member)
        {
            // Member is an inner class of TeamMemberPopup, so each one is created through the
            // memberAdapter instance.
            TeamMemberPopup.Member member = memberAdapter.new Member();
            member.memberId=item.user_id;
            member.memberName=item.user_id_txt;
            member.avatarUrl = item.date_time;
            members.add(member);
        }
        memberAdapter.setMembers(members);
        memberAdapter.show(numsText);
    }

    /**
     * A positive result shows a failure toast and keeps the screen open. Otherwise is_self equal
     * to 1 picks the dismiss-success toast, and any other value picks the exit-success toast. The
     * screen then sets result code 1 with typeKey 1 and finishes.
     */
    private void handleExitResult(String jsonValue) {

        MPResponseExitOrDismissTeam response = JsonHelper.fromJson(jsonValue,MPResponseExitOrDismissTeam.class);

        if (response.result>0) {
            Toast.makeText(getApplicationContext(),"请求退出/解散团队失败",Toast.LENGTH_SHORT).show();
        }
        else  {
            if (1==response.is_self) {
                Toast.makeText(getApplicationContext(),"解散团队成功",Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(getApplicationContext(), "退出团队成功", Toast.LENGTH_SHORT).show();
            }
            Intent intent = new Intent();
            intent.putExtra(UiUtil.typeKey,1);
            setResult(1,intent);
            finish();
        }
    }

    /**
     * Writes each team field into its view, then hides the modify button and exit panel before
     * status decides whether to show them, so a redraw after status leaves 0 leaves both hidden.
     */
    private void showTeam() {

        navigationBar.setTitle("团队信息("+team.placeName+")");

        creatorText.setText("@"+team.creatorText);
        themeText.setText(team.theme);
        maxNumsText.setText(""+team.peopleCount);
        numsText.setText(""+team.existingPeopleCount);
        selectBoyBox.setChecked(team.containBoy);
        startDateText.setText(SystemUtils.formatDate(team.dateTime,""));
        daysText.setText(""+team.days);
        commentText.setText(team.content);
        costText.setText(""+team.expectedCost);

        // costAllocationType 1 picks the first box, 2 the second and any other value the third.
        // Only the chosen box is checked; earlier checks on the other boxes are not cleared here.
        CheckBox costAllocationBox = 1 == team.costAllocationType ? costType1Box :
                2 == team.costAllocationType ? costType2Box : costType3Box;
        costAllocationBox.setChecked(true);

        tripText.setText(team.scheduling);
        tripToolText.setText(team.travelTool);
        otherText.setText(team.otherText);

        navigationBar.setRightVisibility(0, View.INVISIBLE);
        exitPanel.setVisibility(View.GONE);
        // Status 0 alone shows the exit panel. The right button and the 解散团队 label also need
        // team.isCreator; otherwise the button keeps its layout text.
        if (0==team.status) {
            if (team.isCreator) {
                navigationBar.setRightVisibility(0, View.VISIBLE);
                exitButton.setText("解散团队");
            }
            exitPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from onResume on the extra path; the team-info reply is routed to handleTeamInfo,
     * which redraws the screen.
     */
    private void requestTeamInfo() {

        MPRequestTeamInfo request = new MPRequestTeamInfo();
        request.team_id = ""+team.teamId;

        String jsonValue = JsonHelper.toJson(request);
        RequestManager.getInstance().enqueueGet(this,"index.html",request.getMsgType(), jsonValue);
    }

    @Override
    public void onMessage(int errorCode, String errorMsg, String jsonValue) {
        MPResponseBase base = JsonHelper.fromJson(jsonValue, MPResponseBase.class);
        if (1==base.getMsgType()) {
            handleServerResult(jsonValue);
        }
        else if (42==base.getMsgType()) {
            handleLeavingMessages(jsonValue);
        }
        else if (28==base.getMsgType()) {
            handleTeamMembers(jsonValue);
        }
        else if (34==base.getMsgType()) {
            handleTeamInfo(jsonValue);
        }
        else if (38==base.getMsgType()) {
            handleExitResult(jsonValue);
        }
    }

    /**
     * Requests the team's messages with lastChatDate formatted as min_date_time. It runs on the
     * Notice path in onResume and each time the scroll view reports reaching the bottom.
     */
    public void requestMessages() {

        MPRequestQueryTeamLeavingMsg request = new MPRequestQueryTeamLeavingMsg();
        request.team_id = ""+team.teamId;
        request.min_date_time = SystemUtils.formatDate(lastChatDate,"");
        String jsonValue = JsonHelper.toJson(request);
        RequestManager.getInstance().enqueueGet(this, "index.html", request.getMsgType(), jsonValue);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            if (1 == requestCode && 1 == data.getExtras().getInt(UiUtil.isChangeKey)) {
                showTeam();
            }
        }catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_details);


        // The team-id extra is used only when isChangeKey is 1 and the id is nonzero. Otherwise
        // team stays null here, and onResume takes it from Notice.instance.
        if (1 == getIntent().getIntExtra(UiUtil.isChangeKey, 0)) {
            long id = getIntent().getLongExtra(UiUtil.teamIdKey, 0);
            if (0 != id) {
                if (null == team)
                    team = new Notice();
                team.teamId=id;
                hasTeamIdExtra = true;
            }
        }

        navigationBar = findViewById(R.id._team_details_navigation_bar);
        navigationBar.showBackButton();
        navigationBar.setTitle("团队信息");
        navigationBar.setRightText(0, "修改");
        // Back does nothing in this callback. The right button, shown only for a creator with
        // status 0, opens TeamModfiyActivity with request code 1, and its answer returns to
        // onActivityResult.
        navigationBar.setCallback(new UCNavigationBar.NavigationCallback() {

            @Override
            public void onBackClick() {
            }

            @Override
            public void onRightClick(int index, String s) {

                Intent intent = new Intent(activity,TeamModfiyActivity.class);
                activity.startActivityForResult(intent, 1);
            }
        });

        scrollView = findViewById(R.id._team_details_scroll);
        // Reaching the bottom loads further messages through requestMessages; reaching the top
        // does nothing.
        scrollView.setScanScrollChangedListener(new XScrollView.ScanScrollListener() {

            @Override
            public void onReachBottom() {
                requestMessages();
            }

            @Override
            public void onReachTop() {
            }
        });

        creatorText = findViewById(R.id._team_details_creator);
        themeText = findViewById(R.id._team_details_theme);
        maxNumsText = findViewById(R.id._team_details_max_nums);
        numsText = findViewById(R.id._team_details_nums);
        // Each tap empties the popup and asks again for the member list; handleTeamMembers fills
        // the popup and shows it.
        numsText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                memberAdapter.clearMembers();

                MPRequestGetTeamMember request = new MPRequestGetTeamMember();
                request.team_id = ""+team.teamId;

                String jsonValue = JsonHelper.toJson(request);
                RequestManager.getInstance().enqueueGet(activity, "index.html", request.getMsgType(), jsonValue);
            }
        });

        selectBoyBox = findViewById(R.id._team_details_select_boy);
        startDateText = findViewById(R.id._team_details_start_dt);
        daysText = findViewById(R.id._team_details_days);
        commentText = findViewById(R.id._team_details_comment);
        costText = findViewById(R.id._team_details_cost);
        costType1Box = findViewById(R.id._team_details_cost_type1);
        costType2Box = findViewById(R.id._team_details_cost_type2);
        costType3Box = findViewById(R.id._team_details_cost_type3);
        tripText = findViewById(R.id._team_details_trip);
        tripToolText = findViewById(R.id._team_details_trip_tool);
        otherText = findViewById(R.id._team_details_other);

        chatPanel = findViewById(R.id._team_details_chat_comment);
        chatInput = findViewById(R.id._team_details_chat_txt);
        chatButton = findViewById(R.id._team_details_bt_chat);
        // The trimmed text is sent and shown at once on top as "@我:" with the current time,
        // without waiting for the reply, and the input is then cleared. Blank or whitespace-only
        // text only shows a toast.
        chatButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                String message = chatInput.getText().toString().trim();
                if (0 == message.length()) {
                    Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    MPRequestTeamLeavingMsg request = new MPRequestTeamLeavingMsg();
                    request.team_id = ""+team.teamId;
                    request.message = message;

                    String jsonValue = JsonHelper.toJson(request);
                    RequestManager.getInstance().enqueueGet(activity, "index.html", request.getMsgType(), jsonValue);

                    addChatItem(true,"我",message,SystemUtils.getCurrentTime());
                    chatInput.setText("");
                }
            }
        });

        exitPanel = findViewById(R.id._team_details_exit_panel);
        exitButton = findViewById(R.id._team_details_bt_exit);
        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The dialog is built on first tap and reused; its submit callback passes the
                // reason to requestExitOrDismiss.
                if (null == exitDialog) {
                    exitDialog = new ExitTeamDialog(activity,activity);
                    exitDialog.setListener(new ExitTeamDialog.ReasonListener() {

                        @Override
                        public void onSubmit(String reasion) {
                            requestExitOrDismiss(reasion);
                        }
                    });
                }
                // The title follows the button text, so it reads 解散团队 after showTeam relabels
                // the button.
                exitDialog.setTitle(exitButton.getText().toString());
                exitDialog.show3(activity.getWindow().getDecorView());
            }
        });

        // The popup's member-select callback does nothing.
        memberAdapter = new TeamMemberPopup(this,this);
        memberAdapter.setListener(new TeamMemberPopup.MemberSelectListener() {

            @Override
            public void onSelect(long memberId) {
            }
        });
        // keep the keyboard hidden on start and resize the layout when it shows
        Window window = getWindow();
        int val = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        window.setSoftInputMode(val);
    }

    /**
     * On the extra path the team is fetched again on every resume. On the Notice path
     * Notice.instance is read again, drawn, and its messages requested. The screen finishes when
     * Notice.instance is null.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (hasTeamIdExtra) {
            if (team!=null) {
                requestTeamInfo();
                return;
            }
        }
        else {
            team = Notice.instance;
            if (team!=null) {
                showTeam();
                requestMessages();
                return;
            }
        }
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // On the Notice.instance path the team is dropped on stop and the next resume reads it
        // again; on the extra path team is kept, so onResume fetches it again.
        if (!hasTeamIdExtra) {
            team = null;
        }
    }
}

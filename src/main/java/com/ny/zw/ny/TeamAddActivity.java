/*
 * Shows one team's details and its message board, and lets the user join the team, post a message
 * or view the member list. Each action is sent through RequestManager as a GET to "index.html"
 * with a JSON parameter, and every reply comes back through onMessage, which routes it by message
 * type to one of the show or handle methods. onResume requests the team details once per load.
 * When they arrive, the first batch of messages is fetched. Later batches are fetched each time
 * the scroll view reaches the bottom, using minDateTime as the cursor.
 */
package com.ny.zw.ny;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.control.CurrencyDialog;
import com.app.control.TeamMemberPopup;
import com.app.control.UCNavigationBar;
import com.app.control.UCTeamLeavingItem;
import com.app.control.XScrollView;
import com.app.network.system.BaseActivity;
import com.app.network.system.JsonHelper;
import com.app.network.system.RequestManager;
import com.app.network.system.SystemUtils;
import com.ny.zw.ny.model.Contact;
import com.ny.zw.ny.model.Preferences;
import com.ny.zw.ny.model.UiUtil;
import com.ny.zw.ny.net_msg.MPRequestAddTeam;
import com.ny.zw.ny.net_msg.MPRequestGetTeamMember;
import com.ny.zw.ny.net_msg.MPRequestQueryTeamLeavingMsg;
import com.ny.zw.ny.net_msg.MPRequestTeamInfo;
import com.ny.zw.ny.net_msg.MPRequestTeamLeavingMsg;
import com.ny.zw.ny.net_msg.MPResponseAddTeam;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseQueryTeamLeavingMsg;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.ny.zw.ny.net_msg.MPResponseTeamInfo;
import com.ny.zw.ny.net_msg.MPResponseTeamMember;
import com.ny.zw.ny.net_msg.MsgTeam;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TeamAddActivity extends BaseActivity {
    private UCNavigationBar navigationBar = null;
    private XScrollView scrollView = null;

    private TextView creatorText = null;
    private TextView themeText = null;
    private TextView maxNumsText = null;
    private TextView numsText = null;
    private CheckBox boyCheckBox = null;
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
    private EditText chatEdit = null;
    private TextView chatButton = null;
    private LinearLayout chatLayout = null;

    /**
     * Read from the intent in onCreate with a default of 0. onResume treats 0 as "no team given"
     * and closes the screen.
     */
    private long teamId = 0;
    /**
     * Set only when the team details reply is shown, so onResume stops asking for them after that.
     * A resume before the reply arrives sends the request again.
     */
    private boolean teamLoaded = false;
    private TeamMemberPopup memberPopup = null;

    /**
     * Cursor for message paging: requestMessages sends it as min_date_time, and
     * showLeavingMessages moves it to the last message received. Before any messages load, it
     * holds the time this activity object was created.
     */
    private Date minDateTime = SystemUtils.getCurrentDate();

    private void addLeavingItem(boolean isFirst, String name, String message, String dateTime) {
        Contact contact = new Contact();
        contact.contactName = "@" + name + ":";
        contact.contactMessage = message;
        contact.contactTime = dateTime;
        UCTeamLeavingItem item = new UCTeamLeavingItem(activity);
        item.setData(contact);
        if (isFirst) {
            chatLayout.addView(item, 0);
        } else {
            chatLayout.addView(item);
        }
    }

    /**
     * Handles the generic result reply (type 1) by checking req_msg_type, which tells which
     * request failed, and toasting a matching error. Session expiry is handled first and stops
     * further handling.
     */
    private void showResultToast(String response) {
        MPResponseServerResult result = JsonHelper.fromJson(response, MPResponseServerResult.class);
        if (handleSessionExpired(result.result)) return;

        if (33 == result.req_msg_type) {
            Toast.makeText(getApplicationContext(), "获取团队信息失败", Toast.LENGTH_SHORT).show();
        } else  if (39 == result.req_msg_type) {
            // For this branch and the join branch below, a result of 0 or less shows nothing. Only
            // a positive result produces the failure toast.
            if (result.result <= 0) return;
        Toast.makeText(getApplicationContext(), "提交留言失败", Toast.LENGTH_SHORT).show();
        } else if (41 == result.req_msg_type) {
            Toast.makeText(getApplicationContext(), "获取留言失败", Toast.LENGTH_SHORT).show();
        } else if (31 == result.req_msg_type) {
            if (result.result <= 0) return;
            Toast.makeText(getApplicationContext(), "加入团队失败", Toast.LENGTH_SHORT).show();
        } else if (27 == result.req_msg_type) {
            Toast.makeText(getApplicationContext(), "请求团队成员失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses the team reply straight into a MsgTeam and fills every detail field from it. It then
     * warns and offers to close the screen if the team is no longer open for sign-up.
     */
    private void showTeamInfo(String response) {
        MPResponseTeamInfo teamInfo = new MPResponseTeamInfo();
        teamInfo.team = JsonHelper.fromJson(response, MsgTeam.class);

        // Marked before the fields are filled, so onResume will not request the details again.
        teamLoaded = true;
        navigationBar.setTitle("团队(" + Preferences.getInstance().getLastAddress() + ")");
        creatorText.setText("@" + teamInfo.team.creator_txt);
        themeText.setText(teamInfo.team.theme);
        // Counts are cast to int before being shown. This keeps numsText a plain integer string,
        // which handleAddTeamResult later parses and increments.
        maxNumsText.setText((int) teamInfo.team.people_count + "");
        numsText.setText((int) teamInfo.team.existing_people_count + "");
        boyCheckBox.setChecked(1 == teamInfo.team.contain_boy);

        startDateText.setText(SystemUtils.formatDate(SystemUtils.parseDate(teamInfo.team.date_time, ""), ""));
        daysText.setText("" + teamInfo.team.days);
        commentText.setText(teamInfo.team.content);
        costText.setText("" + teamInfo.team.expected_cost);

        // Allocation type 1 checks the first box and 2 the second. Any other value, including 0,
        // checks the third.
        CheckBox selectAllocation = 1 == teamInfo.team.cost_allocation_type ? costType1Box :
                                    2 == teamInfo.team.cost_allocation_type ? costType2Box : costType3Box;
        selectAllocation.setChecked(true);

        tripText.setText(teamInfo.team.scheduling);
        tripToolText.setText(teamInfo.team.travel_tool);
        otherText.setText(teamInfo.team.other_text);

        // Any positive status shows the closing dialog. Pressing the button with id 1 finishes the
        // screen held in UiUtil.appHolder, if there is one, and then this activity.
        if (teamInfo.team.status > 0) {
            CurrencyDialog dialog = new CurrencyDialog(activity, activity);
            dialog.setTitle("系统提示");
            dialog.setContent("团队已过报名期限");
            dialog.setCenterButton("确定", new CurrencyDialog.ButtonListener() {
                @Override
                public void onButtonClick(int buttonId) {
                    if (1 == buttonId) {
                        if (null != UiUtil.appHolder) {
                            UiUtil.appHolder.finish();
                        }
                        activity.finish();
                    }
                }
            });
            dialog.show(getWindow().getDecorView());
        }
    }

    /**
     * Appends each fetched message to the bottom of chatLayout in the order received. A null list
     * changes nothing.
     */
    private void showLeavingMessages(String response) {
        MPResponseQueryTeamLeavingMsg leavingMsg = JsonHelper.fromJson(response, MPResponseQueryTeamLeavingMsg.class);
        if (null == leavingMsg.message) return;

        for (MPResponseQueryTeamLeavingMsg.Msg msg : leavingMsg.message) {
            addLeavingItem(false, msg.user_id_txt, msg.message, msg.date_time);
        }
        // Moves the paging cursor to the last message's time so the next bottom-of-scroll request
        // continues from there. Example: if three messages arrive and the third is dated 10:05,
        // the next query sends 10:05. An empty batch leaves the cursor unchanged, so the next
        // query repeats the same one.
        int size = leavingMsg.message.size();
        if (size > 0) {
            minDateTime = SystemUtils.parseDate(leavingMsg.message.get(size - 1).date_time, "");
        }
    }

    /**
     * Result 0 means joined. The shown member count is parsed and raised by one, so "3" becomes
     * "4". Codes 22 to 25 toast a specific reason (already started, already ended, disbanded,
     * already a member). Any other code shows nothing.
     */
    private void handleAddTeamResult(String response) {
        MPResponseAddTeam res = JsonHelper.fromJson(response, MPResponseAddTeam.class);
        if (0 == res.result) {
            numsText.setText((Integer.parseInt(numsText.getText().toString()) + 1) + "");
            Toast.makeText(getApplicationContext(), "加入团队成功", Toast.LENGTH_SHORT).show();
        } else if (22 == res.result) {
            Toast.makeText(getApplicationContext(), "加团失败,团队活动已开始", Toast.LENGTH_SHORT).show();
        } else if (23 == res.result) {
            Toast.makeText(getApplicationContext(), "加团失败,团队活动已结束", Toast.LENGTH_SHORT).show();
        } else if (24 == res.result) {
            Toast.makeText(getApplicationContext(), "加团失败,团队已解散", Toast.LENGTH_SHORT).show();
        } else if (25 == res.result) {
            Toast.makeText(getApplicationContext(), "加团失败,你已加入这个团队", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null or empty member list returns without opening the popup. Otherwise the popup's old
     * members are cleared, replaced with the new list, and the popup is shown anchored to the
     * member count view.
     */
    private void showTeamMembers(String response) {
        MPResponseTeamMember msg = JsonHelper.fromJson(response, MPResponseTeamMember.class);
        if (null == msg.member) return;
        if (0 == msg.member.size()) return;
        List<TeamMemberPopup.Member> members = new ArrayList<>();
        for (MPResponseTeamMember.TeamMemberInfo info : msg.member) {
            TeamMemberPopup.Member member = memberPopup.new Member();
            member.memberId = info.user_id;
            member.memberName = info.user_id_txt;
            member.avatarUrl = info.date_time;
            members.add(member);
        }
        memberPopup.clearMembers();
        memberPopup.setMembers(members);
        memberPopup.show(numsText);
    }

    /**
     * Reads only the common header to learn the message type, then passes the full response to the
     * matching handler. Types not listed here are ignored.
     */
    @Override
    public void onMessage(int message, String url, String response) {
        MPResponseBase header = JsonHelper.fromJson(response, MPResponseBase.class);
        if (1 == header.getMsgType()) {
            showResultToast(response);
        } else if (34 == header.getMsgType()) {
            showTeamInfo(response);
            // Messages are fetched only after the team details reply, so the first page always
            // follows a loaded team.
            requestMessages();
        } else if (40 == header.getMsgType()) {
            // reply to a submitted leaving message needs no handling
        } else if (42 == header.getMsgType()) {
            showLeavingMessages(response);
        } else if (32 == header.getMsgType()) {
            handleAddTeamResult(response);
        } else if (28 == header.getMsgType()) {
            showTeamMembers(response);
        }
    }

    /**
     * Asks for messages of this team starting from the minDateTime cursor. It is called after team
     * info loads and whenever the scroll view reaches its bottom.
     */
    public void requestMessages() {
        MPRequestQueryTeamLeavingMsg requestMsg = new MPRequestQueryTeamLeavingMsg();
        requestMsg.team_id = "" + teamId;
        requestMsg.min_date_time = SystemUtils.formatDate(minDateTime, "");
        String param = JsonHelper.toJson(requestMsg);
        RequestManager.getInstance().enqueueGet(this, "index.html", requestMsg.getMsgType(), param);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_add);
        // Both extras default to 0 when absent. A zero team id makes onResume close the screen.
        teamId = getIntent().getLongExtra(UiUtil.teamIdKey, 0);
        int isSelf = getIntent().getIntExtra(UiUtil.isSelfKey, 0);
        final String currentCity = Preferences.getInstance().getLastAddress();

        navigationBar = findViewById(R.id._group_add_navigation_bar);
        navigationBar.showBackButton();
        navigationBar.setTitle("加团(" + currentCity + ")");
        // The join button and its callback are added only when isSelf is 0. Otherwise the bar has
        // no right button.
        if (0 == isSelf) {
            navigationBar.setRightText(0, "申请加入");
            navigationBar.setCallback(new UCNavigationBar.NavigationCallback() {
                @Override
                public void onBackClick() {
                }

                @Override
                public void onRightClick(int id, String text) {
                    MPRequestAddTeam msg = new MPRequestAddTeam();
                    msg.team_id = "" + teamId;
                    String param = JsonHelper.toJson(msg);
                    RequestManager.getInstance().enqueueGet(activity, "index.html", msg.getMsgType(), param);
                }
            });
        }

        scrollView = findViewById(R.id._group_add_scroll);
        // Reaching the bottom loads the next page of messages; reaching the top does nothing.
        scrollView.setScanScrollChangedListener(new XScrollView.ScanScrollListener() {
            @Override
            public void onReachBottom() {
                requestMessages();
            }
            @Override
            public void onReachTop() {
            }
        });

        creatorText = findViewById(R.id._group_add_creator);
        themeText = findViewById(R.id._group_add_theme);
        maxNumsText = findViewById(R.id._group_add_max_nums);
        numsText = findViewById(R.id._group_add_nums);
        // Tapping the member count asks for the member list, which showTeamMembers displays as a
        // popup.
        numsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MPRequestGetTeamMember msg = new MPRequestGetTeamMember();
                msg.team_id = "" + teamId;
                String param = JsonHelper.toJson(msg);
                RequestManager.getInstance().enqueueGet(activity, "index.html", msg.getMsgType(), param);
            }
        });

        boyCheckBox = findViewById(R.id._group_add_select_boy);
        startDateText = findViewById(R.id._group_add_start_dt);
        daysText = findViewById(R.id._group_add_days);
        commentText = findViewById(R.id._group_add_comment);
        costText = findViewById(R.id._group_add_cost);
        costType1Box = findViewById(R.id._group_add_cost_type1);
        costType2Box = findViewById(R.id._group_add_cost_type2);
        costType3Box = findViewById(R.id._group_add_cost_type3);
        tripText = findViewById(R.id._group_add_trip);
        tripToolText = findViewById(R.id._group_add_trip_tool);
        otherText = findViewById(R.id._group_add_other);

        chatLayout = findViewById(R.id._group_add_chat_comment);
        chatEdit = findViewById(R.id._group_add_chat_txt);
        chatButton = findViewById(R.id._group_add_bt_chat);
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so input made only of whitespace counts as empty and
                // is rejected with a toast.
                String mes = chatEdit.getText().toString().trim();
                if (0 == mes.length()) {
                    Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                MPRequestTeamLeavingMsg msg = new MPRequestTeamLeavingMsg();
                msg.team_id = "" + teamId;
                msg.message = mes;
                String param = JsonHelper.toJson(msg);
                RequestManager.getInstance().enqueueGet(activity, "index.html", msg.getMsgType(), param);
                // The posted message is shown at once at the top of the list, labelled with the
                // local "me" name and the current time, without waiting for the server. The type
                // 40 reply is ignored in onMessage.
                addLeavingItem(true, "我", mes, SystemUtils.getCurrentTime());
                chatEdit.setText("");
            }
        });

        memberPopup = new TeamMemberPopup(this, this);
        memberPopup.setListener(new TeamMemberPopup.MemberSelectListener() {
            @Override
            public void onSelect(long memberId) {
            }
        });

        // The window resizes for the soft keyboard so the chat input stays visible, and the
        // keyboard starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a team id there is nothing to show, so the screen closes before any request is
        // made.
        if (0 == teamId) {
            finish();
            return;
        }

        if (!teamLoaded) {
            MPRequestTeamInfo msg = new MPRequestTeamInfo();
            msg.team_id = "" + teamId;
            String param = JsonHelper.toJson(msg);
            RequestManager.getInstance().enqueueGet(this, "index.html", msg.getMsgType(), param);
        }
    }
}

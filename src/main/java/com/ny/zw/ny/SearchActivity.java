/*
 * Shows a search box and six hotspot tiles. Each time the screen resumes, it clears the keyword
 * and asks the server for six hotspot entries; the reply fills the tiles in order. Tapping a tile
 * routes by ticket type to a place, team, activity or user screen, and some routes first reset a
 * shared static instance. A non-empty trimmed keyword opens the result screen, and the more button
 * opens the full hotspot list.
 */
package com.ny.zw.ny;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.control.UCHotspot;
import com.ny.zw.ny.model.NearbyPlace;
import com.ny.zw.ny.model.Notice;
import com.ny.zw.ny.model.Preferences;
import com.ny.zw.ny.model.SyncState;
import com.ny.zw.ny.model.Ticket;
import com.ny.zw.ny.model.UiUtil;
import com.ny.zw.ny.net_msg.MPRequestHotspotData;
import com.ny.zw.ny.net_msg.MPResponseBase;
import com.ny.zw.ny.net_msg.MPResponseHotspotData;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.app.network.system.BaseActivity;
import com.app.network.system.JsonHelper;
import com.app.network.system.RequestManager;
import com.app.network.system.SystemUtils;

public class SearchActivity extends BaseActivity {
	private EditText keywordEdit = null;
	private ImageView submitButton = null;
	
	private ImageView moreButton = null;
	private UCHotspot[] hotspotViews = null;
	
	/**
	 * One handler object is shared by all six tiles, since routing depends only on the ticket
	 * passed in.
	 */
	private HotspotClickHandler hotspotListener = null;
	
	private class HotspotClickHandler implements UCHotspot.HotspotCallback {

		@Override
		public void onHotspotClick(Ticket ticket) {
			// Types 1 and 2 both open PlaceActivity and differ only in the second value stored:
			// type 1 stores 0L, while type 2 stores the ticket's own id beside the place id.
			if (1 == ticket.ticketType ||
				2 == ticket.ticketType) {
				// Place
				if (1 == ticket.ticketType)
					Preferences.getInstance().setLastLocation(ticket.ticketPlaceId, 0L, ticket.ticketTheme);
				else
					Preferences.getInstance().setLastLocation(ticket.ticketPlaceId, ticket.ticketId, ticket.ticketTheme);
				
				Intent activityIntent = new Intent(activity, PlaceActivity.class);
				activityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				activity.startActivity(activityIntent);
			} else if (4 == ticket.ticketType) {
				// The static Notice instance is cleared before the team screen starts; type 3 does
				// the same with NearbyPlace.instance, and the user branch with SyncState.instance.
				Notice.instance = null;

				Intent intent = new Intent(activity, TeamDetailsActivity.class);
				intent.putExtra(UiUtil.isChangeKey, 1);
				intent.putExtra(UiUtil.teamIdKey, ticket.ticketId);
				activity.startActivity(intent);
			} else if (3 == ticket.ticketType) {
				NearbyPlace.instance = null;	
				
				Intent intent = new Intent(activity, ActiveDetailsActivity.class);
				intent.putExtra(UiUtil.isChangeKey, 1);
				intent.putExtra(UiUtil.activeIdKey, ticket.ticketId);
				activity.startActivity(intent);
			} else if (5 == ticket.ticketType) {
				Intent intent = null;
				
				// A tile that points at the signed-in user opens MeActivity with no extras. Any
				// other user id goes to the details screen. Types outside 1 to 5 are ignored.
				if (Preferences.getInstance().userId == ticket.ticketId) {
					intent = new Intent(activity, MeActivity.class);
					activity.startActivity(intent);
				} else {
					SyncState.instance = null;
					
					intent = new Intent(activity, UserDetailsActivity.class);
					intent.putExtra(UiUtil.isChangeKey, 1);
					intent.putExtra(UiUtil.userIdKey, ticket.ticketId);
					activity.startActivity(intent);
				}
			}
		}
		
	}
	
	/**
	 * The toast appears only when the failed request was the hotspot request, type 73; failures of
	 * other requests pass silently.
	 */
	private void onHotspotFailed(String messageJson) {
		MPResponseServerResult response = JsonHelper.fromJson(messageJson, MPResponseServerResult.class);
		if (73 == response.req_msg_type)
			Toast.makeText(getApplicationContext(), "获取热搜数据失败", Toast.LENGTH_LONG).show();
	}
	
	private void onHotspotDataReceived(String messageJson) {
		MPResponseHotspotData response = JsonHelper.fromJson(messageJson, MPResponseHotspotData.class);
		// A reply without a data list leaves the tiles as they were and shows nothing.
		if (null == response.datas)
			return;
		
		// Fewer than six entries counts as a failure and fills no tiles, so the grid is never left
		// partly updated.
		if (response.datas.size() < 6) {
			Toast.makeText(getApplicationContext(), "获取热搜数据失败", Toast.LENGTH_LONG).show();
			return;
		}
		
		int nIndex = 0;
		for (MPResponseHotspotData.Data data : response.datas) {
			Ticket ticket = new Ticket();
			ticket.ticketType = data.type;
			ticket.ticketId = data.id;
			ticket.ticketPlaceId = data.place_id;
			ticket.ticketTheme = data.theme;
			ticket.ticketImage = data.url;
			
			// The break at six keeps extra entries from writing past the six-slot array; a reply
			// of 8 entries fills slots 0 to 5 and ignores the last two.
			hotspotViews[nIndex++].setData(ticket);
			if (nIndex >= 6)
				break;
		} 
	}
	
	private void requestHotspots() {
		MPRequestHotspotData tMessage = new MPRequestHotspotData();
		// The count requested matches the six tiles that onHotspotDataReceived fills.
		tMessage.count = 6;
		
		String messageJson = JsonHelper.toJson(tMessage);
		RequestManager.getInstance().enqueueGet(this, "index.html", tMessage.getMsgType(), messageJson);
	}
		
	@Override
	public void onMessage(int status, String url, String messageJson) {
		MPResponseBase baseResponse = JsonHelper.fromJson(messageJson, MPResponseBase.class);
		switch (baseResponse.getMsgType()) {
		case 1:
			onHotspotFailed(messageJson);
			break;
		case 74:
			onHotspotDataReceived(messageJson);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
		// Both tile rows get this same computed pixel height, set through their layout params
		// before the tiles are looked up.
		int height = UiUtil.dpToPx(SystemUtils.angleToWidth(140));
				
		LinearLayout panel1 = findViewById(R.id._search_hotspot_view_panel1);
		ViewGroup.LayoutParams params = panel1.getLayoutParams();
		params.height = height;
		panel1.setLayoutParams(params);

		LinearLayout panel2 = findViewById(R.id._search_hotspot_view_panel2);
		ViewGroup.LayoutParams params2 = panel2.getLayoutParams();
		params2.height = height;
		panel2.setLayoutParams(params2);

		hotspotViews = new UCHotspot[6];
		hotspotViews[0] = findViewById(R.id._search_hotspot_view1);
		hotspotViews[1] = findViewById(R.id._search_hotspot_view2);
		hotspotViews[2] = findViewById(R.id._search_hotspot_view3);
		hotspotViews[3] = findViewById(R.id._search_hotspot_view4);
		hotspotViews[4] = findViewById(R.id._search_hotspot_view5);
		hotspotViews[5] = findViewById(R.id._search_hotspot_view6);
		
		keywordEdit = findViewById(R.id._search_input_keyword);
		submitButton = findViewById(R.id._search_bt_sumbit);
		
		moreButton = findViewById(R.id._search_bt_more);
		moreButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, SearchMoreHotspotActivity.class);				
				activity.startActivity(intent);
			}
			
		});
		
		submitButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String keyword = keywordEdit.getText().toString().trim();
				if (keyword.isEmpty()) {
					Toast.makeText(getApplicationContext(), "搜索关键字不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				
				Intent intent  = new Intent(activity, SearchResultActivity.class);
				intent.putExtra(UiUtil.keywordKey, keyword);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				activity.startActivity(intent);
			}
			
		});
		
		hotspotListener = new HotspotClickHandler();
		// The tiles must already be found above, so this loop runs after the array is filled.
		for (int nIndex = 0; nIndex < 6; nIndex++)
			hotspotViews[nIndex].setCallback(hotspotListener);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every return to the screen, not only the first time, so the keyword is cleared
		// and the hotspots are fetched again each time.
		keywordEdit.setText("");
		requestHotspots();
	}
}

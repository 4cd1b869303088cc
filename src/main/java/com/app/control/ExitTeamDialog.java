/*
 * Focusable 304 × 220 dp dialog that asks for a reason before leaving a team. A counter under the
 * text box follows its length, and the left button simply closes the dialog. The right button
 * requires either some text or the ticked no-reason box, then passes the text to the listener and
 * closes.
 */
package com.app.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ny.zw.ny.R;
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.BaseActivity;

public class ExitTeamDialog
{
	private Context      context = null;
	private BaseActivity activity = null;
	private View         anchorView = null;
	private View         contentView = null;
	private PopupWindow  popup       = null;
	private ReasonListener listener  = null;
	
	private int width  = 304;
	private int height = 220;
	
	public ExitTeamDialog(Context context, BaseActivity activity)
	{
		this.context = context;
		this.activity = activity;
		
		// Converted from dp to pixels before initView uses them.
		width  = UiUtil.dpToPx(width);
		height = UiUtil.dpToPx(height);
		
		initView();
	}
	
	// ///////////////////////////////////////////////////////////////////
	// 接口 - 提交退出理由
	// ///////////////////////////////////////////////////////////////////
	public interface ReasonListener
	{
		public void onSubmit(String reason);
	}
	
	private void initView()
	{
		contentView = LayoutInflater.from(this.context).inflate(R.layout._ua_exit_team, null);
		// true makes the popup focusable so the text box can receive keyboard input.
		popup = new PopupWindow(contentView, width, height, true);
		popup.setOutsideTouchable(false);
		popup.setTouchable(true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		final EditText editText = contentView.findViewById(R.id._ua_exit_team_edit_txt);
		
		final TextView countView = contentView.findViewById(R.id._ua_exit_team_edit_txt_count);
		
		editText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// Counts characters after every edit, so 10 typed characters show 10/122; the 122
				// is only displayed, and nothing here limits input.
				countView.setText("当前字数:" + editText.getText().length() + "/122");
			}
		});
		
		// 设置选框
		final CheckBox checkBox = contentView.findViewById(R.id._ua_exit_team_edit_select);
		
		LinearLayout toLeft = contentView.findViewById(R.id._ua_exit_team_edit_bt_left);
		toLeft.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				popup.dismiss();
			}
		});
		
		LinearLayout toRight = contentView.findViewById(R.id._ua_exit_team_edit_bt_right);
		toRight.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The text is passed untrimmed: whitespace alone passes the check, and with the
				// box ticked an empty reason is submitted as an empty string.
				String reason = editText.getText().toString();
				boolean selected = checkBox.isChecked();
				if (reason.isEmpty() && !selected)
				{
					Toast.makeText(context, "请说点理由或[选择无理由退出]", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (listener != null) listener.onSubmit(reason);
				popup.dismiss();
			}
		});
	}
	
	public ExitTeamDialog setTitle(String title)
	{
		TextView titleView = contentView.findViewById(R.id._ua_exit_team_title);
		titleView.setText(title);
		return this;
	}
	
	/**
	 * Centres the popup in the anchor's window; the anchor supplies only the window.
	 */
	public void show3(View anchor)
	{
		anchorView = anchor;
		popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}
	
	public void setListener(ReasonListener listener)
	{
		this.listener = listener;
	}
}

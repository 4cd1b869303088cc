/*
 * Full-screen, focusable comment input panel that opens with the soft keyboard, optionally
 * prefilled with a reply prefix. showReply records which comment is being answered. Submit hands
 * that id and the trimmed text to the listener, then clears the field, hides the keyboard and
 * closes the popup. Tapping the panel's outer area closes it without submitting.
 */
package com.app.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Selection;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ny.zw.ny.R;
import com.ny.zw.ny.model.UiUtil;
import com.app.network.system.BaseActivity;

public class CommentInputPopup
{
	private Context      context  = null;
	private BaseActivity activity = null;
	private View         anchorView  = null;
	private View         contentView = null;
	private PopupWindow  popup       = null;
	
	private InputMethodManager inputMethodManager = null;
	private EditText           inputEdit = null;
	private ImageView          callUserButton = null;
	private ImageView          submitButton   = null;
	
	private InputListener listener  = null;
	
	/**
	 * Id passed back with each submission; it is 0 until showReply sets it and is kept between
	 * shows.
	 */
	private long       replyToId    = 0;
	private String     replyText    = "";
	
	private com.ny.zw.ny.control.Typewriting.InputPanelFragment  typewriter = null;
	
	private int panelHeight = UiUtil.dpToPx(81);
	
	public CommentInputPopup(Context context, BaseActivity activity)
	{
		this.context = context;
		this.activity = activity;
		
		initView();
	}
	
	// ///////////////////////////////////////////////////////////////////
	public interface InputListener
	{
		public void onCallUser();
		public void onSubmit(long replyId, String content);
	}
	
	// ///////////////////////////////////////////////////////////////////
	private void initView()
	{
		contentView = LayoutInflater.from(this.context).inflate(R.layout._ua_comment_input_panel, null);
		popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popup.setOutsideTouchable(false);
		popup.setTouchable(true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		LinearLayout panel = contentView.findViewById(R.id._ua_comment_input_panel_close);
		// Closing from the outer area keeps the typed text for the next show.
		panel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popup.dismiss();
			}
		});
		
		inputEdit = contentView.findViewById(R.id._ua_comment_input);
		
		callUserButton = contentView.findViewById(R.id._ua_comment_call_user);
		callUserButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (listener != null) listener.onCallUser();
			}
		});
		
		submitButton = contentView.findViewById(R.id._ua_comment_submit);
		submitButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Whitespace-only input counts as empty and only shows a toast; otherwise the
				// reply prefix, if still present, becomes part of the submitted content.
				final String content = inputEdit.getText().toString().trim();
				if (content.isEmpty())
				{
					Toast.makeText(context, "无任何内容", Toast.LENGTH_SHORT).show();
				}
				else
				{
					if (listener != null) listener.onSubmit(replyToId, content);
					inputEdit.setText("");
					hide();
				}
			}
		});
	}
	
	public void hide()
	{
		if (popup != null)
		{
			// The keyboard is hidden through the decor view's window token before the popup
			// closes.
			inputMethodManager.hideSoftInputFromWindow(activity.getWindow().peekDecorView().getWindowToken(), 0);
			popup.dismiss();
		}
	}
	
	public void showReply(long replyId, String hostName, boolean expandAssist, View anchor)
	{
		replyToId = replyId;
		anchorView = anchor;
		
		// hostName must be non-null; an empty one leaves the field's current text unchanged. For a
		// five-character hostName the field holds 3 + 5 + 1 = 9 characters ("回复 ", the name, a
		// tab), and the cursor moves to index 9.
		if (!hostName.isEmpty())
		{
			replyText = "回复 " + hostName + "\t";
			inputEdit.setText(replyText);
			Editable inst = inputEdit.getText();
			Selection.setSelection(inst, inst.length());
		}
		
		popup.showAtLocation(anchor, Gravity.START, 0, 0);
		// Showing the keyboard is posted so it runs after the current message, once the popup has
		// been shown and the field can take input.
		inputEdit.post(new Runnable()
		{
			public void run()
			{
				inputMethodManager.showSoftInput(inputEdit, 0);
			}
		});
	}
	
	// ///////////////////////////////////////////////////////////////////
	public void setListener(InputListener listener)
	{
		this.listener = listener;
	}
}

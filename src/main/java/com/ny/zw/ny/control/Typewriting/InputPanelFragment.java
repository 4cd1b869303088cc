/*
 * Chat-style input bar that switches between typing, emoji and closed states while keeping the
 * layout height steady. onCreateView reads options from PanelConfig, wires the buttons and creates
 * a BrowPanelFragment whose picks come back through PanelCallback. switchMode drives the state: it
 * hides or shows the soft keyboard and adds the emoji fragment when not yet added. It sizes the
 * emoji container to the last keyboard height, which measureKeyboardHeight saves in shared
 * preferences. fixInputHeight and restoreInputWeight pin the content area during a switch and let
 * it flex again after a delay.
 */
package com.ny.zw.ny.control.Typewriting;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ny.zw.ny.R;
import com.app.network.system.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputPanelFragment extends BundleFragment {
	
	//++ Fields ++
	private BaseActivity host = null;		// 寄主
	private FragmentTransaction transaction = null;	// 事务
	
	private View rootView = null;					// 根布局
	private LinearLayout contentLayout = null;			// 内容布局
	private LinearLayout inputPanel = null;				// 输入面板
	private ImageView voiceButton = null;					// 语音按钮
	private EditText inputEdit = null;					// 输入编辑器
	private ImageView userDefButton = null;				// 自定义按钮
	private ImageView browButton = null;					// 表情按钮
	private ImageView sendImageButton = null;				// 发送按钮(图)
	private TextView sendTextButton = null;				// 发送按钮(文)
	private LinearLayout userDefInfo = null;			// 自定义信息
	private LinearLayout browContainer = null;			// 表情容器
	private BrowPanelFragment browPanel = null;				// 表情面板
	
	// 设置
	
	private boolean attached = false;	// 附加判断(是否已附加到父活动)
	private InputMethodManager inputManager = null;	// 输入管理器
	private int keyboardHeight = 0;		// 软键盘高度
	private SharedPreferences prefs = null;		// 共享偏好
	private Context context = null;
	
	/**
	 * switchMode stores the new value only after acting, so showBrowPanel still sees the previous
	 * mode.
	 */
	private int mode = 0;	// 输入模式(0: None, 1: Inputting, 2: Voice, 3: Brow)
	
	// From/Set Opts
	public static String pendingInput = "";
	/**
	 * Handed back unchanged to onUserDataClick.
	 */
	private Object userDefData = null;
	private SendCallback sendCallback = null;
	//-- Fields --
	
	
	//++ Inner Class ++
	public interface SendCallback {
		void onSendText(String text);
		void onUserDataClick(Object userData);
	}
	
	private class PanelCallback implements BrowPanelFragment.Callback2 {
		/**
		 * Sends only a key-down DEL, which the EditText handles as one backspace at the cursor.
		 */
		@Override
		public void onDelete() {
			// 删除字符
			inputEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		}

		/**
		 * Rebuilds the whole text so every bracketed key gets its image span, then puts the cursor
		 * right after the inserted key; inserting a 4-character key at position 3 leaves the
		 * cursor at 7.
		 */
		@Override
		public void onEmojiPicked(int type, String emoji) {
			// 表情符号
			int position = inputEdit.getSelectionStart();
			// Reading plain text drops the old spans, which buildEmojiText then restores for the
			// whole string.
			StringBuilder builder = new StringBuilder(inputEdit.getText().toString());
			builder.insert(position, emoji);
			inputEdit.setText(buildEmojiText(type, inputEdit, builder.toString()));
			inputEdit.setSelection(position + emoji.length());
		}
	}
	//-- Inner Class --
	
	
	//++ Private Method ++
	private void switchMode(int mode) {
		// 切换
		switch (mode) {
		// Closed: remember the keyboard height, then hide both the keyboard and the emoji panel.
		case 0:
			// 关闭
			this.hideInput();
			this.hidePanels();
			this.showSendPanel();
			break;
			
		// Typing: the emoji panel is hidden first, then the keyboard is requested.
		case 1:
			// 输入
			this.hidePanels();
			this.showSendPanel();
			this.focusInput();
			break;
			
		case 2:
			// 语音
			this.hideInput();
			this.hidePanels();
			this.showVoicePanel();
			break;
			
		// Emoji: hideInput runs first so the keyboard height is measured while the keyboard is
		// still up, then the panel is sized to that height.
		case 3:
			// 表情
			this.hideInput();
			this.showSendPanel();
			this.showBrowPanel();
			break;
		}
		
		// 记录模式
		this.mode = mode;
	}
	
	private void focusInput() {
		// 获取输入焦点
		this.inputEdit.setFocusableInTouchMode(true);
		this.inputEdit.setFocusable(true);
		this.inputEdit.requestFocus();
		// Posted so the keyboard request runs after the focus request has been handled.
		this.inputEdit.post(new Runnable() {
			@Override
			public void run() {
				// 显示软键盘
				inputManager.showSoftInput(inputEdit, 0);
			}
		});
	}
	
	private void hideInput() {
		// 软键盘高度
		this.keyboardHeight = this.measureKeyboardHeight();
		if (0 == this.keyboardHeight) {
			this.keyboardHeight = this.getSavedKeyboardHeight();
		}
		
		// 隐藏软键盘
		this.inputManager.hideSoftInputFromWindow(this.inputEdit.getWindowToken(), 0);
	}
	
	private void showBrowPanel() {
		// 构建表情面板
		if (!this.browPanel.isAdded()) {
			// Added whenever the panel is not currently attached, e.g. after Back or a new view.
			this.transaction = this.host.getSupportFragmentManager().beginTransaction();
			// This id is the browContainer layout, so the fragment's view lands inside the
			// container sized below.
			this.transaction.add(R.id._fct_panel_brow, this.browPanel);
			this.transaction.addToBackStack(null);
			// commit runs later, so right after a first add the panel's rootView may still be null
			// and setPanelVisible returns without effect.
			this.transaction.commit();
		}
		
		// 表情面板
		this.browPanel.setPanelVisible(true);
		
        // 垫高布局
        this.browContainer.getLayoutParams().height = this.keyboardHeight;
        // Grows the content area once per entry into emoji mode, not on repeated taps; e.g. 150 px
        // content plus an 800 px keyboard height becomes 950 px.
        if (3 != this.mode) {
        	this.contentLayout.getLayoutParams().height += this.keyboardHeight;
        }
	}
	
	private void showVoicePanel() {
		
	}
	
	private void hidePanels() {
		// 隐藏面板
		this.browPanel.setPanelVisible(false);
		
		// 压低布局
        this.contentLayout.getLayoutParams().height = this.inputPanel.getLayoutParams().height;
	}
	
	private void showSendPanel() {
		
	}
	
	private boolean isKeyboardShown() {
		// A measured height of 0 counts as hidden.
		return (0 != this.measureKeyboardHeight());
	}
	
	private void fixInputHeight() {
		LinearLayout.LayoutParams params = 
				(LinearLayout.LayoutParams) this.contentLayout.getLayoutParams();
		// Pins the current pixel height and drops the weight, so the area keeps its size while the
		// keyboard and emoji panel swap.
		params.height = this.contentLayout.getHeight();
		params.weight = 0;
	}
	
	private void restoreInputWeight() {
		// Runs 200 ms later so the switch can settle first; only the weight changes, and the
		// pinned height stays in the params.
		this.inputEdit.postDelayed(new Runnable() {
			@Override
			public void run() {
				LinearLayout.LayoutParams params = 
						(LinearLayout.LayoutParams) contentLayout.getLayoutParams();
				params.weight = 1;
			}
		}, 200);
	}
	
	private int measureKeyboardHeight() {
		Rect frame = new Rect();
		this.host.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// Keyboard height is how far the root view extends below the visible frame; a 1920 px
		// root, a frame bottom of 1100 px and no navigation bar give 820 px.
		int keyboardH = this.host.getWindow().getDecorView().getRootView().getHeight() - frame.bottom;
		// From API 20 the navigation bar height is also subtracted, so it is not counted as
		// keyboard.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
			keyboardH -= this.getNavigationBarHeight();
		}
		if (keyboardH < 0) {
			keyboardH = 0;
		}
		
		// Only positive readings are saved, so a hidden keyboard does not overwrite the last real
		// height.
		if (keyboardH > 0) {
			this.prefs.edit().putInt("SoftInputHheight", keyboardH).apply();
		}
		
		return keyboardH;
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private int getNavigationBarHeight() {
		DisplayMetrics metrics = new DisplayMetrics();
		this.host.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int real1 = metrics.heightPixels;

		this.host.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		int real2 = metrics.heightPixels;
		
		// getMetrics leaves out system decorations and getRealMetrics includes them; the
		// difference is taken as the navigation bar, or 0 when the real height is not larger.
		return (real2 > real1) 
				? (real2 - real1) : 0;
	}
	//-- Private Method --
	
	
	//++ Public Method ++
	public int getSavedKeyboardHeight() {
		// Falls back to a fixed 787 px until a height has been saved.
		int h = this.prefs.getInt("SoftInputHheight", 787);
		return h;
	}
	
	public SpannableString buildEmojiText(int type, TextView txt, String text) {
		SpannableString spanStr = new SpannableString(text);
		Resources res = this.context.getResources();
		
		// 正则表达式比配字符串里是否含有表情，如： 我好[开心]啊
		String zhengze = "\\[([\u4e00-\u9fa5\\w])+\\]";
		Pattern sinaPatten = Pattern.compile(zhengze);
		Matcher matcher = sinaPatten.matcher(spanStr);
		// Each match is a candidate key; bracketed text that is not a key in the type's map stays
		// plain.
		while (matcher.find()) {
			String key = matcher.group();
			
			// 返回值第一个字符的索引
			int start = matcher.start();

			// lookupResId returns -1 for misses, which is mapped to null here so no span is set.
			Integer resId = (EmojiMap.lookupResId(type, key) == -1) ? null : EmojiMap.lookupResId(type, key);
			if (null != resId) {
				//解析表情
				int txtSize = (int)txt.getTextSize()*13/10;
				Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
				bitmap = Bitmap.createScaledBitmap(bitmap, txtSize, txtSize, true);
				ImageSpan imageSpan = new ImageSpan(this.context, bitmap);
				// The span covers exactly the bracketed key, so its characters stay in the text
				// and are deleted one by one.
				spanStr.setSpan(imageSpan, start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		return spanStr;
	}
	//-- Public Method --
	
	
	//++ Override Method ++
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		
		// Kept for the resources and ImageSpans in buildEmojiText.
		this.context = context;
		this.attached = true;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 新建视图(引入布局)
        this.rootView = inflater.inflate(R.layout._fct_panel, container, false);
        this.host = (BaseActivity) this.getActivity();
        
        // 初始化
        this.prefs = this.host.getSharedPreferences("KeyboardOfTypewriting", host.MODE_PRIVATE);
        this.inputManager = (InputMethodManager) this.host.getSystemService(Context.INPUT_METHOD_SERVICE);
        // ADJUST_RESIZE shrinks the window when the keyboard opens, which is what lets
        // measureKeyboardHeight see the keyboard in the visible frame.
        this.host.getWindow().setSoftInputMode(
        		WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN 
        		| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Measured here to give the emoji panel its height; without a keyboard, the saved value is
        // used.
        this.keyboardHeight = this.measureKeyboardHeight();
        if (0 == this.keyboardHeight) {
        	this.keyboardHeight = this.getSavedKeyboardHeight();
        }
        
        // 表情面板
        Bundle args = new Bundle();
        args.putInt("KeybordHeiht", this.keyboardHeight);
        // Type 1 makes the panel list and resolve keys from typeOneMap.
        args.putInt("BrowType", 1);
        this.browPanel = BundleFragment.<BrowPanelFragment> newInstance(BrowPanelFragment.class, args);
        // Set before the fragment is ever added, so its picks go to PanelCallback from the first
        // click.
        this.browPanel.setListener(new PanelCallback());
        
        // 句柄
        this.contentLayout = (LinearLayout) this.rootView.findViewById(R.id._fct_panel_content);
        this.inputPanel = (LinearLayout) this.rootView.findViewById(R.id._fct_panel_input_panel);
        this.voiceButton = (ImageView) this.rootView.findViewById(R.id._fct_panel_bt_voice);
        this.inputEdit = (EditText) this.rootView.findViewById(R.id._fct_panel_bt_input);
        this.userDefButton = (ImageView) this.rootView.findViewById(R.id._fct_panel_bt_user_def);
        this.browButton = (ImageView) this.rootView.findViewById(R.id._fct_panel_bt_brow);
        this.sendImageButton = (ImageView) this.rootView.findViewById(R.id._fct_panel_bt_send_by_img);
        this.sendTextButton = (TextView) this.rootView.findViewById(R.id._fct_panel_bt_send_by_txt);
        
        this.userDefInfo = (LinearLayout) this.rootView.findViewById(R.id._fct_panel_user_def_info);
        this.browContainer = (LinearLayout) this.rootView.findViewById(R.id._fct_panel_brow);
        
        // 配置
        this.userDefData = PanelConfig.userDefData;
		this.sendCallback = PanelConfig.sendCallback;
		this.pendingInput = PanelConfig.pendingText;
       
        // 语音
        if (!PanelConfig.voiceEnabled) {
        	this.voiceButton.setVisibility(View.GONE);
        } else {
        	this.voiceButton.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				switchMode(2);
    			}
           	});
        }
        
        // 待发送内容
        if (!this.pendingInput.isEmpty()) {
        	// pendingInput is static, so it is shared by every panel instance.
        	this.inputEdit.setText(this.pendingInput);
        }
        
        // 自定义功能类
        if (PanelConfig.userDefIcon == 0) {
        	this.userDefButton.setVisibility(View.GONE);
        } else {
        	this.userDefButton.setVisibility(View.VISIBLE);
        	this.userDefButton.setImageResource(PanelConfig.userDefIcon);
        	this.userDefButton.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			if (null != sendCallback) {
        				sendCallback.onUserDataClick(userDefData);
        			}
        		}
        	});
        }
        
        // 表情
        if (!PanelConfig.browEnabled) {
        	this.browButton.setVisibility(View.GONE);
        } else {
        	this.browButton.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			// With the keyboard up, the height is pinned during the switch so the layout
        			// does not jump as the keyboard closes and the panel opens.
        			if (isKeyboardShown()) {
        				fixInputHeight();
        				switchMode(3);
        				restoreInputWeight();
        			} else {
        				switchMode(3);
        			}
        		}
        	});
        }
        
        // 发送
        if (!PanelConfig.sendAsText) {
        	this.sendImageButton.setVisibility(View.VISIBLE);
        	this.sendTextButton.setVisibility(View.INVISIBLE);
        	
        	// 设置点击
        	this.sendImageButton.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			if (null != sendCallback) {
        				// Sends plain text, so emoji arrive as their bracketed keys rather than
        				// images.
        				sendCallback.onSendText(inputEdit.getText().toString());
        			}
        		}
        	});
        } else { 
        	this.sendImageButton.setVisibility(View.INVISIBLE);
        	this.sendTextButton.setVisibility(View.VISIBLE);
        	
        	// 设置点击
        	this.sendTextButton.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			if (null != sendCallback) {
        				sendCallback.onSendText(inputEdit.getText().toString());
        			}
        		}
        	});
        }
        
        // 自定义信息
        if (null != PanelConfig.userDefView) {
        	this.userDefInfo.setVisibility(View.VISIBLE);
        	this.userDefInfo.addView(PanelConfig.userDefView);
        } else {
        	this.userDefInfo.setVisibility(View.GONE);
        }
        
        // 事件绑定
        this.inputEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent motionEvent) {
				// Acts on release only; returning false still lets the EditText place the cursor
				// itself.
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					if (browContainer.isShown()) {
						fixInputHeight();
						switchMode(1);
						inputEdit.postDelayed(new Runnable() {
							@Override
							public void run() {
								// restoreInputWeight waits a further 200 ms, so the weight returns
								// about 400 ms after the touch.
								restoreInputWeight();
							}
						}, 200);
					} else {
						switchMode(1);
					}
				}
				
				return false;
			}
        });
        this.inputEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
				// 删除检测(待发送内容未改动时整体清除)
				if (keyCode == KeyEvent.KEYCODE_DEL
						&& !pendingInput.isEmpty()
						&& pendingInput.equals(inputEdit.getText().toString())) {
					// DEL on the untouched pending text clears it in one step and consumes the
					// key; once the user has edited the text, DEL works as usual.
					inputEdit.setText("");
					pendingInput = "";
					
					return true;
				}
				
				return false;
			}
        });
        
        // 初次附加
        this.attached = true;
        
        // 默认输入
        this.switchMode(1);
		
        // 返回
		return this.rootView;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		this.attached = false;
	}
	//-- Override Method --
}

/*
 * Comment row with nested replies. setData fills the avatar, user name, text and a relative post
 * time. bindChildren then rebuilds one CommentChildItemView per reply and sets up the line for
 * replies not yet shown. Taps on the name, text, date and that line go to Callback2. Taps on a
 * user inside a reply are forwarded by the shared ChildCallback to the same onUserClick. Every
 * handler reads the comment field, so setData must run before any tap.
 */
package com.app.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ny.zw.ny.R;
import com.ny.zw.ny.model.Category;
import com.app.network.system.GlideImageLoader;
import com.app.network.system.ImageLoader;
import com.app.network.system.SystemUtils;

import java.util.Date;

/**
 * Shows one comment with its reply list. The fields of Category are reused: userId is the user
 * id, categoryId the comment id, replyCount the total reply count, categoryAvatarUrl the avatar,
 * categoryUserName the user name, categoryContent the text and categoryDateTime the post time.
 */
public class UCCommentDataItem extends LinearLayout
{
	private Context context=null;

	private ImageView userImage=null;
	private TextView userName=null;
	private TextView contentText=null;
	private TextView dateText=null;
	private LinearLayout childContainer=null;
	private TextView moreText=null;

	private Category comment=null;
	/**
	 * Largest categoryId among the replies currently shown, or 0 when there are none; it is
	 * reported with onMoreClick.
	 */
	private long maxChildId=0;

	private ImageLoader imageLoader=null;
	private Callback2 callback=null;
	/**
	 * Created on the first bind that has replies and reused by every child view after that.
	 */
	private UCCommentDataItem.ChildCallback childCallback;

	public UCCommentDataItem(Context context)
	{
		super(context,null);
		this.context=context;
		LayoutInflater.from(context).inflate(R.layout._uc_comment_data_item,this);
		initViews();
		
	}

	public UCCommentDataItem(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		this.context=context;
		LayoutInflater.from(context).inflate(R.layout._uc_comment_data_item,this,true);
		initViews();
	}
	
	private void initViews()
	{
		this.imageLoader = new GlideImageLoader(this.context);
		this.userImage = findViewById(R.id._uc_comment_data_user_img);
		this.userName = findViewById(R.id._uc_comment_data_user_txt);
		this.contentText = findViewById(R.id._uc_comment_data_content);
		this.dateText = findViewById(R.id._uc_comment_data_date);
		this.childContainer = findViewById(R.id._uc_comment_data_childs);
		this.moreText = findViewById(R.id._uc_comment_data_childs_get);

		this.userName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UCCommentDataItem.this.callback != null) {
					// Reports the comment author's id, not the id of any reply author.
					UCCommentDataItem.this.callback.onUserClick(UCCommentDataItem.this.comment.userId);
				}
			}
		});

		this.contentText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UCCommentDataItem.this.callback != null) {
					UCCommentDataItem.this.callback.onCommentClick(comment);
				}
			}
		});

		this.dateText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UCCommentDataItem.this.callback != null) {
					UCCommentDataItem.this.callback.onCommentClick(comment);
				}
			}
		});

		this.moreText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					// Passes the comment's own id together with the highest reply id shown so far.
					callback.onMoreClick(comment.categoryId, maxChildId);
				}
			}
		});
	}

	private void bindChildren()
	{
		// The max id and the container are reset first, so rebinding a row never keeps the replies
		// or max id of the previous comment.
		this.maxChildId = 0L;
		this.childContainer.removeAllViews();
		if ((this.comment.children == null) || (this.comment.children.size() == 0))
		{
			// With no replies the "more" line is hidden, whatever replyCount says.
			this.moreText.setText("");
			this.moreText.setVisibility(4);
			return;
		}
		int size = this.comment.children.size();
		if (childCallback == null) {
			childCallback = new ChildCallback();
		}
		for (int i = 0; i < size; i++)
		{
			CommentChildItemView view = new CommentChildItemView(this.context);
			view.setCallback(this.childCallback);
			Category child = this.comment.children.get(i);
			view.setData(child);
			// Example: replies with ids 12, 30 and 17 leave maxChildId at 30, whatever their
			// order.
			if (this.maxChildId < child.categoryId) {
				this.maxChildId = child.categoryId;
			}
			this.childContainer.addView(view);
		}
		// Example: replyCount 5 with 3 loaded replies shows "还有2条没有展开". When size reaches replyCount, the
		// line is hidden.
		if (size < this.comment.replyCount){
			this.moreText.setText("还有" + (this.comment.replyCount - size) + "条没有展开");
			this.moreText.setVisibility(0);
		}else{
			this.moreText.setVisibility(4);
		}
	}

	public void setCallback(Callback2 callback){
		this.callback = callback;
	}

	@SuppressLint("SetTextI18n")
	public void setData(Category comment)
	{
		this.comment = comment;
		// ImageLoader.buildUrl turns the avatar value into the URL, and image_back_h goes to
		// displayImage as its third argument.
		String url = ImageLoader.buildUrl(this.comment.categoryAvatarUrl);
		
		this.imageLoader.displayImage(this.userImage, url, R.drawable.image_back_h);
		this.userName.setText("@" + this.comment.categoryUserName);
		this.contentText.setText(this.comment.categoryContent);

		Date now = SystemUtils.getCurrentDate();
		Date date = SystemUtils.parseDate(this.comment.categoryDateTime, "");
		// If the date cannot be parsed, the date text is left as it was.
		if (date != null)
		{
			// The difference is used as whole hours. 0 shows "刚刚", 1 to 23 show the hour count,
			// and 24 or more are turned into days by integer division, so 50 hours shows "2天前".
			long n = SystemUtils.getTimeDifference(now, date, 3600000);
			String showText;
			if (0L == n){
				showText = "刚刚";
			}else if (n < 24L){
				showText = n + "小时前";
			}else{
				showText = n / 24L + "天前";
			}

			this.dateText.setText(showText);
		}

		// Replies are rebuilt on every setData, after the header fields are filled.
		bindChildren();
	}

	public static abstract interface Callback2
	{
		public abstract void onUserClick(long userId);

		public abstract void onMoreClick(long commentId, long maxChildId);

		public abstract void onCommentClick(Category category);
	}

	/**
	 * Forwards a reply author's id to the outer callback, so the comment and its replies both
	 * report user taps through the same onUserClick.
	 */
	private class ChildCallback implements CommentChildItemView.OnUserClickListener
	{
		@Override
		public void onUserClick(long id)
		{
			if(UCCommentDataItem.this.callback != null){
				UCCommentDataItem.this.callback.onUserClick(id);
			}
		}
	}
}

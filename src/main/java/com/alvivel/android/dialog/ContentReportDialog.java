/*
 * Shows a full-width sheet at the bottom of the screen for reporting either a feed or a comment.
 * The user picks one of eight reason tags and can add an optional description. On submit, the
 * dialog checks fast clicks and login, joins the selected tags, and refuses a report that has
 * neither a tag nor text. A submitting flag blocks duplicate requests and is cleared by
 * reportCallback, which closes the dialog on success or shows the server's message otherwise.
 */
package com.alvivel.android.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.api.API_System;
import com.alvivel.android.logic.bean.CommentBean;
import com.alvivel.android.logic.bean.FeedBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.RDBaseAdapter;
import org.lorralix.http.JSONResponse;
import org.lorralix.util.ClickUtil;
import org.lorralix.util.PhoneUtil;
import org.lorralix.widget.CustomGridView;
import org.lorralix.widget.ToastHelper;

public class ContentReportDialog extends BaseDialog implements View.OnClickListener{
	/**
	 * When non-null this is the reported item; it takes precedence over comment for both the title
	 * and the API call.
	 */
	FeedBean feed;
	/**
	 * Used only when feed is null, and then it and its author must be set.
	 */
	CommentBean comment;
	
	private TextView titleView;
	private TextView tipView;
	private EditText descriptionInput;
	private TextView submitButton;
	private TextView closeButton;
	private CustomGridView tagGrid;
	
	ReportTagAdapter tagAdapter;

	
	/**
	 * The feed is checked first. Without a feed, comment and comment.author must be non-null or this
	 * throws.
	 */
	public void updateTitle() {
		String title;
		if(feed != null) {
			title = "举报 " + feed.author.nickname + " 发布的内容 ";
		}else {
			title = "举报 " + comment.author.nickname + " 发布的内容 ";
		}		
		titleView.setText(title);
	}
	
	/**
	 * Looks up views from the layout set in the constructor, so it must run after setContentView;
	 * the listeners attached afterwards rely on these fields being non-null.
	 */
	private void initViews() {
		titleView = (TextView) findViewById(R.id.dialog_content_report_title);
		tipView = (TextView) findViewById(R.id.dialog_content_report_tip);
		descriptionInput = (EditText) findViewById(R.id.dialog_content_report_content);
		submitButton = (TextView) findViewById(R.id.common_tip_dialog_confirm);
		closeButton = (TextView) findViewById(R.id.dialog_content_report_close);
		tagGrid = (CustomGridView) findViewById(R.id.dialog_content_report_grid);
	}
	
	public ContentReportDialog(Context context,FeedBean _feed, CommentBean _comment) {
		super(context, R.style.ft_dialog);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		// The cast requires an Activity context; the owner activity is later handed to the login
		// check on submit.
		setOwnerActivity((Activity) context);
		
		WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		m.getDefaultDisplay().getMetrics(dm);
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		View mDecorView = w.getDecorView();
		// Clearing the decor padding, anchoring to the bottom and using the full display width
		// make the sheet span edge to edge along the bottom of the screen.
		mDecorView.setPadding(0, 0, 0, 0);
		lp.gravity = Gravity.BOTTOM;
		lp.width = dm.widthPixels;
		w.setAttributes(lp);
		setContentView(R.layout.dialog_content_report);
		initViews();
		closeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		// Both items are stored before updateTitle, which reads them.
		this.feed = _feed;
		this.comment = _comment;
		updateTitle();
		tagGrid.setOnItemClickListener(itemClickListener);
		tagAdapter = new ReportTagAdapter(this, context);	
		tagGrid.setAdapter(tagAdapter);
		List<ListStateItem<String>> tags = new ArrayList<ListStateItem<String>>();
		tags.add(new ListStateItem("垃圾营销",0));
		tags.add(new ListStateItem("不实信息",0));
		tags.add(new ListStateItem("有害信息",0));
		tags.add(new ListStateItem("违法信息",0));
		tags.add(new ListStateItem("淫秽信息",0));
		tags.add(new ListStateItem("人身攻击",0));	
		tags.add(new ListStateItem("抄袭我的内容",0));	
		tags.add(new ListStateItem("违规有奖活动",0));	
		// The first reason starts selected, so the tag string built on submit starts out
		// non-empty.
		tags.get(0).selected = true;
		tagAdapter.setData(tags);
		// Keeps the soft keyboard hidden when the dialog window takes focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	
	}

	

	/**
	 * Single-choice selection: the tapped item is marked and every other item is cleared by
	 * reference comparison, so one reason stays selected; exceptions are swallowed.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				ListStateItem tag = (ListStateItem) parent.getAdapter().getItem(position);
				tag.selected = true;
				for(ListStateItem t : tagAdapter.getData()) {
					if(tag != t) {
						t.selected = false;
					}
				}
				tagAdapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
		}
	};
	/**
	 * Set when a request is sent and cleared only in reportCallback, so taps on submit are ignored
	 * while a report is in flight.
	 */
	boolean submitting;

	@Override
	public void onClick(View v) {
		// Rapid repeat taps are dropped before any handling.
		if(ClickUtil.isFastClick()) {
			return;
		}
		switch(v.getId()) {
		case R.id.dialog_content_report_close:
			dismiss();
			break;
		case R.id.common_tip_dialog_confirm:
			// Submitting proceeds only when the login check returns true; otherwise nothing is
			// sent.
			if(UserMgr.checkLogin(getOwnerActivity(),null)) {
				String tag = "";
				String content = descriptionInput.getText().toString();
				// Joins the labels of every selected item with commas: with only the first reason
				// selected, tag is that one label, while two selected labels A and B would give
				// "A,B".
				for(ListStateItem t : tagAdapter.getData()) {
					if(t.selected) {
						if(tag.length() != 0) {
							tag += ",";
						}
						tag = tag + (String)t.data;
					}
				}
				
				// The report is refused only when both tag and description are empty; either one
				// alone is enough.
				if(TextUtils.isEmpty(tag) && TextUtils.isEmpty(content)) {
					ToastHelper.show("无举报内容");
					return;
				}
				if(submitting) {
					return;
				}
				submitting = true;
				// Feed is chosen over comment when both exist, matching the title.
				if(feed != null) {
					API_System.reportFeed(feed.id, tag, content, this.reportCallback);
				}else {
					API_System.reportComment(comment.id, tag, content, reportCallback);
				}
			}
			break;
		
		}
	}
	
	/**
	 * Runs when the report request answers: it clears submitting so the user can retry, treats
	 * status 0 as success and closes the dialog, and for any other status shows the ret text.
	 */
	JSONResponse reportCallback = new JSONResponse() {
		@Override
		public void onJsonResponse(JSONObject json, int status, String ret, boolean cached) {
			submitting = false;
			if(status == 0) {
				ToastHelper.show("举报成功");
				dismiss();
			}else {
				ToastHelper.show(ret);
			}
		}
	};
	

	/**
	 * Renders each reason as single-line text with a checkbox-style drawable on its left, swapped
	 * between pressed and normal by the item's selected flag.
	 */
	class ReportTagAdapter extends RDBaseAdapter<ListStateItem<String>> {
		final ContentReportDialog dialog;
		int padding;
		
		public ReportTagAdapter(ContentReportDialog d,Context c) {
			super(c);
			dialog =  d;
			// Gap between drawable and text, 8dp converted to pixels once and used for all rows.
			padding = PhoneUtil.dip2px(8, c);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = null;
			// Only new rows are styled here; recycled views keep their style, and the drawable is
			// reset below in both cases so a reused row never keeps a stale checked state.
			if (convertView == null) {
				tv = new TextView(dialog.getContext());
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				tv.setTextColor(0xFF333333);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setSingleLine();
				tv.setCompoundDrawablePadding(padding);
				tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cb_btn_normal, 0, 0, 0);
				convertView = tv;
			}
			tv = (TextView)convertView;
			ListStateItem<String> i = getItem(position);
			tv.setText(i.data);
			if(i.selected) {
				tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cb_btn_pressed, 0, 0, 0);
			}else {
				tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cb_btn_normal, 0, 0, 0);
			}
			
			return convertView;
		}
	}
}

/*
 * Bottom comment box. The constructor sizes the window, opens the keyboard and sets a reply hint.
 * A send click checks the text, raises the sending flag and posts through API_Comment.
 * publishCallback lowers the flag and, on success, broadcasts the new comment and closes the
 * dialog. feed must be non-null, since its id is read both on send and in the response.
 */
package com.alvivel.android.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.logic.api.API_Comment;
import com.alvivel.android.logic.bean.CommentBean;
import com.alvivel.android.logic.bean.FeedBean;
import com.alvivel.android.logic.bean.UserBean;

import org.json.JSONObject;
import org.lorralix.http.JSONResponse;
import org.lorralix.runtime.event.EventManager;
import org.lorralix.util.PhoneUtil;
import org.lorralix.widget.ToastHelper;

/**
 * 底部的评论输入框。comment 为空时评论 feed，否则回复这条评论；setReplyTo 指定回复的是评论下的哪位用户。
 * 发布成功后发出事件 327684（arg1 为 feed id，arg2 为被回复评论的 id，没有则为 0，obj 为新评论），
 * 列表和计数靠它更新。
 */
public class CommentInputDialog extends BaseDialog implements View.OnClickListener {
	FeedBean feed;
	CommentBean comment;
	UserBean replyTo;

	private EditText contentInput;
	private TextView sendButton;

	/**
	 * Guards against double posting; it is set on send and cleared only when publishCallback runs,
	 * whether the post succeeded or failed.
	 */
	boolean sending;

	public CommentInputDialog(Context context, FeedBean _feed, CommentBean _comment) {
		super(context, R.style.ft_dialog);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.dialog_comment_input);
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		// 贴底、占满屏宽，弹出时直接打开键盘
		w.getDecorView().setPadding(0, 0, 0, 0);
		lp.gravity = Gravity.BOTTOM;
		lp.width = PhoneUtil.getScreenWidth(context);
		w.setAttributes(lp);
		w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		contentInput = (EditText) findViewById(R.id.dialog_comment_input_content);
		sendButton = (TextView) findViewById(R.id.dialog_comment_input_send);
		sendButton.setOnClickListener(this);

		this.feed = _feed;
		this.comment = _comment;
		if (comment != null && comment.author != null) {
			// A later setReplyTo replaces this hint with the reply target's nickname.
			contentInput.setHint("回复 " + comment.author.nickname);
		}
	}

	/**
	 * 回复评论下的某位用户，提示语随之改成他的昵称。
	 */
	public void setReplyTo(UserBean user) {
		// replyTo is kept for every later send; passing null clears the target but leaves the
		// current hint as it was.
		replyTo = user;
		if (user != null) {
			contentInput.setHint("回复 " + user.nickname);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_comment_input_send:
			// 只有空白的内容不发；发送中再点也不重复发
			String content = contentInput.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				ToastHelper.show("请输入评论内容");
				return;
			}
			if (sending) {
				return;
			}
			sending = true;
			// Zero means no parent comment or no reply target; for example, a top-level comment
			// sends (feed.id, 0, 0, content).
			int commentId = comment != null ? comment.id : 0;
			int replyUid = replyTo != null ? replyTo.id : 0;
			API_Comment.postComment(feed.id, commentId, replyUid, content, publishCallback);
			break;
		}
	}

	/**
	 * Field initializer, so the callback exists before the constructor body runs; it reads the
	 * current feed and comment fields when the response arrives.
	 */
	JSONResponse publishCallback = new JSONResponse() {
		@Override
		public void onResponse(JSONObject json, int errno, String errmsg, boolean fromCache) {
			sending = false;
			// 失败时保留输入内容，用户可以再发
			if (errno == 0 && json != null) {
				CommentBean posted = new CommentBean().parseJson(json.optJSONObject("comment"));
				EventManager.getInstance().sendEvent(327684, feed.id, comment != null ? comment.id : 0, posted);
				ToastHelper.show("评论成功");
				// Text is cleared before dismissing so that reopening this same dialog instance
				// starts empty.
				contentInput.setText("");
				dismiss();
			} else {
				ToastHelper.show(errmsg);
			}
		}
	};
}

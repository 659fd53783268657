/*
 * Shows one of four states over page content and reports taps on it. showState records the type,
 * picks a text, toggles the progress view and brings the layer forward; hide clears the type and
 * makes it GONE. getState reads both the recorded type and visibility, so a layer hidden by other
 * means reads as not showing. Taps anywhere on the layer reach the single listener, usually the
 * owning BaseView, except while loading.
 */
package org.lorralix.view.manager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvivel.android.R;

/**
 * 盖在内容上的状态层：加载中、空、网络错误、加载失败。
 * 除加载中外，点击状态层会回调 {@link OnContentStateClickListener}（通常用来重试）。
 */
public class ContentStateLayout extends FrameLayout implements View.OnClickListener {

	/**
	 * 状态类型
	 */
	public enum ContentStateType {
		/** 加载中 */
		Loading,
		/** 没有内容 */
		Empty,
		/** 网络错误 */
		NetErr,
		/** 加载失败 */
		LoadErr
	}

	/**
	 * 状态层被点击
	 */
	public interface OnContentStateClickListener {
		void onContentStateClick(ContentStateType type, View view);
	}

	/** 状态内容的容器，调用方可以给它加内边距（例如给列表头留出位置） */
	public View stateContainer;

	View progressView;
	TextView stateText;

	ContentStateType state;
	OnContentStateClickListener listener;

	public ContentStateLayout(Context context) {
		super(context);
		init();
	}

	public ContentStateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// The layer starts GONE so nothing covers the content until a state is shown, and its
		// click listener covers its whole area.
		LayoutInflater.from(getContext()).inflate(R.layout.layout_content_state, this, true);
		stateContainer = findViewById(R.id.content_state_container);
		progressView = findViewById(R.id.content_state_progress);
		stateText = (TextView) findViewById(R.id.content_state_text);
		setOnClickListener(this);
		setVisibility(View.GONE);
	}

	public void setOnContentStateClickListener(OnContentStateClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 显示一个状态。msg 为空时用该状态的默认文字；错误码不为 0 时附在错误文字后面。
	 */
	public void showState(ContentStateType type, int code, String msg) {
		// A null type is treated as hide, so callers can pass null to clear the overlay.
		if (type == null) {
			hide();
			return;
		}
		state = type;
		String text = msg;
		// Only a null or empty msg falls back to default text; a caller's own message is shown as
		// given and the code is then ignored.
		if (text == null || text.length() == 0) {
			switch (type) {
			case Loading:
				text = getResources().getString(R.string.content_state_loading);
				break;
			case Empty:
				text = getResources().getString(R.string.content_state_empty);
				break;
			case NetErr:
				text = getResources().getString(R.string.content_state_net_err);
				break;
			// LoadErr, the default case, is the only one that adds the code: code 5 gives the
			// load-error text followed by "(5)", while 0 adds nothing.
			default:
				text = getResources().getString(R.string.content_state_load_err);
				if (code != 0) {
					text = text + "(" + code + ")";
				}
				break;
			}
		}
		progressView.setVisibility(type == ContentStateType.Loading ? View.VISIBLE : View.GONE);
		stateText.setText(text);
		setVisibility(View.VISIBLE);
		// Keeps the layer above views the page added after it.
		bringToFront();
	}

	/**
	 * 隐藏状态层，显示内容
	 */
	public void hide() {
		state = null;
		setVisibility(View.GONE);
	}

	/**
	 * 正在显示的状态；隐藏时为 null
	 */
	public ContentStateType getState() {
		// Visibility is checked as well as the field, so a layer made GONE directly reports null.
		return getVisibility() == View.VISIBLE ? state : null;
	}

	public boolean isShowing() {
		return getState() != null;
	}

	/**
	 * 状态文字颜色
	 */
	public void setStateColor(int color) {
		stateText.setTextColor(color);
	}

	@Override
	public void onClick(View v) {
		// Taps while loading, or with no recorded state, reach no listener.
		if (state != null && state != ContentStateType.Loading && listener != null) {
			listener.onContentStateClick(state, this);
		}
	}
}

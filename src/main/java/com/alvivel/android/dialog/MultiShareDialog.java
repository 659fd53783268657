/*
 * Bottom share panel with three parts. The system-share row builds an ACTION_SEND text intent from
 * ShareObj and launches the chooser. The cancel row just dismisses. An optional horizontal
 * RecyclerView renders the caller's ItemBean list through ActionAdapter and ActionHolder. Clicks
 * on that row bypass onClick and the fast-click gate, go straight to the listener given to
 * setOnItemClickListener, and never close the dialog here.
 */
package com.alvivel.android.dialog;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.logic.bean.ShareObj;

import java.util.ArrayList;

import org.lorralix.util.ClickUtil;
import org.lorralix.widget.ToastHelper;
import org.lorralix.widget.recycler.BaseRecyclerAdapter;
import org.lorralix.widget.recycler.BaseViewHolder;

/**
 * 底部分享面板：上面是分享到其他应用（系统分享，带 ShareObj 的标题和链接），
 * 下面一行是调用方给的操作（复制链接、举报、删除……），items 为空时这一行不显示。
 * 操作的点击交给 setOnItemClickListener，位置就是 items 里的下标，由调用方决定做什么、何时关闭。
 */
public class MultiShareDialog extends BaseDialog implements View.OnClickListener {
	ShareObj shareObj;
	ArrayList<ItemBean> items;

	private TextView systemShareButton;
	private RecyclerView actionList;
	private TextView cancelButton;

	/**
	 * Created in every case, even with no items, so setOnItemClickListener always has an adapter
	 * to attach to.
	 */
	ActionAdapter actionAdapter;

	public MultiShareDialog(Context context, ShareObj _shareObj, ArrayList<ItemBean> _items) {
		super(context, R.style.ft_dialog);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.dialog_share_multi);

		WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		m.getDefaultDisplay().getMetrics(dm);
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		w.getDecorView().setPadding(0, 0, 0, 0);
		lp.gravity = Gravity.BOTTOM;
		lp.width = dm.widthPixels;
		w.setAttributes(lp);

		systemShareButton = (TextView) findViewById(R.id.dialog_share_system);
		actionList = (RecyclerView) findViewById(R.id.dialog_share_action_list);
		cancelButton = (TextView) findViewById(R.id.dialog_share_cancel);
		systemShareButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		this.shareObj = _shareObj;
		this.items = _items;
		actionAdapter = new ActionAdapter(context);
		actionList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		actionList.setAdapter(actionAdapter);
		// The list reaches the adapter only when non-empty; a null or empty list hides the row and
		// leaves the adapter without items.
		if (items != null && items.size() > 0) {
			actionAdapter.setItems(items);
			actionAdapter.notifyDataSetChanged();
			actionList.setVisibility(View.VISIBLE);
		} else {
			actionList.setVisibility(View.GONE);
		}
	}

	/**
	 * Only forwards to the adapter; clicks on the action row are not handled by this class.
	 */
	public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener listener) {
		actionAdapter.setOnItemClickListener(listener);
	}

	@Override
	public void onClick(View v) {
		// Taps that ClickUtil.isFastClick flags are ignored, so a quick double tap does not open
		// the chooser twice.
		if (ClickUtil.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.dialog_share_system:
			dismiss();
			shareToOtherApp();
			break;
		case R.id.dialog_share_cancel:
			dismiss();
			break;
		}
	}

	/**
	 * 标题和链接作为一段文字交给系统的分享选择器
	 */
	private void shareToOtherApp() {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, shareObj.title);
		// Title and url are joined by one space, so title T and url U give the text "T U"; the
		// subject carries the title alone.
		send.putExtra(Intent.EXTRA_TEXT, shareObj.title + " " + shareObj.url);
		Intent chooser = Intent.createChooser(send, "分享到");
		// Starting an activity from a context that is not an Activity requires NEW_TASK, and
		// getContext() is not guaranteed to be one.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			getContext().startActivity(chooser);
		} catch (Exception e) {
			ToastHelper.show("没有可以分享的应用");
		}
	}

	static class ActionAdapter extends BaseRecyclerAdapter<ItemBean, ActionHolder> {
		final Context context;

		ActionAdapter(Context c) {
			context = c;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated without a parent, so the root layout params from the item XML are not
			// applied and the RecyclerView supplies defaults.
			View itemView = View.inflate(context, R.layout.cell_multi_share_dialog_item, null);
			return new ActionHolder(itemView);
		}
	}

	static class ActionHolder extends BaseViewHolder {
		private final ImageView iconView;
		private final TextView titleView;

		ActionHolder(View itemView) {
			super(itemView);
			iconView = (ImageView) itemView.findViewById(R.id.share_item_icon);
			titleView = (TextView) itemView.findViewById(R.id.share_item_title);
		}

		@Override
		public void bindData(Object data, BaseRecyclerAdapter adapter) {
			ItemBean item = (ItemBean) data;
			// icon must be a valid drawable resource id, since it is passed straight to
			// setImageResource.
			iconView.setImageResource(item.icon);
			titleView.setText(item.title);
		}
	}

	/**
	 * One action in the share sheet's action row: the caller's type code (what the click handler
	 * switches on), the label and the icon resource.
	 */
	public static class ItemBean {
		public int type;
		public String title;
		public int icon;

		public ItemBean(int type, String title, int icon) {
			this.type = type;
			this.title = title;
			this.icon = icon;
		}
	}
}

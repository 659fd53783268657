/*
 * Shows a tag picker pinned to the bottom at full screen width. bindTags hands the list to the
 * TagCells view and stores it together with the listener. The confirm button dismisses the dialog
 * and passes that same stored list back. Closing, tapping outside or pressing back only dismisses,
 * with no callback. Because confirm reads the fields set by bindTags, bindTags must run before the
 * user can press confirm.
 */
package com.alvivel.android.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alvivel.android.R;

import java.util.ArrayList;

import org.lorralix.widget.tagcells.TagCells;
import org.lorralix.widget.tagcells.TagObj;

/**
 * 底部弹出的标签选择框：列出 bindTags 给的全部标签，点选切换选中，点“确定”把整份列表（含选中状态）
 * 交回 ChooseListener；关闭则不回调，调用方手里的标签不受影响（传进来的应是副本）。
 */
public class ChooseTagDialog extends BaseDialog implements View.OnClickListener {

	/**
	 * 收到确定时的整份标签列表
	 */
	public interface ChooseListener {
		void onChoose(ArrayList<TagObj> tags);
	}

	private TagCells tagCells;
	private TextView confirmButton;
	private TextView closeButton;

	ArrayList<TagObj> tags;
	ChooseListener listener;

	public ChooseTagDialog(Context context) {
		super(context, R.style.ft_dialog);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.dialog_choose_tag);

		WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		m.getDefaultDisplay().getMetrics(dm);
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		// The decor view's default padding is zeroed so the window really spans dm.widthPixels
		// from edge to edge.
		w.getDecorView().setPadding(0, 0, 0, 0);
		lp.gravity = Gravity.BOTTOM;
		lp.width = dm.widthPixels;
		w.setAttributes(lp);

		tagCells = (TagCells) findViewById(R.id.dialog_choose_tag_cells);
		confirmButton = (TextView) findViewById(R.id.dialog_choose_tag_confirm);
		closeButton = (TextView) findViewById(R.id.dialog_choose_tag_close);
		// 点标签即切换它的选中状态
		tagCells.setSelectable(true);
		confirmButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	/**
	 * 每次打开前调用，换上新的标签和回调
	 */
	public void bindTags(ArrayList<TagObj> _tags, ChooseListener _listener) {
		// A later bindTags replaces both the list and the listener, so the earlier listener is
		// never called again.
		this.tags = _tags;
		this.listener = _listener;
		tagCells.setTags(tags);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_choose_tag_confirm:
			dismiss();
			if (listener != null) {
				// The list passed is the field itself, the same object given to bindTags, not a
				// copy made here.
				listener.onChoose(tags);
			}
			break;
		case R.id.dialog_choose_tag_close:
			dismiss();
			break;
		}
	}
}

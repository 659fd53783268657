/*
 * Builds a bottom-anchored, full-width menu dialog entirely in the constructor. Each usable item
 * becomes one inflated text cell in the container. Tapping a cell dismisses the sheet and then
 * passes that cell's id to the listener, and the cancel row cancels the dialog. The items cannot
 * be changed after creation.
 */
package com.alvivel.android.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivel.android.R;

import java.util.List;

/**
 * 从底部弹出的选项菜单，下面有取消按钮。
 * <p>
 * 每个选项是 Object[]{文字, id, 文字颜色资源}：点中后关闭菜单并把 id 交给 OnActionSheetSelected；
 * 第三项不是颜色资源时用默认颜色。
 */
public class ActionSheet extends BaseDialog {

	public ActionSheet(Context context, List<Object[]> items, final BaseDialog.OnActionSheetSelected listener) {
		super(context, R.style.ft_dialog_no_title);
		setContentView(R.layout.actionsheet);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams p = window.getAttributes();
			p.width = ViewGroup.LayoutParams.MATCH_PARENT;
			p.gravity = Gravity.BOTTOM;
			window.setAttributes(p);
		}

		LinearLayout container = (LinearLayout) findViewById(R.id.actionsheet_items);
		LayoutInflater inflater = LayoutInflater.from(context);
		if (items != null) {
			for (Object[] item : items) {
				// Entries with fewer than two elements are skipped silently, so a null or
				// one-element array produces no cell.
				if (item == null || item.length < 2) {
					continue;
				}
				// Inflated with the container as parent but not attached, so the cell gets
				// LinearLayout params from its XML; it is added at the end of the loop body.
				TextView cell = (TextView) inflater.inflate(R.layout.cell_actionsheet, container, false);
				cell.setText(String.valueOf(item[0]));
				if (item.length > 2 && item[2] instanceof Integer) {
					try {
						cell.setTextColor(context.getResources().getColor((Integer) item[2]));
					} catch (Resources.NotFoundException e) {
						// 不是颜色资源，保留默认颜色
					}
				}
				// A non-Integer id becomes 0, so the listener cannot tell such an item from one
				// whose id really is 0.
				final int id = item[1] instanceof Integer ? (Integer) item[1] : 0;
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The sheet closes before the listener runs, so anything the listener
						// opens appears over an already dismissed sheet.
						dismiss();
						if (listener != null) {
							listener.onSelected(id);
						}
					}
				});
				container.addView(cell);
			}
		}
		findViewById(R.id.actionsheet_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel() is used rather than dismiss() so any OnCancelListener set on the dialog
				// fires; item clicks use dismiss() and do not trigger it.
				cancel();
			}
		});
	}
}

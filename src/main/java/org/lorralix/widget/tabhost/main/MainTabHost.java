/*
 * Tab bar that numbers every MainTabButton it contains, at any depth, in tree order and keeps one
 * of them checked. Clicking a button or calling setCheckedTab asks the listener first, and only a
 * true result moves the checked state. Buttons get their click handler when they, or a group
 * containing them, are added as a direct child.
 */
package org.lorralix.widget.tabhost.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * 主页签栏：一排 MainTabButton（可以是子孙 View），按出现顺序编号，同一时间只有一个选中。
 * <p>
 * 点击按钮或 setCheckedTab 时先回调 showTab；返回 true 才改为选中该页签，返回 false（例如需要先登录）
 * 时保持原来的选中。点击已选中的页签同样回调（页面可借此刷新）。
 */
public class MainTabHost extends LinearLayout {

	/**
	 * MainTabHost 切换页签的回调（MainView 以此名引用）。
	 */
	public interface OnCheckedChangeListener {

		/**
		 * 显示第 index 个页签的页面
		 *
		 * @param index    页签序号
		 * @param showAnim 是否由点击触发（可播放切换动画）
		 * @return 是否切换成功；false 时页签保持原来的选中
		 */
		boolean showTab(int index, boolean showAnim);
	}

	private OnCheckedChangeListener listener;

	public MainTabHost(Context context) {
		super(context);
	}

	public MainTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	/** 选中第 index 个页签（不由点击触发） */
	public void setCheckedTab(int index) {
		select(index, false);
	}

	private void select(int index, boolean byClick) {
		// With no listener every selection succeeds. A false result leaves all buttons exactly as
		// they were.
		if (listener != null && !listener.showTab(index, byClick)) {
			return;
		}
		ArrayList<MainTabButton> buttons = getTabButtons();
		for (int i = 0; i < buttons.size(); i++) {
			// An index outside the button range unchecks every button.
			buttons.get(i).setChecked(i == index);
		}
	}

	/** 按出现顺序列出所有页签按钮 */
	private ArrayList<MainTabButton> getTabButtons() {
		ArrayList<MainTabButton> buttons = new ArrayList<MainTabButton>();
		collectButtons(this, buttons);
		return buttons;
	}

	private static void collectButtons(ViewGroup group, ArrayList<MainTabButton> out) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof MainTabButton) {
				out.add((MainTabButton) child);
			} else if (child instanceof ViewGroup) {
				collectButtons((ViewGroup) child, out);
			}
		}
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		ArrayList<MainTabButton> added = new ArrayList<MainTabButton>();
		if (child instanceof MainTabButton) {
			added.add((MainTabButton) child);
		} else if (child instanceof ViewGroup) {
			collectButtons((ViewGroup) child, added);
		}
		for (final MainTabButton button : added) {
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index is looked up at click time, so it reflects the current tree order
					// and is -1 if the button has since been removed.
					int index = getTabButtons().indexOf(button);
					if (index >= 0) {
						select(index, true);
					}
				}
			});
		}
	}
}

/*
 * A checkable TextView that adds state_checked to its drawable state, so selector drawables and
 * colours follow setChecked.
 */
package org.lorralix.widget.tabhost.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

/**
 * MainTabHost 的页签按钮。选中状态会加到 drawable 状态里（state_checked），
 * 图标和文字颜色用 selector 即可随之变化。
 */
public class MainTabButton extends TextView implements Checkable {

	/**
	 * The checked state that is merged into the drawable state.
	 */
	private static final int[] CHECKED_STATE = { android.R.attr.state_checked };

	private boolean checked;

	public MainTabButton(Context context) {
		super(context);
	}

	public MainTabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainTabButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setChecked(boolean checked) {
		if (this.checked != checked) {
			this.checked = checked;
			// The drawable state is refreshed only on a real change, which avoids redundant state
			// updates.
			refreshDrawableState();
		}
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved in the array so that mergeDrawableStates has room to add
		// state_checked.
		int[] state = super.onCreateDrawableState(extraSpace + 1);
		if (checked) {
			mergeDrawableStates(state, CHECKED_STATE);
		}
		return state;
	}
}

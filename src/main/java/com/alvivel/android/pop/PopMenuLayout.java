/*
 * LinearLayout that builds one padded, backgrounded, centered vertical container as its only
 * direct child. Both overridden addView overloads then put children into that container, so
 * inflated or added menu items sit inside its background.
 */
package com.alvivel.android.pop;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alvivel.android.R;

public class PopMenuLayout extends LinearLayout {
	/**
	 * Height 0 with weight 1 makes each item take an equal share of the container's height. The
	 * instance is static and shared.
	 */
	public static final LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, 0, 1.0F);
	private LinearLayout container;

	public PopMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (container == null) {
			container = new LinearLayout(getContext());
			container.setOrientation(LinearLayout.VERTICAL);

			int padding = getResources().getDimensionPixelSize(
					R.dimen.x_dp_10);
			container.setPadding(padding, padding, padding, padding);

			container.setBackgroundResource(R.drawable.bg_tips);
			container.setGravity(Gravity.CENTER);
			// super.addView is needed here, because the overridden addView would try to add
			// container into itself.
			super.addView(container, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		}
	}

	@Override
	public void addView(View child, int width, int height) {
		container.addView(child, width, height);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		container.addView(child, params);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		// Only delegates to LinearLayout, so focus handling is unchanged.
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}
}

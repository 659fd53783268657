/*
 * LinearLayoutManager fixed to a horizontal, non-reversed layout.
 */
package org.lorralix.widget.recycler.hor;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 横向排列、从左到右的 LinearLayoutManager。
 */
public class HorLinearLayoutManager extends LinearLayoutManager {

	public HorLinearLayoutManager(Context context) {
		super(context, HORIZONTAL, false);
	}
}

/*
 * Pop-up menu that closes itself when an item view is clicked. It then reports the item's
 * position, view and parameter to the listener.
 */
package com.alvivel.android.pop;

import android.view.View;

import java.util.ArrayList;

public class PopMenu extends BasePopMenu implements View.OnClickListener {
	private OnMenuItemClickListener itemClickListener;
	private ArrayList<PopMenuParam> items;

	public interface OnMenuItemClickListener {
		public void onItemClick(int position, View view, PopMenuParam item);
	}

	@Override
	public void onClick(View v) {
		this.dismiss();
		if (itemClickListener != null) {
			// Item view ids are 1-based positions. A view with id 1 maps to position 0 and
			// items.get(0).
			itemClickListener.onItemClick(v.getId() - 1, v,
					items.get(v.getId() - 1));
		}
	}

}

package com.alvivel.android.dialog;

/**
 * One action in the share sheet's action row: the caller's type code (what the click handler
 * switches on), the label and the icon resource.
 */
public class MultiShareDialog$ItemBean {
	public int type;
	public String title;
	public int icon;

	public MultiShareDialog$ItemBean(int type, String title, int icon) {
		this.type = type;
		this.title = title;
		this.icon = icon;
	}
}

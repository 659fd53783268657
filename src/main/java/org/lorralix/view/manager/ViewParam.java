/*
 * Carries the arguments for opening a page as plain public fields whose meaning each target page
 * decides; passed across Activities through IntentParams, it can hold objects an Intent cannot.
 */
package org.lorralix.view.manager;

/**
 * 打开页面时传给 BaseView 的参数。各字段的含义由目标页面约定。
 */
public class ViewParam {

	/** 页面标题 */
	public String title;
	/** 主数据（bean、回调、加载器等） */
	public Object data;
	/** 附加数据 */
	public Object data1;
	/** 序号（选中位置、列表类型等） */
	public int index;
	/** 类型字符串（页面类型、网址、比例等） */
	public String type;
	/** 整数附加值（例如顶部留白高度） */
	public int objectType;

	public ViewParam() {
	}

	public ViewParam(String title) {
		this.title = title;
	}
}

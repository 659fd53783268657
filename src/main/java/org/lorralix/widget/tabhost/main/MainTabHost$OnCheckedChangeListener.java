package org.lorralix.widget.tabhost.main;

/**
 * MainTabHost 切换页签的回调（MainView 以此名引用）。
 */
public interface MainTabHost$OnCheckedChangeListener {

	/**
	 * 显示第 index 个页签的页面
	 *
	 * @param index    页签序号
	 * @param showAnim 是否由点击触发（可播放切换动画）
	 * @return 是否切换成功；false 时页签保持原来的选中
	 */
	boolean showTab(int index, boolean showAnim);
}

package org.lorralix.log;

/**
 * 统计事件 id
 */
public class UMConstant {

	/** 退出登录 */
	public static final String AppLogout = "AppLogout";
	/** 显示升级对话框 */
	public static final String AppUpgradeDialogShow = "AppUpgradeDialogShow";
	/** 升级对话框点了确定 */
	public static final String AppUpgradeOk = "AppUpgradeOk";

	/** 主页底部标签点击 */
	public static final String motion_app_main_tab_click = "motion_app_main_tab_click";
	/** 话题详情点击 */
	public static final String motion_app_topicdetails_click = "motion_app_topicdetails_click";
	/** 发布按钮点击 */
	public static final String motion_app_up_click = "motion_app_up_click";
	/** 发布子项点击 */
	public static final String motion_app_up_sub_click = "motion_app_up_sub_click";
	/** 关闭发布 */
	public static final String motion_app_up_close_click = "motion_app_up_close_click";
	/** 关闭发布子项 */
	public static final String motion_app_up_sub_close_click = "motion_app_up_sub_close_click";
	/** 关注 */
	public static final String motion_app_follow_click = "motion_app_follow_click";
	/** 取消关注 */
	public static final String motion_app_unfollow_click = "motion_app_unfollow_click";
	/** 搜索点击 */
	public static final String motion_app_search_click = "motion_app_search_click";
	/** 网页点击 */
	public static final String motion_app_php_click = "motion_app_php_click";
}

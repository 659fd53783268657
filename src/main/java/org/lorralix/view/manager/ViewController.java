package org.lorralix.view.manager;

/**
 * 页面的导航句柄，由承载页面的 BaseActivity 实现：页面栈、浮层栈和窗口状态。
 * 页面通过 {@link BaseView#getController()} 拿到它来打开、关闭页面。
 */
public interface ViewController {

	/** 承载页面的 Activity */
	BaseActivity getActivity();

	/** 在页面栈顶打开一个页面 */
	BaseView showView(Class<?> cls, ViewParam param);

	/** 页面栈的栈顶（不含浮层） */
	BaseView getTopView();

	/** 关闭最上面的浮层；没有浮层时关闭栈顶页面，已是根页面时结束 Activity */
	void goBack();

	/** 页面栈 */
	ViewManager getViewManager();

	/** 浮在页面栈之上的浮层栈（评论浮层等） */
	ViewManager getMaskManager();

	/** 关闭时不再分发触摸事件，返回键也不退出（例如切换动画进行中） */
	void setTouchEnabled(boolean enabled);

	/** 显示或隐藏状态栏 */
	void setStatusBarVisible(boolean visible);

	/** 登记一个不在页面栈里的内嵌页面，让它也收到 Activity 的 onResume/onPause */
	void attach(BaseView view);

	/** 记录页面的显示状态 */
	void setState(BaseView view, int state);
}

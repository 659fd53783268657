/*
 * Gives every page a FrameLayout base with a lifecycle driven from outside: ViewManager constructs
 * it, sets manager and controller, then calls initView, onShow and firstLoad, and later onHide and
 * onDestroy. Each phase method runs a fixed chain of empty hooks. Pages outside a stack find their
 * controller and host by walking real parents, or the parentView set before attachment. The
 * loaded, shown and lastLoadTime fields tie loading to showing, and a lazily created
 * ContentStateLayout shows loading, empty and error states and routes its clicks back through four
 * hooks.
 */
package org.lorralix.view.manager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.alvivel.android.R;

import org.lorralix.view.manager.ContentStateLayout.ContentStateType;

/**
 * 页面基类。一个页面是一个 FrameLayout，由 ViewManager 以 (Context, ViewParam) 构造，
 * 然后依次经历：initView（创建内容）→ onShow → loadData（首次加载）→ onResume/onPause → onHide → onDestroy。
 * <p>
 * 子类只重写需要的钩子。同一个阶段有几个历史名字（例如创建阶段的 onCreate、init、onInit、
 * onCreateView、createView、onInitView），框架在该阶段依次调用它们，子类重写其中任意一个即可。
 */
public class BaseView extends FrameLayout implements ContentStateLayout.OnContentStateClickListener {

	/** 打开页面时传入的参数，可能为 null */
	public ViewParam viewParam;

	/** 状态层（加载中、空、错误），第一次显示状态时创建，或取自内容布局里 id 为 statelayout 的控件 */
	public ContentStateLayout contentStateLayout;

	/** 页面所在的页面栈；不在栈里（内嵌页面）时为 null */
	ViewManager manager;
	/** 打开它的导航句柄；内嵌页面从父页面或 Activity 取得 */
	ViewController controller;
	/** 由 ViewController.setState 记录的显示状态 */
	int viewState;
	/** 不在页面栈里的页面所属的父页面（setParentView） */
	BaseView parentView;

	/** 标题栏高度（像素），与 titlebar 布局一致 */
	public int titleBarHeight;

	/**
	 * Set by loadData and refresh and never cleared; it keeps auto-refresh from firing before the
	 * first load and decides shouldShowLoading.
	 */
	boolean loaded;
	/**
	 * True between onShow and onHide; embedded pages use it in onResume/onPause so they are shown
	 * or hidden only once.
	 */
	boolean shown;
	/** 上次 loadData/refresh 的时间 */
	long lastLoadTime;

	/** 显示时是否自动刷新过期的数据（间隔见 autoRefreshInterval） */
	protected boolean autoRefreshOnShow;
	/** 自动刷新的间隔（毫秒） */
	protected long autoRefreshInterval;
	/** 状态栏高度（像素），由需要让出状态栏的页面设置 */
	protected int statusBarHeight;

	/**
	 * Only stores the param and reads the title bar height; content and data come later through
	 * initView and firstLoad, though a subclass constructor may call setContentView first, as
	 * BaseRecyclerView does.
	 */
	public BaseView(Context context, ViewParam param) {
		super(context);
		this.viewParam = param;
		titleBarHeight = getResources().getDimensionPixelSize(R.dimen.framework_titlebar_height);
	}

	/**
	 * 指定所属的父页面：还没有加到父页面里时，也能从它取得导航句柄和宿主页面
	 */
	public void setParentView(BaseView parent) {
		this.parentView = parent;
	}

	/**
	 * A page with a parentView that is not yet attached reports that page as its parent; otherwise
	 * the real parent is used, and a parent that is not a View, such as the window root, ends any
	 * upward walk with null.
	 */
	private View parentOf(View v) {
		if (v instanceof BaseView && ((BaseView) v).parentView != null && v.getParent() == null) {
			return ((BaseView) v).parentView;
		}
		return v.getParent() instanceof View ? (View) v.getParent() : null;
	}

	// ------------------------------------------------------------------ 内容

	/**
	 * 用布局资源替换页面内容
	 */
	public void setContentView(int layoutId) {
		// Removing all children also drops an overlay added earlier by showState, which is why the
		// field is reassigned below rather than kept.
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutId, this, true);
		View state = findViewById(R.id.statelayout);
		// The field becomes null when the layout has no ContentStateLayout with that id, so the
		// next showState creates and adds a fresh overlay.
		contentStateLayout = state instanceof ContentStateLayout ? (ContentStateLayout) state : null;
		if (contentStateLayout != null) {
			contentStateLayout.setOnContentStateClickListener(this);
		}
	}

	/**
	 * 页面所在的 Activity
	 */
	public Activity getActivity() {
		Context c = getContext();
		// A context may be wrapped several times, for example by a theme wrapper, so the
		// base-context chain is followed until an Activity appears; a chain without one yields
		// null.
		while (c instanceof ContextWrapper) {
			if (c instanceof Activity) {
				return (Activity) c;
			}
			c = ((ContextWrapper) c).getBaseContext();
		}
		return null;
	}

	/**
	 * 导航句柄：自己的，或最近一个父页面的，或所在 BaseActivity 的
	 */
	public ViewController getController() {
		// Pages pushed by ViewManager have controller set directly; embedded pages take the
		// nearest ancestor page's controller, and only when none has one is the hosting Activity
		// used, provided it implements ViewController.
		if (controller != null) {
			return controller;
		}
		for (View p = parentOf(this); p != null; p = parentOf(p)) {
			if (p instanceof BaseView && ((BaseView) p).controller != null) {
				return ((BaseView) p).controller;
			}
		}
		Activity a = getActivity();
		return a instanceof ViewController ? (ViewController) a : null;
	}

	/**
	 * 包含本页面的栈内页面（内嵌页面向上找，栈内页面就是自己）
	 */
	public BaseView getHostView() {
		// Walks up from this page and stops at the first page with a manager; an embedded tab page
		// inside a stacked page returns that stacked page. With no stacked ancestor the outermost
		// BaseView reached is returned, and a lone page returns itself.
		BaseView host = this;
		for (View p = this; p != null; p = parentOf(p)) {
			if (p instanceof BaseView) {
				host = (BaseView) p;
				if (host.manager != null) {
					break;
				}
			}
		}
		return host;
	}

	/**
	 * 关闭本页面：在栈里就出栈，否则（或它是 Activity 页面栈的根页面时）交给导航句柄返回
	 */
	protected void goBack() {
		// A stacked page is removed directly, except the last page of the Activity's main stack,
		// which is handed to the controller so the Activity itself goes back. A one-page mask
		// stack is not the main stack, so its last page is still closed here.
		if (manager != null && !(manager.isAtRoot() && manager == manager.controller.getViewManager())) {
			manager.closeView(this);
		} else if (getController() != null) {
			getController().goBack();
		}
	}

	/**
	 * 关闭本页面，见 {@link #goBack()}
	 */
	public void close() {
		goBack();
	}

	/**
	 * 页面打开的对话框（FullScreenDialog）关闭了
	 */
	public void onDialogDismissed() {
	}

	/**
	 * 收起软键盘
	 */
	public void hideSoftInput(View... views) {
		// Hides through this page's window token first, then through each given view's own token,
		// so inputs in another window, such as a dialog, are covered too; null entries are
		// skipped.
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
		if (views != null) {
			for (View v : views) {
				if (v != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		}
	}

	// ------------------------------------------------------------------ 生命周期

	/**
	 * 创建内容。依次调用创建阶段的各个钩子，由 ViewManager 调用，只调一次。
	 */
	public void initView() {
		// The hooks run in this fixed order; ViewManager calls initView after setting manager and
		// controller, so any of them can already use getController.
		onCreate();
		init();
		onInit();
		onCreateView();
		createView();
		onInitView();
		onCreateContent();
		onContentCreated();
	}

	/** 创建阶段钩子 */
	public void onCreate() {
	}

	/** 创建阶段钩子 */
	public void init() {
	}

	/** 创建阶段钩子 */
	public void onInit() {
	}

	/** 创建阶段钩子 */
	public void onCreateView() {
	}

	/** 创建阶段钩子 */
	public void createView() {
	}

	/** 创建阶段钩子 */
	public void onInitView() {
	}

	/** 创建阶段钩子 */
	public void onCreateContent() {
	}

	/** 创建阶段最后一个钩子（内容建好之后调整布局） */
	protected void onContentCreated() {
	}

	/**
	 * 首次加载数据，之后 {@link #isLoaded()} 为 true。子类重写时在最后调用 super.loadData()。
	 */
	public void loadData() {
		// The flag and time are set before the hooks run, so isLoaded is already true inside them
		// and the auto-refresh interval counts from the start of this load.
		loaded = true;
		lastLoadTime = System.currentTimeMillis();
		onLoadData();
		onLoad();
		loadExtraData();
	}

	/** 加载阶段钩子 */
	public void onLoadData() {
	}

	/** 加载阶段钩子 */
	public void onLoad() {
	}

	/** 加载阶段最后一个钩子：主数据之外的附加数据 */
	public void loadExtraData() {
	}

	/**
	 * 把已有数据绑定到控件上。框架不调用，由页面在数据到达后自己调用。
	 */
	public void bindData() {
	}

	/**
	 * 重新加载数据，之后 {@link #isLoaded()} 为 true
	 */
	public void refresh() {
		loaded = true;
		lastLoadTime = System.currentTimeMillis();
		onRefreshData();
	}

	/** 重新加载钩子 */
	public void onRefreshData() {
	}

	/**
	 * 打开后的第一次加载：只实现了 refresh 的页面用 refresh 加载，其余用 loadData
	 */
	public void firstLoad() {
		// Chooses refresh only when a subclass overrides refresh and none of the four load
		// methods: a page overriding refresh alone loads through refresh, one overriding refresh
		// and onLoad goes through loadData. Declarations in BaseListView and BaseRecyclerView
		// count as framework and never tip the choice.
		if (declaredBelowFramework("refresh") && !declaredBelowFramework("loadData")
				&& !declaredBelowFramework("onLoadData") && !declaredBelowFramework("onLoad")
				&& !declaredBelowFramework("loadExtraData")) {
			refresh();
		} else {
			loadData();
		}
	}

	private boolean declaredBelowFramework(String method) {
		try {
			// getMethod sees public methods including inherited ones and returns the most derived
			// declaration; every name checked is public, and a missing one counts as not
			// overridden.
			Class<?> c = getClass().getMethod(method).getDeclaringClass();
			return c != BaseView.class && c != BaseListView.class && c != BaseRecyclerView.class;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}

	/**
	 * loadData 或 refresh 是否执行过
	 */
	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * 页面成为栈顶并可见。开启了自动刷新（autoRefreshOnShow）且数据已超过 autoRefreshInterval 毫秒时先刷新。
	 */
	public void onShow() {
		shown = true;
		// Needs autoRefreshOnShow and an earlier load; ViewManager calls onShow before firstLoad,
		// so the first show never refreshes. With an interval of 60000 and the last load 90
		// seconds ago, 90000 >= 60000 triggers refresh; an interval of 0 refreshes on every show.
		if (autoRefreshOnShow && loaded && System.currentTimeMillis() - lastLoadTime >= autoRefreshInterval) {
			refresh();
		}
		refreshView();
		onShown();
		onAfterShow();
	}

	/** 显示钩子：按当前所在位置（宿主页面）刷新控件外观 */
	public void refreshView() {
	}

	/** 显示钩子 */
	public void onShown() {
	}

	/** 显示钩子 */
	public void onAfterShow() {
	}

	/**
	 * 页面被盖住或关闭
	 */
	public void onHide() {
		shown = false;
		onHidden();
		onAfterHide();
	}

	/** 隐藏钩子 */
	public void onHidden() {
	}

	/** 隐藏钩子 */
	public void onAfterHide() {
	}

	/**
	 * 在 onShow 和 onHide 之间
	 */
	public boolean isViewShown() {
		return shown;
	}

	/**
	 * 还没有加载过，或正显示着状态层时，应先显示加载中
	 */
	public boolean shouldShowLoading() {
		// True before the first load and while any overlay state, including an error, is visible.
		return !isLoaded() || isContentStateShowing();
	}

	/**
	 * Activity 回到前台（栈顶页面和 attach 过的页面收到）。内嵌页面（不在页面栈里，由父页面切换）
	 * 没有别的显示信号，未显示时先 onShow。
	 */
	public void onResume() {
		// Stacked pages get onShow from ViewManager; for a page without a manager the first resume
		// also acts as its show, and the shown flag keeps a repeated resume from showing twice.
		if (manager == null && !shown) {
			onShow();
		}
		onViewResume();
	}

	/** 回到前台钩子 */
	public void onViewResume() {
	}

	/**
	 * Activity 进入后台。内嵌页面随之 onHide。
	 */
	public void onPause() {
		onViewPause();
		// Mirrors onResume: an embedded page is hidden after its pause hook, while stacked pages
		// leave show and hide to ViewManager.
		if (manager == null && shown) {
			onHide();
		}
	}

	/** 进入后台钩子 */
	public void onViewPause() {
	}

	/**
	 * 页面出栈或 Activity 结束时调用，释放资源
	 */
	public void onDestroy() {
		// ViewManager calls this after removing the page from its container; the hooks run in this
		// order and destroyView's result is ignored here.
		destroy();
		destroyView();
		onRelease();
	}

	/** 销毁钩子 */
	public void destroy() {
	}

	/** 销毁钩子，返回是否释放了资源 */
	public boolean destroyView() {
		return false;
	}

	/** 销毁钩子 */
	protected void onRelease() {
	}

	/**
	 * 返回键。返回 true 表示页面自己处理了，框架不再关闭它。
	 */
	public boolean onBackPressed() {
		// ViewManager closes the top page only when this returns false.
		return onBack();
	}

	/** 返回键钩子 */
	public boolean onBack() {
		return false;
	}

	/**
	 * 页面名（统计用），默认是类名
	 */
	public String getViewName() {
		// Each name method returns the next one, so overriding any link changes the name for every
		// link above it; with no override the result is the simple class name.
		return getName();
	}

	/** 页面名钩子 */
	public String getName() {
		return getTagName();
	}

	/** 页面名钩子 */
	public String getTagName() {
		return getPageName();
	}

	/** 页面名钩子 */
	public String getPageName() {
		return getViewTag();
	}

	/** 页面名钩子 */
	public String getViewTag() {
		return getDefaultViewName();
	}

	/** 页面名钩子 */
	public String getDefaultViewName() {
		return getClass().getSimpleName();
	}

	// ------------------------------------------------------------------ 状态层

	/**
	 * 显示状态层，见 {@link ContentStateLayout#showState}
	 */
	protected void showContentState(ContentStateType type, int code, String msg) {
		showState(type, code, msg);
	}

	/** 显示状态层的钩子，默认显示到 contentStateLayout 上 */
	protected void showState(ContentStateType type, int code, String msg) {
		// The overlay is created on first use and added as the last, full-size child, so it covers
		// the content; after setContentView it may come from the layout instead.
		if (contentStateLayout == null) {
			contentStateLayout = new ContentStateLayout(getContext());
			contentStateLayout.setOnContentStateClickListener(this);
			addView(contentStateLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// The overlay picks default texts and appends error codes itself; a null type hides it.
		contentStateLayout.showState(type, code, msg);
	}

	/**
	 * 供页面外部（回调对象）显示状态层
	 */
	public void setContentState(ContentStateType type, int code, String msg) {
		showContentState(type, code, msg);
	}

	/**
	 * 隐藏状态层
	 */
	public void hideContentState() {
		if (contentStateLayout != null) {
			contentStateLayout.hide();
		}
	}

	/**
	 * 状态层是否正显示
	 */
	public boolean isContentStateShowing() {
		return contentStateLayout != null && contentStateLayout.isShowing();
	}

	/**
	 * 状态层被点击（加载中除外），依次调用点击钩子
	 */
	@Override
	public void onContentStateClick(ContentStateType type, View view) {
		// Never reached for Loading, which the overlay ignores; all four hooks run on every click
		// in this order.
		onContentStateChanged(type, view);
		onStateChanged(type, view);
		onStateViewClick(type, view);
		onStateButtonClick(type, view);
	}

	/** 状态层点击钩子 */
	public void onContentStateChanged(ContentStateType type, View view) {
	}

	/** 状态层点击钩子 */
	public void onStateChanged(ContentStateType type, View view) {
	}

	/** 状态层点击钩子 */
	public void onStateViewClick(ContentStateType type, View view) {
	}

	/** 状态层点击钩子 */
	public void onStateButtonClick(ContentStateType type, View view) {
	}
}

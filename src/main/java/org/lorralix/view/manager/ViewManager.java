/*
 * Keeps a stack of pages inside one container view and drives their lifecycle. showView builds a
 * page through its (Context, ViewParam) constructor, wires manager and controller, runs initView,
 * pushes and adds it, hides the old top, then shows and first-loads it. closeView removes a page
 * anywhere in the stack, destroying it and re-showing the page below when it was the top. The main
 * stack and the mask stack are both instances; only a non-main stack hides its container once
 * empty.
 */
package org.lorralix.view.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

/**
 * 一个容器里的页面栈。新页面压在栈顶并显示，下面的页面隐藏；返回时弹出栈顶。
 * 页面通过构造函数 (Context, ViewParam) 创建。
 */
public class ViewManager {

	final ViewGroup container;
	final ViewController controller;
	final ArrayList<BaseView> stack = new ArrayList<BaseView>();

	ViewManager(ViewGroup container, ViewController controller) {
		this.container = container;
		this.controller = controller;
	}

	/**
	 * 创建页面并调用 initView，不加入任何栈
	 */
	public static BaseView createView(Class<?> cls, ViewParam param, Context context) {
		// Builds a page for embedding: it gets no manager or controller and finds them through its
		// parents. Checked reflection failures, such as a missing (Context, ViewParam) constructor
		// or an exception thrown inside it, are wrapped; runtime exceptions pass unchanged.
		try {
			Constructor<?> c = cls.getConstructor(Context.class, ViewParam.class);
			BaseView view = (BaseView) c.newInstance(context, param);
			view.initView();
			return view;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot create view " + cls, e);
		}
	}

	/**
	 * 打开页面：创建后压栈显示，原栈顶隐藏；随后加载数据
	 */
	public BaseView showView(Class<?> cls, ViewParam param) {
		BaseView old = getTopView();
		BaseView view;
		try {
			Constructor<?> c = cls.getConstructor(Context.class, ViewParam.class);
			view = (BaseView) c.newInstance(container.getContext(), param);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot create view " + cls, e);
		}
		// Set before initView so creation hooks can already reach the controller.
		view.manager = this;
		view.controller = controller;
		view.initView();
		stack.add(view);
		container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The container may have been hidden when this stack last emptied, so every push shows it
		// again.
		container.setVisibility(View.VISIBLE);
		if (old != null) {
			old.onHide();
			old.setVisibility(View.GONE);
		}
		// onShow precedes firstLoad, so auto-refresh sees no earlier load and the page loads once.
		view.onShow();
		view.firstLoad();
		return view;
	}

	public BaseView getTopView() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	public int size() {
		return stack.size();
	}

	/**
	 * 栈里最多只有一个页面
	 */
	public boolean isAtRoot() {
		// Also true for an empty stack.
		return stack.size() <= 1;
	}

	/**
	 * 关闭栈顶页面。已在根页面时不关闭，返回 false。
	 */
	public boolean goBack() {
		if (isAtRoot()) {
			return false;
		}
		return closeView(getTopView());
	}

	/**
	 * 关闭栈中最上面一个 cls 类的页面
	 */
	public boolean closeView(Class<?> cls) {
		for (int i = stack.size() - 1; i >= 0; i--) {
			// Matches the exact class only; a subclass of cls is not closed.
			if (stack.get(i).getClass() == cls) {
				return closeView(stack.get(i));
			}
		}
		return false;
	}

	/**
	 * 关闭指定页面；它在栈顶时，下面的页面重新显示
	 */
	public boolean closeView(BaseView view) {
		int index = stack.indexOf(view);
		if (index < 0) {
			return false;
		}
		boolean wasTop = index == stack.size() - 1;
		// Removed from the list first, so getTopView below already returns the page underneath.
		stack.remove(index);
		// Only the visible top page gets onHide; a lower page was hidden when it was covered.
		if (wasTop) {
			view.onHide();
		}
		container.removeView(view);
		view.onDestroy();
		if (wasTop) {
			BaseView top = getTopView();
			if (top != null) {
				top.setVisibility(View.VISIBLE);
				top.onShow();
			}
		}
		// The main stack keeps its container; for other stacks a hidden container stops catching
		// touches.
		if (stack.isEmpty() && controller.getViewManager() != this) {
			// 浮层栈空了就不再拦截触摸
			container.setVisibility(View.GONE);
		}
		return true;
	}

	/**
	 * 返回键：先交给栈顶页面处理，不处理时关闭栈顶。都没有处理时返回 false。
	 */
	public boolean onBackPressed() {
		BaseView top = getTopView();
		if (top == null) {
			return false;
		}
		if (top.onBackPressed()) {
			return true;
		}
		return goBack();
	}

	void onResume() {
		BaseView top = getTopView();
		if (top != null) {
			top.onResume();
		}
	}

	void onPause() {
		BaseView top = getTopView();
		if (top != null) {
			top.onPause();
		}
	}

	void destroyAll() {
		// Pages are destroyed from the top down, without onHide.
		for (int i = stack.size() - 1; i >= 0; i--) {
			BaseView v = stack.remove(i);
			container.removeView(v);
			v.onDestroy();
		}
	}
}

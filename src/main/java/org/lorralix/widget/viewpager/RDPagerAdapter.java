/*
 * Pages are BaseView instances cached in an array that runs parallel to the pager list, so the
 * list must not change size after construction. ViewPager calls instantiateItem and destroyItem to
 * attach and detach the cached views. setPrimaryItem routes into onPageSelected, which moves the
 * shown state from the old current index to the new one. The host's onShow and onHide gate all
 * showing through hostShown.
 */
package org.lorralix.widget.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ViewManager;
import org.lorralix.view.manager.ViewParam;

/**
 * 以 BaseView 为页面的 PagerAdapter。每页按 PagerParam（页面类和参数）在第一次需要时创建，之后一直保留；
 * 页面标题取参数的 title。
 * <p>
 * 选中的页面收到 onShow（离开的页面收到 onHide），第一次选中时加载数据；不延迟加载时页面创建后立即加载。
 */
public class RDPagerAdapter extends PagerAdapter {

	/** 一个页面：页面类和打开它的参数 */
	public static class PagerParam {
		final Class<? extends BaseView> viewClass;
		final ViewParam viewParam;

		public PagerParam(Class<? extends BaseView> viewClass, ViewParam viewParam) {
			this.viewClass = viewClass;
			this.viewParam = viewParam;
		}
	}

	private final ArrayList<PagerParam> pagers;
	/**
	 * Sized once from pagers, so an entry added to the list later would index past the end of this
	 * array in instantiateItem.
	 */
	private final BaseView[] pages;
	private final boolean lazyLoad;
	/**
	 * -1 means no page is selected yet; getPageView returns null for it, so the first selection
	 * hides nothing.
	 */
	private int currentIndex = -1;
	/**
	 * Starts true, so a page selected before any host onShow call is still shown.
	 */
	private boolean hostShown = true;

	/**
	 * @param pagers   页面列表
	 * @param lazyLoad true：页面第一次被选中时才加载数据；false：创建后立即加载
	 */
	public RDPagerAdapter(ArrayList<PagerParam> pagers, boolean lazyLoad) {
		this.pagers = pagers;
		this.pages = new BaseView[pagers.size()];
		this.lazyLoad = lazyLoad;
	}

	@Override
	public int getCount() {
		return pagers.size();
	}

	/** 第 index 页的页面，还没创建时为 null */
	public BaseView getPageView(int index) {
		return index >= 0 && index < pages.length ? pages[index] : null;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		ViewParam param = pagers.get(position).viewParam;
		return param != null ? param.title : null;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		BaseView page = pages[position];
		if (page == null) {
			PagerParam pager = pagers.get(position);
			page = ViewManager.createView(pager.viewClass, pager.viewParam, container.getContext());
			pages[position] = page;
			if (!lazyLoad) {
				page.firstLoad();
			}
		}
		// A cached page may still sit in a previous container, and addView throws
		// IllegalStateException for a child that already has a parent, so it is detached first.
		if (page.getParent() != null) {
			((ViewGroup) page.getParent()).removeView(page);
		}
		container.addView(page);
		return page;
	}

	/** 页面移出容器但保留，再次需要时直接使用 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// This may arrive more than once for the same position; the checks in onPageSelected make
		// a repeat do nothing.
		onPageSelected(position);
	}

	/**
	 * 第 position 页成为当前页：原当前页隐藏，该页显示，第一次时加载数据
	 */
	public void onPageSelected(int position) {
		if (position != currentIndex) {
			BaseView old = getPageView(currentIndex);
			if (old != null && old.isViewShown()) {
				old.onHide();
			}
			currentIndex = position;
		}
		// Runs even when the position is unchanged, because the page may have been created only
		// after it first became current.
		BaseView page = getPageView(position);
		if (page == null) {
			return;
		}
		// While the host is hidden, the page is only recorded as current; the host's onShow shows
		// it later.
		if (hostShown && !page.isViewShown()) {
			page.onShow();
		}
		// For lazy pages this is where the first load happens, the first time the page becomes
		// current.
		if (!page.isLoaded()) {
			page.firstLoad();
		}
	}

	/** 所在页面显示：当前页随之显示 */
	public void onShow() {
		hostShown = true;
		// currentIndex is still -1 if nothing was ever selected, and then nothing is shown.
		BaseView page = getPageView(currentIndex);
		if (page != null && !page.isViewShown()) {
			page.onShow();
		}
	}

	/** 所在页面隐藏：当前页随之隐藏 */
	public void onHide() {
		hostShown = false;
		BaseView page = getPageView(currentIndex);
		if (page != null && page.isViewShown()) {
			page.onHide();
		}
	}
}

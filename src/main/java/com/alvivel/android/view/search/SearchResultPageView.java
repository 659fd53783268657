/*
 * Hosts the search result pages: three tabs, each backed by a SearchResultResourceListView, with
 * the tab host and the pager kept on the same index in both directions. Each page gets this view
 * as its ViewParam.data, which lets it read the shared keyword through getKeyword. search stores a
 * new keyword and index and switches to that page, while refreshResults clears the results of
 * every page created so far. Show and hide events are passed on to the pager adapter.
 */
package com.alvivel.android.view.search;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.alvivel.android.R;

import java.util.ArrayList;

import org.lorralix.log.DLOG;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.tabhost.horbtn.HorBtnTabHost;
import org.lorralix.widget.viewpager.RDPagerAdapter;
import org.lorralix.widget.viewpager.RDViewPager;

public class SearchResultPageView extends BaseView {

	/**
	 * Changed both by search and by swipes in pageChangeListener.
	 */
	int currentIndex = 0;
	HorBtnTabHost tabHost;
	RDViewPager viewPager;
	RDPagerAdapter pagerAdapter;

	public SearchResultPageView(Context context, ViewParam param) {
		super(context, param);
	}

	@Override
	public String getViewName() {
		return null;
	}

	@Override
	public Object getTag() {
		return getViewName();
	}

	private void findViews() {
		tabHost = (HorBtnTabHost) findViewById(R.id.horbtn);
		viewPager = (RDViewPager) findViewById(R.id.view_pager);
	}
	/**
	 * The number of titles sets the number of pages built in setupTabs.
	 */
	String[] tabTitles = new String[]{"文章", "话题", "用户"};

	private void setupTabs() {
		tabHost.setCheckedIndex(currentIndex);
		ArrayList<RDPagerAdapter.PagerParam> pagerList = new ArrayList<RDPagerAdapter.PagerParam>();
		int start =  0;
		for (int i = start; i < tabTitles.length; i++) {
			String txt = tabTitles[i];
			ViewParam vp = new ViewParam(txt);
			vp.index = i;
			// Passing this view lets a page reach getKeyword.
			vp.data = this;
			Class<? extends BaseView> cls = null;
			// Every tab uses the same page class; vp.index is what tells them apart.
			cls = SearchResultResourceListView.class;
			pagerList.add(new RDPagerAdapter.PagerParam(cls, vp));
		}
		pagerAdapter = new RDPagerAdapter(pagerList, true);

		tabHost.setOnCheckedChangeListener(tabCheckListener);
		viewPager.addOnPageChangeListener(pageChangeListener);
		viewPager.setAdapter(pagerAdapter);

		// Moves the pager to the starting index, since setting the checked tab above does not move
		// it.
		tabCheckListener.onCheckedChanged(currentIndex, false);
	}

	
	HorBtnTabHost.OnCheckedChangeListener tabCheckListener = new HorBtnTabHost.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(int index, boolean isByClick) {
			// false switches pages without the scroll animation.
			viewPager.setCurrentItem(index, false);
		}
	};
	
	@Override
	public void onHide() {
		super.onHide();
		pagerAdapter.onHide();
	}

	@Override
	public void onShow() {
		super.onShow();
		pagerAdapter.onShow();
	}

	/**
	 * Starts as "" rather than null, so getKeyword never returns null before the first search.
	 */
	String keyword = "";
	public void search(String key, int currentIndex) {
		DLOG.debug("pageview", " dosearch:" + key);
		keyword = key;
		this.currentIndex = currentIndex;
		// Only switches the page; it does not itself reload any results.
		tabCheckListener.onCheckedChanged(currentIndex, false);
	}

	@Override
	public void refresh() {
		super.refresh();
	}

	@Override
	public void onCreate() {
		setContentView(R.layout.search_pageview_v2);
		findViews();
		setupTabs();
	}
	public void refreshResults() {
		try {
			int size = pagerAdapter.getCount();
			for (int i = 0; i < size; i++) {
				// Pages not yet created come back null and are skipped.
				BaseView v = pagerAdapter.getPageView(i);
				if (v != null && v instanceof SearchResultResourceListView) {
					((SearchResultResourceListView) v).clearResults();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public String getKeyword() {
		DLOG.debug("pageview", " getKeyword:" + keyword);
		return keyword;
	}

	/**
	 * Constants are in the same order as tabTitles, so each ordinal equals its page index.
	 */
	public enum SearchResultPageType {
		ARTICLE,
		TOPIC,
		USER;
	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			currentIndex = pos;
			tabHost.setCheckedIndex(pos);
			// Tells the adapter which page is now in front.
			pagerAdapter.onPageSelected(pos);
		}
	};
}

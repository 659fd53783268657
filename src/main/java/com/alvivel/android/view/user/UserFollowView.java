/*
 * Shows two pages for one user, the users and the topics they follow, each an inner view given its
 * own ViewParam that carries the same UserBean. The tab host and the pager keep each other in
 * step: a checked tab moves the pager without animation, and a selected page checks its tab and
 * tells the pager adapter. onShow and onHide are passed on to the adapter so the inner views
 * follow this view's visibility.
 */
package com.alvivel.android.view.user;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.logic.bean.UserBean;
import com.alvivel.android.view.user.subpage.FollowTopicInnerView;
import com.alvivel.android.view.user.subpage.FollowUserInnerView;

import java.util.ArrayList;

import org.lorralix.runtime.RT;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.tabhost.horbtn.HorBtnTabHost;
import org.lorralix.widget.viewpager.RDPagerAdapter;
import org.lorralix.widget.viewpager.RDPagerAdapter.PagerParam;
import org.lorralix.widget.viewpager.RDViewPager;

/**
 * 关注列表：一个用户关注的用户和话题两个分页。viewParam.data 是这个用户（UserBean）。
 */
public class UserFollowView extends BaseView {

	HorBtnTabHost tabHost;
	RDViewPager viewPager;
	RDPagerAdapter pagerAdapter;

	public UserFollowView(Context context, ViewParam param) {
		super(context, param);
	}

	@Override
	public String getViewName() {
		return "UserFollowView";
	}

	@Override
	public void onCreate() {
		setContentView(R.layout.view_user_follow);
		tabHost = (HorBtnTabHost) findViewById(R.id.user_follow_tabs);
		viewPager = (RDViewPager) findViewById(R.id.user_follow_pager);
		((TextView) findViewById(R.id.titlebar_title_tv)).setText(viewParam.title);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});

		// viewParam and its data must be set, since both are read here without a check; both inner
		// views receive this one object.
		UserBean user = (UserBean) viewParam.data;
		ArrayList<PagerParam> pagers = new ArrayList<PagerParam>();
		ViewParam users = new ViewParam(RT.getString(R.string.user_follow_tab_user));
		users.data = user;
		pagers.add(new PagerParam(FollowUserInnerView.class, users));
		ViewParam topics = new ViewParam(RT.getString(R.string.user_follow_tab_topic));
		// The topic page is marked index 1, matching its place in pagers; the user page sets no
		// index.
		topics.index = 1;
		topics.data = user;
		pagers.add(new PagerParam(FollowTopicInnerView.class, topics));
		pagerAdapter = new RDPagerAdapter(pagers, true);

		tabHost.setOnCheckedChangeListener(new HorBtnTabHost.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(int index, boolean isByClick) {
				viewPager.setCurrentItem(index, false);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				tabHost.setCheckedIndex(page);
				pagerAdapter.onPageSelected(page);
			}
		});
		viewPager.setAdapter(pagerAdapter);
		// Checks the first tab explicitly so the tab host starts on the page the pager shows
		// first.
		tabHost.setCheckedIndex(0);
	}

	@Override
	public void onShow() {
		super.onShow();
		pagerAdapter.onShow();
	}

	@Override
	public void onHide() {
		super.onHide();
		pagerAdapter.onHide();
	}
}

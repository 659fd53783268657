/*
 * Shows the current user's published videos and feeds on two pager pages driven by a tab host. Tab
 * clicks move the pager and page changes check the matching tab and update currentIndex. init()
 * reads the user from UserMgr once and passes it, with objectType -1, to both pages. refresh()
 * then writes that user's video and feed counts onto tabs 0 and 1, so it relies on init() having
 * set user.
 */
package com.alvivel.android.view.mine;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.bean.UserBean;
import com.alvivel.android.view.user.subpage.UserFeedInnerView;
import com.alvivel.android.view.user.subpage.UserPublishedVideoInnerView;

import java.util.ArrayList;

import org.lorralix.runtime.RT;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.tabhost.horbtn.HorBtnTabHost;
import org.lorralix.widget.viewpager.RDPagerAdapter;
import org.lorralix.widget.viewpager.RDPagerAdapter.PagerParam;
import org.lorralix.widget.viewpager.RDViewPager;

public class MyPublishFeedView extends BaseView {

    private View headerView;
    private ImageView icon;
    private TextView titleText;
    private TextView subtitleText;
    private ImageView arrowImage;
    private LinearLayout tabContainer;
    private View footerView;
    RDViewPager viewPager;
    HorBtnTabHost tabHost;
    RDPagerAdapter pagerAdapter;
    int currentIndex = 0;
    /**
     * Set in init(); refresh() reads its state counts and would throw a NullPointerException if
     * called before init().
     */
    UserBean user;

    HorBtnTabHost.OnCheckedChangeListener tabListener = new HorBtnTabHost.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(int index, boolean isByClick) {
            viewPager.setCurrentItem(index, false);// 不允许 切换动画
        }
    };

    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int page) {
            // Checks the tab matching a swiped page, and currentIndex is recorded after the
            // adapter is told.
            tabHost.setCheckedIndex(page);
            if (pagerAdapter != null) {
                pagerAdapter.onPageSelected(page);
            }
            currentIndex = page;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public MyPublishFeedView(Context context, ViewParam data) {
        super(context, data);
    }

    private void bindViews() {
        // Must run after setContentView in init(), since each lookup searches the inflated layout.
        headerView = findViewById(R.id.myHeaderView);
        icon = (ImageView) findViewById(R.id.img);
        titleText = (TextView) findViewById(R.id.title);
        subtitleText = (TextView) findViewById(R.id.subTitle);
        arrowImage = (ImageView) findViewById(R.id.arrow);
        tabContainer = (LinearLayout) findViewById(R.id.tabContainer);
        tabHost = (HorBtnTabHost) findViewById(R.id.tabHost);
        viewPager = (RDViewPager) findViewById(R.id.content);
        footerView = findViewById(R.id.footerView);
    }

    @Override
    public void refresh() {
        super.refresh();
        // Tab 0 is the video page and tab 1 the feed page, matching the order of the pagers built
        // in init().
        tabHost.setTabCount(0, user.state.videoCount);
        tabHost.setTabCount(1, user.state.feedCount);
    }

    @Override
    public String getViewName() {
        return "MyPublishFeedView";
    }

    @Override
    public Object getTag() {
        return getViewName();
    }

    @Override
    public void init() {
        setContentView(R.layout.view_my_published_feeds);
        bindViews();
        // Starting tab is currentIndex, which is 0 on first init.
        tabHost.setCheckedIndex(currentIndex);
        // The same user object is given to both pages and later read by refresh().
        user = UserMgr.getInstance().getUser();
        ArrayList<PagerParam> pagers = new ArrayList<PagerParam>();
        ViewParam lv = new ViewParam(RT.getString(R.string.tabVideo));
        lv.index = 0;
        lv.data = user;
        lv.objectType = -1;
        pagers.add(new PagerParam(UserPublishedVideoInnerView.class, lv));

        ViewParam lv2 = new ViewParam(RT.getString(R.string.tabFeed));
        lv2.index = 1;
        lv2.data = user;
        lv2.objectType = -1;
        pagers.add(new PagerParam(UserFeedInnerView.class, lv2));

        pagerAdapter = new RDPagerAdapter(pagers, true);

        tabHost.setOnCheckedChangeListener(tabListener);
        viewPager.addOnPageChangeListener(pageListener);
        viewPager.setAdapter(pagerAdapter);
        // The pager opens on the same index the tab host was set to above.
        viewPager.setCurrentItem(currentIndex, false);
    }
}

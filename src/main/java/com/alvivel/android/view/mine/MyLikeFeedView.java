/*
 * Hosts two pages of liked content, a video page and a feed page, in a view pager driven by a
 * horizontal tab host. Two listeners keep them in step: a tab click jumps the pager to the same
 * index without animation. A page selection checks the matching tab, forwards the event to the
 * pager adapter and records it in currentIndex. init() inflates the layout and binds the views,
 * then builds both pages with the current user as data before attaching the listeners and the
 * adapter.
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
import com.alvivel.android.view.mine.subpage.MyLikeFeedInnerView;
import com.alvivel.android.view.mine.subpage.MyLikeVideoInnerView;

import java.util.ArrayList;

import org.lorralix.runtime.RT;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.tabhost.horbtn.HorBtnTabHost;
import org.lorralix.widget.viewpager.RDPagerAdapter;
import org.lorralix.widget.viewpager.RDPagerAdapter.PagerParam;
import org.lorralix.widget.viewpager.RDViewPager;

public class MyLikeFeedView extends BaseView {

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
    /**
     * Index of the selected page, shared by both listeners; init() uses it for the starting tab
     * and page.
     */
    int currentIndex = 0;

    HorBtnTabHost.OnCheckedChangeListener tabListener = new HorBtnTabHost.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(int index, boolean isByClick) {
            viewPager.setCurrentItem(index, false);// 不允许 切换动画
        }
    };

    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int page) {
            // Keeps the tab host on the page reached by swiping.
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

    public MyLikeFeedView(Context context, ViewParam data) {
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
    }

    @Override
    public String getViewName() {
        return "MyLikeFeedView";
    }

    @Override
    public Object getTag() {
        return getViewName();
    }

    @Override
    public void init() {
        setContentView(R.layout.view_my_like_feeds);
        bindViews();
        // Tab host and pager both start at currentIndex, which is 0 unless a page change has
        // already happened.
        tabHost.setCheckedIndex(currentIndex);
        ArrayList<PagerParam> pagers = new ArrayList<PagerParam>();
        // Each ViewParam index matches its tab position, with 0 for video and 1 for feed, in the
        // same order the pages are added.
        ViewParam lv = new ViewParam(RT.getString(R.string.tabVideo));
        lv.index = 0;
        // Both pages receive the user that UserMgr returns at init time.
        lv.data = UserMgr.getInstance().getUser();
        pagers.add(new PagerParam(MyLikeVideoInnerView.class, lv));

        ViewParam lv2 = new ViewParam(RT.getString(R.string.tabFeed));
        lv2.index = 1;
        lv2.data = UserMgr.getInstance().getUser();
        pagers.add(new PagerParam(MyLikeFeedInnerView.class, lv2));

        pagerAdapter = new RDPagerAdapter(pagers, true);

        // Listeners are registered before the adapter and starting item are set, so the selection
        // made by those calls is already observed.
        tabHost.setOnCheckedChangeListener(tabListener);
        viewPager.addOnPageChangeListener(pageListener);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex, false);
    }
}

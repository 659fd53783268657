/*
 * Shows two MyGameInnerView pages in an RDViewPager with a HorBtnTabHost above them, and keeps the
 * checked tab and the current page in step both ways. init inflates the layout, binds views,
 * builds two PagerParams with index 0 and 1, attaches the tab and page listeners, then sets the
 * adapter and opens the page in currentIndex. Checking a tab moves the pager without animation;
 * selecting a page checks its tab, tells the adapter and records currentIndex. Since currentIndex
 * lives on the view, running init again reopens the last page the user selected.
 */
package com.alvivel.android.view.mine;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivel.android.R;

import java.util.ArrayList;

import org.lorralix.runtime.RT;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.tabhost.horbtn.HorBtnTabHost;
import org.lorralix.widget.viewpager.RDPagerAdapter;
import org.lorralix.widget.viewpager.RDPagerAdapter.PagerParam;
import org.lorralix.widget.viewpager.RDViewPager;

public class MyGameView extends BaseView {

    private View headerView;
    private ImageView icon;
    private TextView titleText;
    private TextView subtitleText;
    private ImageView arrowImage;
    private LinearLayout tabContainer;
    RDViewPager viewPager;
    HorBtnTabHost tabHost;
    RDPagerAdapter pagerAdapter;
    /**
     * Written only by onPageSelected and read by init for both the checked tab and the starting
     * page.
     */
    int currentIndex = 0;

    /**
     * Switches pages without animation. The onPageSelected that follows sets the same tab again,
     * so the two stay in step.
     */
    HorBtnTabHost.OnCheckedChangeListener tabListener = new HorBtnTabHost.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(int index, boolean isByClick) {
            viewPager.setCurrentItem(index, false);// 不允许 切换动画
        }
    };

    /**
     * Swipes update the checked tab and currentIndex. currentIndex is the page restored by init().
     */
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int page) {
            tabHost.setCheckedIndex(page);
            if (pagerAdapter != null) {
                // The adapter is told about every page change, whether it came from a swipe or
                // from a tab check.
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

    public MyGameView(Context context, ViewParam data) {
        super(context, data);
    }

    private void bindViews() {
        headerView = findViewById(R.id.myHeaderView);
        icon = (ImageView) findViewById(R.id.img);
        titleText = (TextView) findViewById(R.id.title);
        subtitleText = (TextView) findViewById(R.id.subTitle);
        arrowImage = (ImageView) findViewById(R.id.arrow);
        tabContainer = (LinearLayout) findViewById(R.id.tabContainer);
        tabHost = (HorBtnTabHost) findViewById(R.id.tabHost);
        viewPager = (RDViewPager) findViewById(R.id.content);
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public String getViewName() {
        return "MyGmaeView";
    }

    @Override
    public Object getTag() {
        // Returns the same string as getViewName, so a lookup by tag and a lookup by view name
        // match.
        return getViewName();
    }

    @Override
    public void init() {
        setContentView(R.layout.view_my_game);
        // bindViews has to follow setContentView, because its findViewById calls search the layout
        // just set.
        bindViews();
        // The tab is checked before its listener is attached, so this cannot call setCurrentItem
        // on a pager that has no adapter yet.
        tabHost.setCheckedIndex(currentIndex);
        ArrayList<PagerParam> pagers = new ArrayList<PagerParam>();
        // Both pages use MyGameInnerView. Index 0 or 1 decides which item type that view shows, so
        // the order must match the tabs.
        ViewParam lv = new ViewParam(RT.getString(R.string.loveGame));
        // With index 0 this page is the first tab; lv2 with index 1 is the second.
        lv.index = 0;
        pagers.add(new PagerParam(MyGameInnerView.class, lv));

        ViewParam lv2 = new ViewParam(RT.getString(R.string.followGame));
        lv2.index = 1;
        pagers.add(new PagerParam(MyGameInnerView.class, lv2));

        // The adapter gets the pages in list order, so pager position equals ViewParam.index for
        // both pages.
        pagerAdapter = new RDPagerAdapter(pagers, true);

        tabHost.setOnCheckedChangeListener(tabListener);
        // Listeners are attached before setAdapter and setCurrentItem, so the first page selection
        // already keeps the tab in sync.
        viewPager.addOnPageChangeListener(pageListener);
        viewPager.setAdapter(pagerAdapter);
        // For example, if the user last selected the second page, currentIndex is 1, so the
        // rebuilt pager opens on it with no scroll animation.
        viewPager.setCurrentItem(currentIndex, false);
    }

}

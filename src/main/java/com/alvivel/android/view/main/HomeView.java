/*
 * Builds the home screen: two tab labels switch between two PPSkipBucketView pages, created with
 * index 0 and index 1 and stacked in one FrameLayout. showSelectedBucket keeps the chosen page
 * visible and resumed, hides and pauses the other, and loads the chosen page the first time it is
 * shown. Tab 1 is selected on creation, and tab 0 can only be chosen after a login check. Three
 * event IDs registered with EventManager in initView toggle the header or reload pages, and they
 * are unregistered on detach.
 */
package com.alvivel.android.view.main;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.drawable.RedEnvelopeProgressDrawable;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.view.ViewGT;
import com.alvivel.android.view.ppskip.PPSkipBucketView;

import org.lorralix.runtime.event.EventListener;
import org.lorralix.runtime.event.EventManager;
import org.lorralix.util.ClickUtil;
import org.lorralix.util.PhoneUtil;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ViewManager;
import org.lorralix.view.manager.ViewParam;

/**
 * 首页视图
 */
public class HomeView extends BaseView implements View.OnClickListener {
    private TextView firstTabText;
    private TextView secondTabText;

    private ImageView logoView;

    private View loadingView;

    private ImageView headerImage;

    private ImageView headerIcon;
    RedEnvelopeProgressDrawable redEnvelopeDrawable;
    LinearLayout headerContainer;
    private FrameLayout bucketContainer;
    PPSkipBucketView topBucketView;
    PPSkipBucketView bottomBucketView;

    /**
     * currentTab starts at -1, so the first selectTab(initialTab) is never skipped by the equality
     * check.
     */
    private int initialTab = 1;
    private int currentTab = -1;

    @Override
    public String getName() {
        return "HomeView";
    }

    @Override
    public Object getTag() {
        return getName();
    }

    public HomeView(Context context, ViewParam param) {
        super(context, param);
    }

    /**
     * Removes the same three listeners that initView registers, so the event manager stops calling
     * into a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventManager.getInstance().removeListener(4, eventListener);
        EventManager.getInstance().removeListener(4097, eventListener);
        EventManager.getInstance().removeListener(4098, eventListener);
    }
    @Override
    public void initView() {
        setContentView(R.layout.page_home);
        initViews();

        int h = PhoneUtil.dpToPx(4, getContext());
        redEnvelopeDrawable = new RedEnvelopeProgressDrawable();
        redEnvelopeDrawable.setStrokeWidth(h);
        logoView.setBackgroundDrawable(redEnvelopeDrawable);

        firstTabText.setOnClickListener(this);
        secondTabText.setOnClickListener(this);
        headerImage.setOnClickListener(this);

        // The index in each ViewParam is the only difference between the two bucket pages.
        ViewParam param0 = new ViewParam();
        param0.index = 0;
        ViewParam param1 = new ViewParam();
        param1.index = 1;

        topBucketView = (PPSkipBucketView) ViewManager.createView(PPSkipBucketView.class, param0, getContext());
        bottomBucketView = (PPSkipBucketView) ViewManager.createView(PPSkipBucketView.class, param1, getContext());

        // Both pages overlap in the FrameLayout; visibility alone decides which one is seen.
        bucketContainer.addView(topBucketView);
        bucketContainer.addView(bottomBucketView);

        // The initial selection also loads the bottom page, because showSelectedBucket loads any
        // page that is not yet loaded.
        selectTab(initialTab);

        EventManager.getInstance().addListener(4, eventListener);
        EventManager.getInstance().addListener(4097, eventListener);
        EventManager.getInstance().addListener(4098, eventListener);
    }


    @Override
    public void loadData() {
        super.loadData();
        topBucketView.loadData();
        bottomBucketView.loadData();

        redEnvelopeDrawable.onLevelChange(7500);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen resumes only the selected page and pauses the hidden one again.
        showSelectedBucket();
    }

    @Override
    public void onPause() {
        super.onPause();
        topBucketView.onPause();
        bottomBucketView.onPause();
    }

    @Override
    public void onClick(View v) {
        // Clicks that come too fast after the previous one are ignored.
        if (ClickUtil.isFastClick()) return;

        switch (v.getId()) {
            case R.id.header_image:
                ViewGT.openSearch(getController(), null);
                break;

            case R.id.nav_text1:
                // If the login check fails, the tab stays as it was.
                if (UserMgr.checkLogin(getContext(), null)) {
                    selectTab(0);
                }
                break;
            case R.id.nav_text2:
                selectTab(1);
                break;

        }
    }

    /**
     * Event 4 hides the header container when arg1 is 0 and shows it otherwise. Event 4097 reloads
     * both pages. Event 4098 switches to tab 1 and reloads the bottom page; if that page had not
     * been loaded yet, selectTab loads it first, so it is loaded twice.
     */
    EventListener eventListener  = new EventListener() {
        @Override
        public void onEvent(int eventID, int arg1, int arg2, Object obj) {
            switch (eventID) {
                case 4:
                    headerContainer.setVisibility(arg1 == 0 ? View.GONE : View.VISIBLE);
                    break;
                case 4097:
                    topBucketView.loadData();
                    bottomBucketView.loadData();
                    break;
                case 4098:
                    selectTab(1);
                    bottomBucketView.loadData();
                    break;

            }
        }
    };

    private void selectTab(int tab) {
        // Re-selecting the current tab does nothing, including no resume or pause of the pages.
        if (currentTab == tab) return;

        // Values other than 0 and 1 change no styling but are still stored, and showSelectedBucket
        // then shows the bottom page for them.
        if (tab == 0) {
            firstTabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            firstTabText.setTextColor(Color.WHITE);
            secondTabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            secondTabText.setTextColor(0xFFCCCCCC);

        } else if (tab == 1) {
            secondTabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            secondTabText.setTextColor(Color.WHITE);
            firstTabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            firstTabText.setTextColor(0xFFCCCCCC);
        }

        currentTab = tab;

        showSelectedBucket();
    }
    private void showSelectedBucket() {
        final BaseView showBucket, hideBucket;
        if (currentTab == 0) {
            showBucket = topBucketView;
            hideBucket = bottomBucketView;
        } else {
            showBucket = bottomBucketView;
            hideBucket = topBucketView;
        }
        showBucket.setVisibility(View.VISIBLE);
        showBucket.onResume();
        // A page's data is fetched only the first time that page is shown; after that, switching
        // tabs only resumes it.
        if (!showBucket.isLoaded()) {
            showBucket.loadData();
        }
        hideBucket.setVisibility(View.GONE);
        hideBucket.onPause();
    }

    private void initViews() {
        logoView = (ImageView) findViewById(R.id.logo_view);
        loadingView = findViewById(R.id.loading_img);
        headerImage = (ImageView) findViewById(R.id.header_image);
        headerIcon = (ImageView) findViewById(R.id.header_icon);
        firstTabText = (TextView) findViewById(R.id.nav_text1);
        secondTabText = (TextView) findViewById(R.id.nav_text2);
        headerContainer = (LinearLayout) findViewById(R.id.header_container);
        bucketContainer = (FrameLayout) findViewById(R.id.ppskip_frame_layout);
    }

    public void onEmptyHook() {
    }

}

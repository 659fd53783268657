package com.alvivel.android.view.main;

import android.view.View;

import com.alvivel.android.logic.bean.TopicBean;

import org.lorralix.runtime.event.EventListener;

/**
 * Receives the events registered in MainView.initView. Any other code, 4097 included, falls to
 * default and is ignored.
 */
class MainView$1 implements EventListener {

    /**
     * @param arg1 网络状态事件中为网络状态，0 表示没有网络
     */
    @Override
    public void onEvent(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case 4:
                if (mainView.currentTab == MainView$HostTitle.HT_HOME.ordinal()) {
                    // Acts only while the home tab is current.
                    mainView.homeBar.setVisibility(arg1 == 0 ? View.GONE : View.VISIBLE);
                }
                break;

            case 4098:
                if (mainView.currentTab == MainView$HostTitle.HT_MINE.ordinal()) {
                    // Moves the checked tab from the mine tab to the MTN tab.
                    mainView.tabHost.setCheckedTab(MainView$HostTitle.HT_MTN.ordinal());
                }
                break;
            case 327687: {
                try {
                    // The instanceof test already rules out null.
                    if (obj != null && obj instanceof TopicBean) {
                        mainView.showPublishDialog((TopicBean) obj);
                    }
                } catch (Exception e) {
                }
                break;
            }
            default:
                break;
        }

    }

    final MainView mainView;

    MainView$1(MainView mainview) {
        mainView = mainview;

    }
}

package com.alvivel.android.view.main;

import com.alvivel.android.logic.UserMgr;

/**
 * Login callback for the mine-tab gate in showTab. Failure and cancel leave the current tab as it
 * is.
 */
class MainView$2 implements UserMgr.LoginListener {
    final MainView mainView;

    @Override
    public void onLoginSuccess() {
        this.mainView.showTab(MainView$HostTitle.HT_MINE.ordinal(), false);
    }

    @Override
    public void onLoginFailed() {
    }

    @Override
    public void onLoginCancel() {
    }

    MainView$2(MainView mainview) {
        mainView = mainview;
    }
}

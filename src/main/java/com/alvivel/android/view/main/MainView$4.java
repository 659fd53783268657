package com.alvivel.android.view.main;

/**
 * Publish action of the dialog, which starts the video pick flow.
 */
class MainView$4 implements Runnable {
    final MainView mainView;

    @Override
    public void run() {
        mainView.pickVideo();
    }

    MainView$4(MainView mainview) {
        mainView = mainview;
    }
}

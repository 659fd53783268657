package com.alvivel.android.view.main;

/**
 * Runs on the thread started by startWorker, so it must not touch views directly.
 */
class MainView$3 implements Runnable {

    @Override
    public void run() {
    }

    final MainView mainView;

    MainView$3(MainView mainview) {
        mainView = mainview;
    }
}

/*
 * Shows the static splash layout and, two seconds after scheduleLaunch is called, leaves it for
 * either the first-launch video view or the main activity. The delay is a handler message with
 * what 0, which onDestroy removes so a closed splash does not navigate. The choice reads
 * RT.isFirstLaunch and RomUtil.isSpecialRom when the message fires, not when it is scheduled.
 */
package com.alvivel.android.view.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alvivel.android.R;
import com.alvivel.android.activity.MainActivity;
import com.alvivel.android.view.ViewGT;

import org.lorralix.runtime.RT;
import org.lorralix.util.RomUtil;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ViewParam;

public class SplashView extends BaseView {

    public SplashView(Context ctx, ViewParam vp) {
        super(ctx, vp);

    }

    @Override
    public void onCreate() {
        setContentView(R.layout.splash_main);
    }


    public void scheduleLaunch() {
        // In this class nothing navigates until this is called.
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 闪屏关闭后不再跳转
        handler.removeMessages(0);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, so
     * handleMessage runs on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The video is shown only on a first launch on a ROM that RomUtil does not
                    // flag; both paths finish the current activity after starting the next screen.
                    if (RT.isFirstLaunch() && !RomUtil.isSpecialRom()) {
                        ViewGT.startGenericView(getContext(), LauncherVideoView.class, null, ViewGT.animNone, ViewGT.animNone);
                        ((Activity) getContext()).finish();
                    }else {
                        Activity activity = (Activity) SplashView.this.getContext();
                        Intent intent = new Intent();
                        intent.setClass(activity, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.home_enter_anim, R.anim.fade);
                        activity.finish();
                    }
                    break;
            }
        }
    };

    @Override
    public String getViewName() {
        return "SplashView";
    }

    @Override
    public Object getTag() {
        return getViewName();
    }

}

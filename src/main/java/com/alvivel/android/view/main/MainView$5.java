package com.alvivel.android.view.main;

import android.content.Intent;
import android.provider.MediaStore;

import java.util.List;

import org.lorralix.runtime.event.EventManager;
import org.lorralix.view.manager.BaseActivity;
import org.lorralix.view.manager.BaseActivity.PermissionRequestObj;

/**
 * On grant, opens the system video picker with request code 1111. On denial, shows the denied tip.
 */
class MainView$5 extends BaseActivity.PermissionRequestObj {

    @Override
    public void onResult(boolean isOk, List<String> list, BaseActivity.PermissionRequestObj handler) {
        if (isOk) {
            try {
                Intent intent;
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                intent.setType("video/*");
                ba.startActivityForResult(intent, 1111);
                // 2：页面返回结果
                EventManager.getInstance().clearListeners(2);
                EventManager.getInstance().addListener(2, mainView.videoResultListener);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            handler.showPermissionDialog(ba, "相机权限");
        }
    }

    final MainView mainView;
    final BaseActivity ba;

    MainView$5(MainView mainview, List list, BaseActivity baseactivity) {
        super(list);
        mainView = mainview;
        ba = baseactivity;
    }
}

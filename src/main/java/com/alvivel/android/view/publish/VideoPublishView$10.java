package com.alvivel.android.view.publish;

import android.content.Intent;
import android.provider.MediaStore;

import java.util.List;

import org.lorralix.runtime.event.EventManager;
import org.lorralix.view.manager.BaseActivity;

/**
 * Permission callback that opens the system video picker and routes the picker's result to the
 * publish view.
 */
class VideoPublishView$10 extends BaseActivity.PermissionRequestObj {

    BaseActivity  activity;
    VideoPublishView publishView;

    protected VideoPublishView$10() {
        super(null);
    }

    @Override public void onResult(boolean success, List<String> failList,
                            BaseActivity.PermissionRequestObj request) {
        if (success) {
            try {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                intent.setType("video/*");
                // 1111 is the request code that VideoPublishView.eventListener handles.
                this.activity.startActivityForResult(intent, 1111);
                // Clears type-2 listeners first, so exactly one picker listener is registered.
                EventManager.getInstance().removeListeners(2);
                EventManager.getInstance().addListener(2, publishView.eventListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            request.showPermissionDialog(this.activity, "相机权限");
        }
    }
}

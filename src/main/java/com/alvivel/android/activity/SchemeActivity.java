package com.alvivel.android.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import org.lorralix.log.DLOG;
import org.lorralix.runtime.RT;

/**
 * 路由地址
 *
 */
public class SchemeActivity extends FragmentActivity {

    /**
     * 处理routed过来的链接跳转
     */
    private void handleIntent(Intent intent) {

        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                DLOG.log("link", "link:" + uri.toString());
                String linkUrl = uri.toString();
                if (linkUrl.indexOf("hhfp://") != -1) {
                    RT.pendingLink = linkUrl
                            .substring("hhfp://".length());
                }
            }
            // Splash is started even when the intent has no data, so any launch through this
            // activity shows the normal startup path.
            Intent schemeIntent = new Intent();
            schemeIntent.setClass(SchemeActivity.this, SplashActivity.class);
            schemeIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(schemeIntent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The intent is handled before super.onCreate, so the activity finishes at once and shows
        // no content.
        handleIntent(getIntent());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance receives the new intent here; getIntent would still return the old
        // one.
        handleIntent(intent);
    }
}

/*
 * Plays a bundled raw video on a TextureView as a splash screen, with a skip text that opens the
 * main activity and finishes this one. loadData creates and prepares the MediaPlayer and installs
 * the surface listener. The player draws nothing until the TextureView reports its texture
 * available and the listener hands it a Surface. Pause and resume follow the host lifecycle. The
 * player is released either when the texture is destroyed while it is playing or when the view is
 * detached, whichever comes first, and the field is then set to null.
 */
package com.alvivel.android.view.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.activity.MainActivity;

import java.io.IOException;

import org.lorralix.runtime.RT;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.GenericActivity;
import org.lorralix.view.manager.ViewParam;

public class LauncherVideoView extends BaseView implements View.OnClickListener {

    /**
     * Created in loadData and set to null once released; onPause and onResume wrap their calls in
     * try blocks, so a null player there ends in the catch.
     */
    MediaPlayer mediaPlayer;

    private TextView skipButton;
    private TextureView textureView;

    /**
     * The texture becoming available, not loadData, decides when the player has somewhere to draw
     * its frames.
     */
    TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {

            // MediaPlayer takes a Surface, not a SurfaceTexture, so the texture is wrapped first;
            // this expects mediaPlayer to exist already, which loadData ensures by creating it in
            // the same call that installs this listener.
            final Surface surface = new Surface(surfaceTexture);

            mediaPlayer.setSurface(surface);

        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {

            try {
                // Only a playing player is stopped and released here; a paused one is left for
                // onDetachedFromWindow.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } catch (Exception e) {
            }


            // Returning false tells TextureView not to release the SurfaceTexture itself.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

        }
    };


    public LauncherVideoView(Context ctx, ViewParam vp) {
        super(ctx, vp);
    }

    @Override
    public void onCreate() {
        setContentView(R.layout.splash_launchervideo);
        initViews();

        skipButton.setOnClickListener(this);

        ((GenericActivity) getContext()).setBackPressedProxy(new GenericActivity.BackPressedProxy() {
            @Override
            public boolean onBackPressed() {
                return false;
            }
        });

    }

    @Override
    public void loadData() {
        super.loadData();

        // Builds an android.resource URI from the package name and the raw resource id, a form
        // MediaPlayer accepts for a bundled file.
        Uri uri = Uri.parse("android.resource://" + RT.application.getPackageName() + "/" + R.raw.ylq_mp4);

        textureView.setSurfaceTextureListener(surfaceListener);


        mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setDataSource(getContext(), uri);
            // prepare() is synchronous and blocks until the file is ready; an IOException leaves
            // the player unprepared and is only printed.
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    mediaPlayer.start();
                    mediaPlayer.setLooping(true);

                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    private void initViews() {
        skipButton = (TextView) findViewById(R.id.user_skip_text2);
        textureView = (TextureView) findViewById(R.id.surface);
    }

    @Override
    public String getViewName() {
        return "LauncherVideoView";
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        try {
            // A playing player is stopped, and any player is released, for when the view is
            // detached first. Nulling the field makes the other branch skip it.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
        }


    }

    boolean wasPlaying = false;

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Starts playback on every resume; if the player is null or already released, the
            // exception is swallowed.
            mediaPlayer.start();
        } catch (Exception e) {
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (mediaPlayer.isPlaying()) {
                wasPlaying = true;
                mediaPlayer.pause();
            }
        } catch (Exception e) {
        }


    }

    @Override
    public Object getTag() {
        return getViewName();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_skip_text2: {
                Activity activity = (Activity) this.getContext();
                Intent intent = new Intent();
                intent.setClass(activity, MainActivity.class);
                // REORDER_TO_FRONT brings an existing MainActivity instance forward instead of
                // stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);

                // The transition override follows startActivity so that it applies to this launch.
                activity.overridePendingTransition(R.anim.home_enter_anim, R.anim.fade);
                activity.finish();
            }
            break;
        }
    }
}

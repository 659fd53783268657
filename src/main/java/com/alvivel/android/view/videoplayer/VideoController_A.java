/*
 * Configures the shared media controller with layout A and keeps a handle on that layout's
 * right-hand group so other views can move it.
 */
package com.alvivel.android.view.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alvivel.android.R;

/**
 * The feed player's controller (layout A): a bottom bar whose right group (total time, speed, full
 * page) is rightView, which VideoHeader pulls in for portrait videos by its right margin.
 */
public class VideoController_A extends MediaController {

    public View rightView;

    public VideoController_A(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.layout_video_controller_a);
        // Looked up after super returns with layout A; findViewById gives null if that layout has
        // no controller_right_layout.
        rightView = findViewById(R.id.controller_right_layout);
    }

    /**
     * Brings the controls up for the usual timeout, e.g. when Back is pressed in full page.
     */
    public void showController() {
        show(DEFAULT_TIMEOUT);
    }
}

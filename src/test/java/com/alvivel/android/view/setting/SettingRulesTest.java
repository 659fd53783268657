/*
 * Checks the video auto-play setting. Each of three options, picked on a new
 * SettingVideoAutoPlayView, must be the only one selected, shown by a SettingView opened once at
 * the start, and saved so that a reload of VideoAutoPlayConfig returns it. An unknown stored
 * number falls back to any network, and no server or login is used.
 */
package com.alvivel.android.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.logic.VideoAutoPlayConfig;
import com.alvivel.android.logic.VideoAutoPlayConfig.Config;
import com.alvivel.android.view.ScreenHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.runtime.PreferenceHelper;
import org.lorralix.view.manager.ViewParam;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingRulesTest {

    /** The choice is selected alone, saved, shown by an open SettingView and selected again on reopening. */
    @Test
    public void autoPlayChoicesAreKept() {
        // The description view of this first SettingView is kept and reread after each choice, so
        // the open page must pick up changes without being reopened.
        TextView desc = (TextView) ScreenHost.open(SettingView.class, new ViewParam("设置"))
                .findViewById(R.id.setting_video_auto_play_desc);
        int[] options = {R.id.option_wifi_only, R.id.option_not_play, R.id.option_any_net};
        // options and chosen pair by index.
        Config[] chosen = {Config.ONLYWIFI, Config.NOTPLAY, Config.ANYNET};
        for (int i = 0; i < options.length; i++) {
            Activity a = ScreenHost.open(SettingVideoAutoPlayView.class, new ViewParam());
            a.findViewById(options[i]).performClick();
            for (int o : options) {
                assertEquals(o == options[i], a.findViewById(o).isSelected());
            }
            assertEquals(chosen[i].getDes(), desc.getText().toString());
            // loadConfig rereads the stored value, so the mode is checked from storage and not
            // only from memory.
            VideoAutoPlayConfig.getInstance().loadConfig();
            assertEquals(chosen[i], VideoAutoPlayConfig.getInstance().getMode());
            if (i == 0) {
                assertTrue(ScreenHost.open(SettingVideoAutoPlayView.class, new ViewParam())
                        .findViewById(R.id.option_wifi_only).isSelected());
            }
        }
        PreferenceHelper.getInstance().setInt("VideoAutoPlayConfig", 7); // unknown: any network
        // The commit comes before loadConfig so that the reload reads 7.
        PreferenceHelper.getInstance().commit();
        VideoAutoPlayConfig.getInstance().loadConfig();
        assertEquals(Config.ANYNET, VideoAutoPlayConfig.getInstance().getMode());
    }
}

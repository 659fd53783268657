package com.alvivel.android.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.logic.VideoAutoPlayConfig;
import com.alvivel.android.logic.VideoAutoPlayConfig.Config;
import com.alvivel.android.logic.bean.UpdateBean;
import com.alvivel.android.view.ScreenHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.runtime.PreferenceHelper;
import org.lorralix.view.manager.ViewParam;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingRulesTest {

    /** The choice is selected alone, saved, shown by an open SettingView and selected again on reopening. */
    @Test
    public void autoPlayChoicesAreKept() {
        TextView desc = (TextView) ScreenHost.open(SettingView.class, new ViewParam("设置"))
                .findViewById(R.id.setting_video_auto_play_desc);
        int[] options = {R.id.option_wifi_only, R.id.option_not_play, R.id.option_any_net};
        Config[] chosen = {Config.ONLYWIFI, Config.NOTPLAY, Config.ANYNET};
        for (int i = 0; i < options.length; i++) {
            Activity a = ScreenHost.open(SettingVideoAutoPlayView.class, new ViewParam());
            a.findViewById(options[i]).performClick();
            for (int o : options) {
                assertEquals(o == options[i], a.findViewById(o).isSelected());
            }
            assertEquals(chosen[i].getDes(), desc.getText().toString());
            VideoAutoPlayConfig.getInstance().loadConfig();
            assertEquals(chosen[i], VideoAutoPlayConfig.getInstance().getMode());
            if (i == 0) {
                assertTrue(ScreenHost.open(SettingVideoAutoPlayView.class, new ViewParam())
                        .findViewById(R.id.option_wifi_only).isSelected());
            }
        }
        PreferenceHelper.getInstance().setInt("VideoAutoPlayConfig", 7); // unknown: any network
        PreferenceHelper.getInstance().commit();
        VideoAutoPlayConfig.getInstance().loadConfig();
        assertEquals(Config.ANYNET, VideoAutoPlayConfig.getInstance().getMode());
    }

    static UpdateBean bean(String current, String must) throws Exception {
        return new UpdateBean().parse(new JSONObject().put("androidcurrentversion", current)
                .put("androidmustrequiredversion", must).put("androiddownloadurl", "http://x/a.apk"));
    }

    /** Installed: 1.0.0 (code 10000). Newer only when higher; forced while the required one is not lower. */
    @Test
    public void updateCheckComparesVersions() throws Exception {
        Activity a = ScreenHost.open(AboutView.class, new ViewParam()); // the runtime knows the installed version
        assertFalse(bean("1.0.0", "").hasUpdate);
        assertFalse(bean("0.9.12", "").hasUpdate);
        assertFalse(bean("abc", "").hasUpdate);
        assertTrue(bean("1.0.10", "").hasUpdate);
        assertFalse(bean("1.0.1", "0.9.0").forceUpdate);
        UpdateBean forced = bean("1.1.0", "1.0.0");
        assertTrue(forced.hasUpdate && forced.forceUpdate);

        UpdateBean.showUpdateDialog(a, forced);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_common_close).getVisibility());

        UpdateBean.saveUpdateInfo(forced); // kept while newer than the installed one
        assertEquals("1.1.0", UpdateBean.loadUpdateInfo().currentVersion);
        UpdateBean.saveUpdateInfo(bean("1.0.0", ""));
        assertNull(UpdateBean.loadUpdateInfo());
        assertEquals("", PreferenceHelper.getInstance().getString("versionupdateinfo", null));
    }
}

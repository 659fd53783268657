package com.alvivel.android.view.user;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.bean.UserBean;
import com.alvivel.android.view.ScreenHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.runtime.RT;
import org.lorralix.view.manager.GenericActivity;
import org.lorralix.view.manager.ViewParam;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserinfoViewTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
        ScreenHost.login(server, "13900000072");
    }

    @After
    public void stop() {
        UserMgr.getInstance().logout();
        server.stop();
    }

    @Test
    public void showsTheServersUserAndFollowCountsAFan() throws Exception {
        UserBean idOnly = new UserBean();
        idOnly.id = 2;
        ViewParam param = new ViewParam("");
        param.data = idOnly;
        GenericActivity activity = ScreenHost.open(UserinfoView.class, param);
        final TextView name = (TextView) activity.findViewById(R.id.userinfo_name);
        final TextView fans = (TextView) activity.findViewById(R.id.userinfo_fans_count);
        final TextView follow = (TextView) activity.findViewById(R.id.userinfo_follow_btn);
        ScreenHost.waitFor(() -> "Luna Park".equals(name.getText().toString()));
        int before = Integer.parseInt(fans.getText().toString().split(" ")[1]);

        follow.performClick();
        ScreenHost.waitFor(() -> RT.getString(R.string.userinfo_followed).equals(follow.getText().toString()));
        assertEquals(RT.getString(R.string.fans) + " " + (before + 1), fans.getText().toString());
    }
}

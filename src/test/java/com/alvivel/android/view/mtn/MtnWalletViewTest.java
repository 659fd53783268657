/*
 * Opens the MTN wallet for the seeded user and checks two things: that the total counts only mined
 * income, and that the income filter narrows the bill list. With bills of +3.5 and -5, the total
 * shows 3.5 rather than -1.5. The list holds 2 bills before filtering and 1 after.
 */
package com.alvivel.android.view.mtn;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.view.ScreenHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.view.manager.GenericActivity;
import org.lorralix.view.manager.ViewParam;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MtnWalletViewTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
        ScreenHost.login(server, "13800000001"); // seeded user 1: bills +3.5 and -5
    }

    @After
    public void stop() {
        UserMgr.getInstance().logout();
        server.stop();
    }

    @Test
    public void showsMinedTotalAndFiltersBillsByIncome() throws Exception {
        GenericActivity activity = ScreenHost.open(MtnWalletView.class, new ViewParam("MTN钱包"));
        final TextView total = (TextView) activity.findViewById(R.id.wallet_total);
        final MtnWalletView wallet = (MtnWalletView) activity.getTopView();
        // Both conditions are awaited together, since one being ready does not imply the other is.
        ScreenHost.waitFor(() -> "3.5".equals(total.getText().toString()) && wallet.billView.adapter.getCount() == 2);

        activity.findViewById(R.id.wallet_filter_income).performClick();
        // Read without waiting, so the filter acts on the bills the view already holds.
        assertEquals(1, wallet.billView.adapter.getCount());
    }
}

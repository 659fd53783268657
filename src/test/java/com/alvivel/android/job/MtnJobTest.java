/*
 * Walks the MTN view's task list and its entry points against a stub server, logged in. Row 3 of
 * the task list must go from "去阅读" to "已完成" after the sign button's web page is visited and the
 * tab is reloaded. The wallet must then show a total of 4.5 with three bills, the newest being the
 * task's 1.0 reward. Last, the vip button opens MtnMallWebView, and that view's title button opens
 * MtnExchangeView. Screens are opened and left through main's top view and onBackPressed, in
 * sequence.
 */
package com.alvivel.android.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvivel.android.AppStart;
import com.alvivel.android.R;
import com.alvivel.android.activity.MainActivity;
import com.alvivel.android.logic.bean.MtnBillBean;
import com.alvivel.android.view.ScreenHost;
import com.alvivel.android.view.main.MainView;
import com.alvivel.android.view.main.MtnView;
import com.alvivel.android.view.main.MtnViewTest;
import com.alvivel.android.view.mtn.MtnBillInnerView;
import com.alvivel.android.view.mtn.MtnExchangeView;
import com.alvivel.android.view.mtn.MtnMallWebView;
import com.alvivel.android.view.mtn.MtnWalletView;
import com.alvivel.android.view.web.GeneralWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.RDBaseAdapter;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MtnJobTest {

    StubServer server;
    /**
     * Kept as a field so tearDown can hand it to MtnViewTest.forget; it stays null if the test
     * fails before it is assigned.
     */
    MtnView mtn;

    @Before
    public void setUp() throws Exception {
        server = AppStart.server();
    }

    @After
    public void tearDown() {
        MtnViewTest.forget(mtn);
        server.stop();
    }

    @Test
    public void readingTheStrategyCompletesItsTaskAndPaysIntoTheBill() throws Exception {
        MainActivity main = AppStart.launch();
        ScreenHost.login(server, "13800000001");
        MainView mainView = AppStart.mainView(main);
        // The tab whose id is tabhost_nav_discover_item is the one that shows mainView.mtnView.
        View mtnTab = mainView.findViewById(R.id.tabhost_nav_discover_item);
        mtnTab.performClick();
        mtn = mainView.mtnView;
        ListView tasks = (ListView) mtn.findViewById(R.id.vc_mtn_active_list);
        // Waits for exactly four tasks; the reading task is the one at index 3.
        ScreenHost.waitFor(() -> tasks.getAdapter().getCount() == 4);
        assertEquals("去阅读", taskAction(tasks, 3));

        // 签到 opens the MTN strategy, which reports "mtnmanual" to the server
        ScreenHost.clickLater();
        mtn.findViewById(R.id.vc_main_ftab_sign_btn).performClick();
        // The sign button opens a GeneralWebView, and onBackPressed leaves it again.
        assertTrue(main.getTopView() instanceof GeneralWebView);
        main.onBackPressed();
        // a quick second tap on the shown tab reloads it
        ScreenHost.clickLater();
        mtnTab.performClick();
        mtnTab.performClick();
        // After the reload, row 3's action label has to read "已完成".
        ScreenHost.waitFor(() -> "已完成".equals(taskAction(tasks, 3)));

        ScreenHost.clickLater();
        mtn.findViewById(R.id.vc_main_ftab_wallet_btn).performClick();
        MtnWalletView wallet = (MtnWalletView) main.getTopView();
        TextView total = (TextView) wallet.findViewById(R.id.wallet_total);
        MtnBillInnerView bills = ReflectionHelpers.getField(wallet, "billView");
        RDBaseAdapter<ListStateItem> billAdapter = ReflectionHelpers.getField(bills, "adapter");
        // Waits for both the total and the bill count, which must each reach their expected values
        // before the newest bill is read.
        ScreenHost.waitFor(() -> "4.5".equals(total.getText().toString()) && billAdapter.getCount() == 3);
        // Index 0 of the bill adapter is the newest bill; its mtn value is compared with a
        // tolerance of 0.001.
        MtnBillBean newest = (MtnBillBean) billAdapter.getItem(0).data;
        assertEquals("完成任务：阅读 MTN 攻略", newest.memo);
        assertEquals(1.0f, newest.mtn, 0.001f);

        // 会员 opens the MTN mall, whose title button lists the exchanges
        main.onBackPressed();
        ScreenHost.clickLater();
        mtn.findViewById(R.id.vc_main_ftab_vip_btn).performClick();
        assertTrue(main.getTopView() instanceof MtnMallWebView);
        ScreenHost.clickLater();
        // The title button is looked up on the mall view, which is the current top view.
        main.getTopView().findViewById(R.id.web_title_right_button).performClick();
        assertTrue(main.getTopView() instanceof MtnExchangeView);
    }

    /**
     * Builds a fresh row through the adapter with a null convertView instead of reading on-screen
     * children, so it also works for rows not laid out yet. It returns the text of that row's
     * mtn_task_item_action label.
     */
    static String taskAction(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        View row = adapter.getView(position, null, list);
        return ((TextView) row.findViewById(R.id.mtn_task_item_action)).getText().toString();
    }
}

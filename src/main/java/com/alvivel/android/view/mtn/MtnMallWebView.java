/*
 * Adds a title-bar button to a general web view that opens the exchange screen through the view's
 * controller. onInitView configures titleRightButton only after the parent's setup, and taps that
 * ClickUtil reports as fast repeats are ignored.
 */
package com.alvivel.android.view.mtn;

import android.content.Context;
import android.view.View;

import com.alvivel.android.view.ViewGT;
import com.alvivel.android.view.web.GeneralWebView;

import org.lorralix.util.ClickUtil;
import org.lorralix.view.manager.ViewParam;

public class MtnMallWebView extends GeneralWebView {

    public MtnMallWebView(Context context, ViewParam viewParam) {
        super(context, viewParam);
    }


    @Override
    public String getViewName() {
        return "MtnMallWebView";
    }

    @Override
    public Object getTag() {
        return getViewName();
    }

    @Override
    public void onInitView() {
        super.onInitView();
        // This runs after super.onInitView, so the parent setup comes before the button's text,
        // visibility and listener are set.
        titleRightButton.setText("兑换记录");
        titleRightButton.setVisibility(VISIBLE);
        titleRightButton.setOnClickListener(new ExchangeClickListener());
    }

    class ExchangeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Taps flagged as too quick after a previous one return early, so the exchange screen
            // is not opened repeatedly.
            if (ClickUtil.isFastClick()) return;
            ViewGT.openMtnExchange(getController());
        }

    }
}

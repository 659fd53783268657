/*
 * Builds the MTN wallet page: a header with totals from API_Active.getActiveInfo and a bill list
 * hosted as a child view. onCreate creates MtnBillInnerView through ViewManager and adds it to a
 * FrameLayout, so this view must forward loadData, onShow, onHide and onDestroy to it.
 * activeResponse parses the reply into an ActiveBean and hands it to showMine. The filter buttons
 * map by array position to filterType, and a change is passed to the bill view and mirrored in the
 * buttons' selected state.
 */
package com.alvivel.android.view.mtn;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.logic.api.API_Active;
import com.alvivel.android.logic.bean.ActiveBean;
import com.alvivel.android.view.ViewGT;

import org.json.JSONObject;
import org.lorralix.http.JSONResponse;
import org.lorralix.util.ClickUtil;
import org.lorralix.util.StringUtil;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ViewManager;
import org.lorralix.view.manager.ViewParam;

/**
 * MTN钱包（须登录）：头部是服务器给出的我的 MTN（累计收益、昨日收益、排名），
 * 下面是流水（MtnBillInnerView），可按全部、收入、支出筛选；另有兑换记录和 MTN 商城的入口。
 */
public class MtnWalletView extends BaseView implements View.OnClickListener {

	private TextView totalText;
	private TextView yesterdayText;
	private TextView rankText;
	/**
	 * Array order sets the filter number: all 0, income 1, expense 2, and it has to match
	 * MtnBillInnerView.setFilterType.
	 */
	private TextView[] filterButtons;
	private FrameLayout billContainer;

	MtnBillInnerView billView;

	/** 当前筛选：0 全部，1 收入，2 支出（同 MtnBillInnerView.setFilterType） */
	int filterType = 0;

	public MtnWalletView(Context context, ViewParam param) {
		super(context, param);
	}

	@Override
	public String getViewName() {
		return "MtnWalletView";
	}

	@Override
	public void onCreate() {
		setContentView(R.layout.view_mtn_wallet);
		totalText = (TextView) findViewById(R.id.wallet_total);
		yesterdayText = (TextView) findViewById(R.id.wallet_yesterday);
		rankText = (TextView) findViewById(R.id.wallet_rank);
		billContainer = (FrameLayout) findViewById(R.id.wallet_bills);
		filterButtons = new TextView[] { (TextView) findViewById(R.id.wallet_filter_all),
				(TextView) findViewById(R.id.wallet_filter_income), (TextView) findViewById(R.id.wallet_filter_expense) };
		((TextView) findViewById(R.id.titlebar_title_tv)).setText(viewParam != null ? viewParam.title : null);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.wallet_exchange).setOnClickListener(this);
		findViewById(R.id.wallet_shop).setOnClickListener(this);
		for (TextView b : filterButtons) {
			b.setOnClickListener(this);
		}

		// 流水列表内嵌在本页里，没有自己的头部留白
		ViewParam billParam = new ViewParam();
		// The bill view is created by hand rather than opened as a page, which is why the
		// lifecycle calls below are forwarded to it.
		billView = (MtnBillInnerView) ViewManager.createView(MtnBillInnerView.class, billParam, getContext());
		billView.setParentView(this);
		billContainer.addView(billView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// filterType starts at 0, so the all button is the one selected at first.
		showFilter();
	}

	@Override
	public void loadData() {
		API_Active.getActiveInfo(activeResponse);
		// The header request and the first bill load start together; the header fills in whenever
		// its response arrives.
		billView.firstLoad();
		super.loadData();
	}

	@Override
	public void onShow() {
		super.onShow();
		// Skips onShow when the bill view already counts as shown, so it is not shown twice.
		if (!billView.isViewShown()) {
			billView.onShow();
		}
	}

	@Override
	public void onHide() {
		super.onHide();
		billView.onHide();
	}

	@Override
	public void onDestroy() {
		// The child is destroyed before this view's own teardown runs.
		billView.onDestroy();
		super.onDestroy();
	}

	JSONResponse activeResponse = new JSONResponse() {
		@Override
		public void onResponse(JSONObject json, int errno, String errmsg, boolean fromCache) {
			// A failed or empty response leaves the header texts as they were.
			if (errno == 0 && json != null) {
				showMine(new ActiveBean().parseJson(json));
			}
		}
	};

	void showMine(ActiveBean active) {
		totalText.setText(StringUtil.formatAmount(active.mtnGetTotal));
		yesterdayText.setText(StringUtil.formatAmount(active.lastMtn));
		// A rank of 0 or below shows "-"; a rank of 12 shows "12".
		rankText.setText(active.mtnRank > 0 ? String.valueOf(active.mtnRank) : "-");
	}

	private void showFilter() {
		for (int i = 0; i < filterButtons.length; i++) {
			filterButtons[i].setSelected(i == filterType);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			close();
			break;
		case R.id.wallet_exchange:
			if (!ClickUtil.isFastClick()) {
				ViewGT.openMtnExchange(getController());
			}
			break;
		case R.id.wallet_shop:
			if (!ClickUtil.isFastClick()) {
				ViewGT.openMtnShop(getController());
			}
			break;
		case R.id.wallet_filter_all:
		case R.id.wallet_filter_income:
		case R.id.wallet_filter_expense:
			for (int i = 0; i < filterButtons.length; i++) {
				// Tapping the filter already selected does nothing, so the bill list is not
				// reloaded.
				if (filterButtons[i] == v && filterType != i) {
					filterType = i;
					billView.setFilterType(i);
					showFilter();
				}
			}
			break;
		default:
			break;
		}
	}
}

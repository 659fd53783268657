/*
 * Builds the personal-center screen: a list with a points header on top, menu rows split by
 * separators, and a blank footer. createView inflates the layout, wires the listeners, fills
 * menuItems with one entry per MineMenuType, and subscribes to events 4097 and 4099. loadData
 * relies on that setup, because it reads header and looks up menuItems by enum ordinal. It refills
 * the adapter with a fixed subset of the rows, then fetches profit asynchronously and updates the
 * header when the call succeeds. onHide and onShow share pendingRefresh so that user info is
 * refreshed again when the view comes back.
 */
package com.alvivel.android.view.main;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alvivel.android.R;
import com.alvivel.android.adapter.MineAdapter;
import com.alvivel.android.adapter.MineAdapter.MineMenuObj;
import com.alvivel.android.adapter.MineAdapter.MineMenuObj.MineMenuType;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.api.API_Order;
import com.alvivel.android.logic.bean.MtnProfit;
import com.alvivel.android.view.ViewGT;
import com.alvivel.android.view.header.MineHeader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.http.JSONResponse;
import org.lorralix.runtime.RT;
import org.lorralix.runtime.event.EventListener;
import org.lorralix.runtime.event.EventManager;
import org.lorralix.util.ClickUtil;
import org.lorralix.util.PhoneUtil;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ViewParam;

//个人中心 - 主界面
public class MineView extends BaseView implements View.OnClickListener , android.widget.AdapterView.OnItemClickListener{
	
	// ===========================================================
	// Fields
	// ===========================================================
	private View headerBar;
	private LinearLayout toolbarLayout;
	private ImageView settingsButton;
	private ImageView messageButton;
	private ListView listView;
	MineHeader header;

	private View emptyView;
	/**
	 * One adapter instance for the view's lifetime: createView attaches it to the list and each
	 * loadData clears and refills it.
	 */
	MineAdapter adapter = new MineAdapter(getContext());
	/**
	 * Indexed by MineMenuType ordinal, which holds because buildMenuItems appends exactly one
	 * entry per enum value in values() order.
	 */
	ArrayList<MineMenuObj> menuItems = new ArrayList<MineAdapter.MineMenuObj>();
	// ===========================================================
	// Constructors
	// ===========================================================

	public MineView(Context context, ViewParam param) {
		super(context, param);
	}

	/** 获得组建实例 */
	private void findViews() {
		listView = (ListView) findViewById(R.id.listView);

		headerBar = findViewById(R.id.header);
		settingsButton = (ImageView) findViewById(R.id.settingsButton);
		messageButton = (ImageView) findViewById(R.id.messageButton);

		emptyView = findViewById(R.id.emptyView);
		
		toolbarLayout = (LinearLayout) findViewById(R.id.toolbarLayout);

	}
	
	//构建ListItem选项
	private void buildMenuItems() {
		// Every type gets an entry, including types with no case, which get an empty name and icon
		// 0, so list index always equals ordinal.
		for (MineMenuType itemType : MineMenuType.values()) {
			String name = "";
			int icon = 0;
			switch (itemType) {
			case type_MtnWallet:
				name = RT.getString(R.string.MineView_itemName_mtnWallet);
				icon = R.drawable.img_mine_item_mtnwallet;
				break;
			case type_myPublish:
				name = RT.getString(R.string.MineView_itemName_myPublish);
				icon = R.drawable.img_mine_item_mypublish;
				break;
			case type_myLike:
				name = RT.getString(R.string.MineView_itemName_mylike);
				icon = R.drawable.img_mine_item_mylike;
				break;
			case type_myGame:
				name = RT.getString(R.string.MineView_itemName_mygame);
				icon = R.drawable.img_mine_item_mygame;
				break;
			case type_exchange:
				name = RT.getString(R.string.MineView_itemName_exchange);
				icon = R.drawable.img_mine_item_exchange;
				break;
			case type_motionAuth:
				name = RT.getString(R.string.MineView_itemName_motionAuth);
				icon = R.drawable.img_mine_item_motion_auth;
				break;
			case type_invitation:
				name = RT.getString(R.string.MineView_itemName_invitation);
				icon = R.drawable.img_mine_item_invitation;
				break;
			case type_help:
				name = RT.getString(R.string.MineView_itemName_help);
				icon = R.drawable.img_mine_item_help;
				break;
			}
			MineMenuObj item = new MineMenuObj(name,icon,0, itemType);
			menuItems.add(item);
		}
	}
	
	@Override
	public void loadData() {
		super.loadData();

		// Shows the points already held in profit straight away; on the first load that is a fresh
		// MtnProfit, until the network reply replaces it.
		header.setData(profit.getPoints() , 0, null);

		adapter.clear();
		// 分隔项(state 1),同一实例重复使用
		ListStateItem space = new ListStateItem(null, 1);
		space.state = 1;
		// Rows with state 0 are the only ones onItemClick acts on. The adapter order is wallet,
		// separator, publish, like, exchange, separator, help; myGame, motionAuth and invitation
		// are built but not shown.
		adapter.addItem(new ListStateItem(menuItems.get(MineMenuType.type_MtnWallet.ordinal()), 0));
		adapter.addItem(space);
		adapter.addItem(new ListStateItem(menuItems.get(MineMenuType.type_myPublish.ordinal()), 0));
		adapter.addItem(new ListStateItem(menuItems.get(MineMenuType.type_myLike.ordinal()), 0));
		adapter.addItem(new ListStateItem(menuItems.get(MineMenuType.type_exchange.ordinal()), 0));
		adapter.addItem(space);
		adapter.addItem(new ListStateItem(menuItems.get(MineMenuType.type_help.ordinal()), 0));
		adapter.notifyDataSetInvalidated();
		// Asks for fresh user info on every load, alongside the profit request below.
		UserMgr.getInstance().refreshUserInfo();
		API_Order.getMtnProfit(new JSONResponse() {

			@Override
			public void onResponse(JSONObject json, int code, String msg, boolean cache) {
				// Only code 0 updates the profit; on any other code the header keeps the points it
				// already shows.
				if (code == 0) {

					JSONArray array = json.optJSONArray("list");
					// Replaces the shared field, so the next loadData shows these points before
					// its own request returns.
					profit = new MtnProfit().fromJson(array);
					
					header.setData(profit.getPoints() , 0, null);
				}

			}
		});

	}
	/**
	 * Shared between loadData's immediate header fill and the response callback.
	 */
	MtnProfit profit = new MtnProfit();


	@Override
	public String getViewName() {
		return "MineView";
	}

	@Override
	public void onShow() {
		super.onShow();
		// Consumes the flag set by onHide, so user info is refreshed once per return; the first
		// show does nothing because the flag starts false.
		if (pendingRefresh) {
			pendingRefresh = false;
			UserMgr.getInstance().refreshUserInfo();
		}
	}

	@Override
	public void onHide() {
		super.onHide();

		pendingRefresh = true;

	}

	/**
	 * Set on every hide and cleared on the next show.
	 */
	boolean pendingRefresh = false;

	@Override
	public Object getTag() {
		return getViewName();
	}

	/** 刷新当前页面 */
	public void refresh() {
		// loadData runs only when ClickUtil.canClick() returns true; otherwise the list is left as
		// it is.
		if (ClickUtil.canClick()) {
			loadData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settingsButton:
			ViewGT.openSetting(getController());//系统设置界面
			break;
		}
	}

	//系统广播事件监听
	EventListener eventListener = new EventListener() {
		@Override
		public void onEvent(int eventCode, int arg1, int arg2, Object obj) {
			switch (eventCode) {
			// Both codes clear the header's data and redraw the rows.
			case 4097: 
			case 4099:
				header.setData(null , 0, null);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removes the listeners added in createView so EventManager no longer holds this view.
		EventManager.getInstance().removeListener(4097, eventListener);
		EventManager.getInstance().removeListener(4099, eventListener);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Uses the parent's adapter because the list wraps ours with the header and footer, so
		// position counts the header: position 1 maps to the wallet row.
		ListStateItem item = (ListStateItem) parent.getAdapter().getItem(position);
		// Rejects header and footer (no item data) and separators (null data, state 1).
		if(item == null || item.data == null || item.state != 0){
			return;
		}
		MineMenuObj object = (MineMenuObj) item.data;
		// Types without a case, such as motionAuth and invitation, fall to default and do nothing.
		switch (object.type) {
		case type_MtnWallet:
			ViewGT.openMtnWallet(getController());//跳转马币钱包界面
			break;
		case type_myPublish:
			ViewGT.openMyPublish(getController());//跳转我的发布界面
			break;
		case type_myLike:
			ViewGT.openMyLikes(getController());//跳转我的收藏界面
			break;
		case type_myGame:
			ViewGT.openMyGames(getController());//跳转我的游戏界面
			break;
		case type_exchange:
			ViewGT.openMtnExchange(getController());//跳转兑换页面
			break;
		case type_help:
			ViewGT.openHelp(getController());//跳转帮助界面
			break;

		default:
			break;
		}
		
	}

	@Override
	public void createView() {
		setContentView(R.layout.view_mine);

		findViews();

		messageButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);
		messageButton.setVisibility(View.GONE);
		listView.setOnItemClickListener(this);
		// Header must exist before loadData, which calls setData on it.
		header = new MineHeader(getContext());
		// Header and footer are added before setAdapter, which older Android versions require.
		listView.addHeaderView(header);
		
		View footer = new View(getContext());
		// A blank 60dp footer gives the last row some space below it.
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				PhoneUtil.dipToPx(60.0F, getContext())));
		listView.addFooterView(footer);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(scrollListener);
		
		// Runs once per createView; loadData depends on the entries it appends.
		buildMenuItems();
		
		EventManager.getInstance().addListener(4097, eventListener);
		EventManager.getInstance().addListener(4099, eventListener);


	}
	/**
	 * Both callbacks are empty, so scrolling does no work here.
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView arg0, int arg1) {
		}

		@Override
		public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
		}
	};
}

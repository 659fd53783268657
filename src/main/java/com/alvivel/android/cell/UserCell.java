/*
 * Renders one user row in a list and lets the viewer follow or unfollow that user. setData unwraps
 * a ListStateItem holding a UserBean. It fills the avatar, the nickname (highlighted with the
 * keyword from setLightKeyword), the badge, the level text and the signature, then draws the
 * follow button from the user's follow state. Tapping the button passes a fast-click check into
 * requestFollow. On success, that method updates the bean's follow state and fan count, redraws
 * the button and broadcasts the change through EventManager.
 */
package com.alvivel.android.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.alvivel.android.R;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.api.API_User;
import com.alvivel.android.logic.bean.UserBean;
import com.alvivel.android.logic.bean.UserBean.UserState;

import org.json.JSONObject;
import org.lorralix.adapter.LightKeywordCell;
import org.lorralix.adapter.ListCell;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.RDBaseAdapter;
import org.lorralix.http.JSONResponse;
import org.lorralix.net.Network;
import org.lorralix.net.Network.NetworkMode;
import org.lorralix.runtime.RT;
import org.lorralix.runtime.event.EventManager;
import org.lorralix.util.ClickUtil;
import org.lorralix.util.StringUtil;
import org.lorralix.widget.ToastHelper;

public class UserCell extends LinearLayout implements LightKeywordCell,
		ListCell {

	ViewGroup container;

	UserBean user;

	RDBaseAdapter adapter;

	int position;

	ListStateItem listItem;

	private FrescoImageView avatarImage;
	private ImageView badgeImage;
	private TextView followText;
	private RelativeLayout followLayout;
	private TextView nameText;
	private TextView fansText;
	private TextView signText;

	public UserCell(Context context) {
		super(context);
		init();
	}

	private void findViews() {
		avatarImage = (FrescoImageView) findViewById(R.id.icon_image);
		badgeImage = (ImageView) findViewById(R.id.badge_image);
		followText = (TextView) findViewById(R.id.follow_text);
		followLayout = (RelativeLayout) findViewById(R.id.follow_layout);
		nameText = (TextView) findViewById(R.id.name_text);
		fansText = (TextView) findViewById(R.id.fans_text);
		signText = (TextView) findViewById(R.id.sign_text);
	}

	/**
	 * isFollow is handled as 0 not followed, 1 followed and 2 mutual; any other value leaves the
	 * button as last drawn.
	 */
	final void updateFollowState() {
		switch (user.state.isFollow) {
		case 0:
			followText.setText("关注Ta");
			followText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			followText.setTextColor(0xffffffff);
			followLayout.setSelected(false);
			break;
		case 1:
			followText.setText("已关注");
			followText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.hq_guanzhu1, 0, 0, 0);
			followText.setTextColor(0xffaaaaaa);
			followLayout.setSelected(true);
			break;
		case 2:
			followText.setText("相互关注");
			followText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.xianghu, 0, 0, 0);
			followText.setTextColor(0xffaaaaaa);
			followLayout.setSelected(true);
			break;

		}
	}

	/**
	 * Set while a follow request is in flight so extra taps send nothing; the callback clears it
	 * before looking at the result.
	 */
	boolean requesting = false;

	final void requestFollow() {
		if (requesting) {
			return;
		}
		if (!UserMgr.checkLogin(getContext(), null)) {
			return;
		}
		requesting = true;
		try {
			// Only state 0 sends a follow, and both 1 and 2 send an unfollow; for example, a
			// mutual follow (2) is undone with follow false.
			final boolean follow = user.state.isFollow == 0;
			API_User.followUser(user.id, follow, new JSONResponse() {

				@Override
				public void onResponse(JSONObject o, int errno, String errmsg,
						boolean isCache) {
					requesting = false;
					if (o != null && errno == 0) {
						// After success the state becomes 1 or 0, so a follow made here never
						// yields 2 locally.
						user.state.isFollow = follow ? 1 : 0;
						UserState userState = user.state;
						// The fan count moves by one with the action and is clamped at zero; for
						// example, unfollowing with fans 0 leaves 0 rather than -1.
						userState.fans = userState.fans + (follow ? 1 : -1);
						if (user.state.fans < 0) {
							user.state.fans = 0;
						}
						updateFollowState();
						EventManager
								.getInstance()
								.sendEvent(131073,
										user.state.isFollow, 0, user);
					} else {
						// When the server sends no message, the no-server text is used if the
						// network reports OK, otherwise the no-network text.
						if (StringUtil.isEmpty(errmsg)) {
							if (Network.getNetworkMode() == NetworkMode.NET_WORK_OK) {
								errmsg = RT.getString(R.string.no_server);
							} else {
								errmsg = RT.getString(R.string.none_network);
							}
						}
						ToastHelper.show(errmsg);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	OnClickListener followClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (ClickUtil.isFastDoubleClick()) {
				return;
			}
			requestFollow();
		}
	};

	public void init() {
		container = (ViewGroup) LayoutInflater.from(getContext()).inflate(
				R.layout.aaa_user_cell_layout, this);
		findViews();
		followLayout.setOnClickListener(followClickListener);
	}

	@Override
	public void setData(Object data, int position, BaseAdapter adapter) {
		this.position = position;
		this.adapter = (RDBaseAdapter) adapter;
		try {
			// Null or mistyped data throws into the catch, leaving user null and the row's views
			// untouched.
			listItem = (ListStateItem) data;
			user = (UserBean) listItem.data;
		} catch (Exception e) {
			user = null;
		}
		if (user != null) {

			FrescoImageHelper.getAvatar_M(user.avatar, avatarImage);

			// keyword is read at bind time, so setLightKeyword must be called first to affect this
			// row.
			if (!StringUtil.isEmpty(keyword)) {
				nameText.setText(StringUtil.highlightKeyword(user.nickname, keyword, "#FE2C55"));
			} else {
				nameText.setText(user.nickname);
			}
			// The badge is hidden only when vipLevel is exactly 1; every other value shows it.
			if (1 != user.vipLevel) {
				badgeImage.setVisibility(View.VISIBLE);
			} else {
				badgeImage.setVisibility(View.GONE);
			}
			fansText.setText(user.level + "");
			String sign = user.signature;
			// An empty signature falls back to a default string resource.
			if (StringUtil.isEmpty(sign)) {
				sign = RT.getString(R.string.sign_default);
			}
			signText.setText(sign);

			updateFollowState();
		}
	}

	String keyword;

	@Override
	public void setLightKeyword(String keyword) {
		this.keyword = keyword;
	}
}

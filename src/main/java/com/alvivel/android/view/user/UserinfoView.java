/*
 * Shows one user's profile header above four pages of their videos, posts, likes and games.
 * onCreate takes the user from viewParam.data, or the logged-in user failing that, draws it at
 * once and hands the same UserBean object to every page. loadData then fetches fresh data, and
 * setUser copies it into that object so the pages see it too. The follow button calls
 * requestFollow, which blocks repeats with the following flag, redraws from the reply and
 * broadcasts EVENT_FOLLOW_USER. A checked tab moves the pager and a selected page checks its tab.
 */
package com.alvivel.android.view.user;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.api.API_User;
import com.alvivel.android.logic.bean.UserBean;
import com.alvivel.android.view.ViewGT;
import com.alvivel.android.view.user.subpage.UserFeedInnerView;
import com.alvivel.android.view.user.subpage.UserGameInnerView;
import com.alvivel.android.view.user.subpage.UserLikedInnerView;
import com.alvivel.android.view.user.subpage.UserPublishedVideoInnerView;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.lorralix.http.JSONResponse;
import org.lorralix.runtime.RT;
import org.lorralix.runtime.event.EventManager;
import org.lorralix.util.ClickUtil;
import org.lorralix.util.StringUtil;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.ToastHelper;
import org.lorralix.widget.tabhost.horbtn.HorBtnTabHost;
import org.lorralix.widget.viewpager.RDPagerAdapter;
import org.lorralix.widget.viewpager.RDPagerAdapter.PagerParam;
import org.lorralix.widget.viewpager.RDViewPager;

/**
 * 用户主页：头部是服务器返回的用户资料（头像、昵称、签名、关注数、粉丝数、获赞数）和关注按钮，
 * 下面是 Ta 的视频、图文、喜欢、游戏四个分页。viewParam.data 是要看的 UserBean（至少带 id）。
 */
public class UserinfoView extends BaseView implements View.OnClickListener {

	/** 关注状态改变的事件，arg1 是新的关注状态，obj 是用户 */
	static final int EVENT_FOLLOW_USER = 131073;

	private TextView titleText;
	private FrescoImageView avatarView;
	private TextView nameText;
	private TextView signText;
	private TextView followCountText;
	private TextView fansCountText;
	private TextView likeCountText;
	private TextView followButton;
	HorBtnTabHost tabHost;
	RDViewPager viewPager;
	RDPagerAdapter pagerAdapter;

	UserBean user;

	/**
	 * True while a follow request is out; requestFollow ignores taps until its reply clears it.
	 */
	boolean following;

	public UserinfoView(Context context, ViewParam param) {
		super(context, param);
	}

	@Override
	public String getViewName() {
		return "UserinfoView";
	}

	private void bindViews() {
		titleText = (TextView) findViewById(R.id.titlebar_title_tv);
		avatarView = (FrescoImageView) findViewById(R.id.userinfo_avatar);
		nameText = (TextView) findViewById(R.id.userinfo_name);
		signText = (TextView) findViewById(R.id.userinfo_sign);
		followCountText = (TextView) findViewById(R.id.userinfo_follow_count);
		fansCountText = (TextView) findViewById(R.id.userinfo_fans_count);
		likeCountText = (TextView) findViewById(R.id.userinfo_like_count);
		followButton = (TextView) findViewById(R.id.userinfo_follow_btn);
		tabHost = (HorBtnTabHost) findViewById(R.id.userinfo_tabs);
		viewPager = (RDViewPager) findViewById(R.id.userinfo_pager);
	}

	@Override
	public void onCreate() {
		setContentView(R.layout.view_userinfo);
		bindViews();
		findViewById(R.id.btn_back).setOnClickListener(this);
		followCountText.setOnClickListener(this);
		fansCountText.setOnClickListener(this);
		followButton.setOnClickListener(this);

		// Falls back to the logged-in user, so missing or wrongly typed data opens the own page.
		user = viewParam != null && viewParam.data instanceof UserBean ? (UserBean) viewParam.data
				: UserMgr.getInstance().getUser();
		// Drawn before the pages are built, so the header shows whatever the passed bean already
		// holds.
		showUser();

		ArrayList<PagerParam> pagers = new ArrayList<PagerParam>();
		pagers.add(new PagerParam(UserPublishedVideoInnerView.class, pageParam(R.string.tabVideo, 0)));
		pagers.add(new PagerParam(UserFeedInnerView.class, pageParam(R.string.tabFeed, 1)));
		pagers.add(new PagerParam(UserLikedInnerView.class, pageParam(R.string.userinfo_tab_liked, 2)));
		pagers.add(new PagerParam(UserGameInnerView.class, pageParam(R.string.userinfo_tab_game, 3)));
		pagerAdapter = new RDPagerAdapter(pagers, true);

		tabHost.setOnCheckedChangeListener(new HorBtnTabHost.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(int index, boolean isByClick) {
				viewPager.setCurrentItem(index, false);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				tabHost.setCheckedIndex(page);
				pagerAdapter.onPageSelected(page);
			}
		});
		viewPager.setAdapter(pagerAdapter);
		tabHost.setCheckedIndex(0);
	}

	/** 分页的参数：标题、序号和这个用户 */
	private ViewParam pageParam(int titleId, int index) {
		ViewParam p = new ViewParam(RT.getString(titleId));
		p.index = index;
		// Every page gets this same object, which is why setUser copies fields into it instead of
		// replacing it.
		p.data = user;
		return p;
	}

	@Override
	public void loadData() {
		// 第一次先用缓存，再等网络
		API_User.getUser(user.id, userResponse, !isLoaded());
		super.loadData();
	}

	@Override
	public void onShow() {
		super.onShow();
		pagerAdapter.onShow();
	}

	@Override
	public void onHide() {
		super.onHide();
		pagerAdapter.onHide();
	}

	JSONResponse userResponse = new JSONResponse() {
		@Override
		public void onResponse(JSONObject json, int errno, String errmsg, boolean fromCache) {
			JSONObject jo = json != null ? json.optJSONObject("user") : null;
			// A reply without a user object is handled as a failure.
			if (errno == 0 && jo != null) {
				setUser(new UserBean().parseJson(jo));
			} else if (!fromCache) {
				// Reached only for a failure that did not come from the cache; cached failures
				// stay silent.
				ToastHelper.show(StringUtil.isEmpty(errmsg) ? RT.getString(R.string.err_request_http) : errmsg);
			}
		}
	};

	/**
	 * 换成服务器给出的资料；分页拿着的是同一个对象，所以把字段拷进去
	 */
	void setUser(UserBean fresh) {
		// Drops a reply whose id differs from the user on show.
		if (fresh.id != user.id) {
			return;
		}
		// Round-trips through JSON to copy every field into the shared object.
		user.parseJson(fresh.toJson());
		showUser();
	}

	/** 我是否已关注 Ta（1 已关注，2 相互关注） */
	private int followState() {
		// relation.state wins when it is non-zero, otherwise state.isFollow is used; a 1 or 2 from
		// either field marks the user as followed.
		return user.relation.state != 0 ? user.relation.state : user.state.isFollow;
	}

	void showUser() {
		// A null or empty nickname shows as blank in both the title and the header.
		String name = StringUtil.isEmpty(user.nickname) ? "" : user.nickname;
		titleText.setText(name);
		nameText.setText(name);
		signText.setText(StringUtil.isEmpty(user.signature) ? RT.getString(R.string.sign_default) : user.signature);
		FrescoImageHelper.getAvatar_M(user.avatar, avatarView);
		followCountText.setText(RT.getString(R.string.follow) + " " + StringUtil.formatCount(user.state.followingCount));
		fansCountText.setText(RT.getString(R.string.fans) + " " + StringUtil.formatCount(user.state.fans));
		likeCountText.setText(RT.getString(R.string.userinfo_liked) + " " + StringUtil.formatCount(user.state.likeCount));
		// 自己的主页没有关注按钮
		boolean self = UserMgr.getInstance().isLogin() && UserMgr.getInstance().getUid() == user.id;
		// Hidden only when logged in with a matching id; a logged-out viewer always sees the
		// button.
		followButton.setVisibility(self ? View.GONE : View.VISIBLE);
		int state = followState();
		if (state == 2) {
			followButton.setText(R.string.userinfo_followed_each);
		} else if (state == 1) {
			followButton.setText(R.string.userinfo_followed);
		} else {
			followButton.setText(R.string.userinfo_follow);
		}
		// Selected for both 1 and 2, so its look only tells followed from not followed.
		followButton.setSelected(state != 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			close();
			break;
		case R.id.userinfo_follow_count:
			if (!ClickUtil.isFastClick()) {
				ViewGT.openFollow(getController(), user);
			}
			break;
		case R.id.userinfo_fans_count:
			if (!ClickUtil.isFastClick()) {
				ViewGT.openFans(getController(), user);
			}
			break;
		case R.id.userinfo_follow_btn:
			requestFollow();
			break;
		default:
			break;
		}
	}

	/**
	 * 关注或取消关注（须登录），成功后显示服务器返回的用户并发出关注事件
	 */
	void requestFollow() {
		if (following || !UserMgr.checkLogin(getContext(), null)) {
			return;
		}
		following = true;
		// The direction comes from the current state: 0 sends a follow, 1 or 2 sends an unfollow.
		final boolean follow = followState() == 0;
		API_User.followUser(user.id, follow, new JSONResponse() {
			@Override
			public void onResponse(JSONObject json, int errno, String errmsg, boolean fromCache) {
				// Cleared first, so any reply, failed or not, allows another tap.
				following = false;
				JSONObject jo = json != null ? json.optJSONObject("user") : null;
				if (errno != 0) {
					ToastHelper.show(StringUtil.isEmpty(errmsg) ? RT.getString(R.string.err_request_http) : errmsg);
					return;
				}
				if (jo != null) {
					setUser(new UserBean().parseJson(jo));
				} else {
					// With no user in the reply, both fields are set by hand to 1 for follow or 0
					// for unfollow, so followState reads the same either way.
					user.relation.state = follow ? 1 : 0;
					user.state.isFollow = user.relation.state;
					showUser();
				}
				// The event carries the state after the change, read back through followState, so
				// a mutual follow goes out as 2 when the server returned it.
				EventManager.getInstance().sendEvent(EVENT_FOLLOW_USER, followState(), 0, user);
			}
		});
	}
}

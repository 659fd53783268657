/*
 * Renders one topic row in a list and lets the user follow or unfollow that topic from the row.
 * The adapter calls setData with a ListStateItem wrapping a TopicBean. The cell fills the cover,
 * the title (highlighted with any keyword passed earlier through setLightKeyword), the count and
 * the time, then shows or hides the follow button. A tap on the button passes a fast-click check
 * into requestFollow. That method flips the bean's follow flag only after the server accepts,
 * redraws the button if the row still shows that topic, and broadcasts the change through
 * EventManager.
 */
package com.alvivel.android.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.facebook.fresco.FrescoParam;
import com.facebook.fresco.FrescoParam.QiniuParam;
import com.alvivel.android.R;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.api.API_Topic;
import com.alvivel.android.logic.bean.TopicBean;
import com.alvivel.android.view.search.ChooseTopicAndCreateView;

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

public class TopicCell extends LinearLayout implements LightKeywordCell,
		ListCell {

	ViewGroup container;

	TopicBean topic;

	RDBaseAdapter adapter;

	int position;

	ListStateItem listItem;

	// 关键字
	String keyword;

	private FrescoImageView coverImage;

	private TextView followText;
	private RelativeLayout followLayout;
	private TextView titleText;
	private TextView countText;
	private TextView timeText;

	public TopicCell(Context context) {
		super(context);
		init();
	}

	private void findViews() {
		coverImage = (FrescoImageView) findViewById(R.id.icon_image);
		followText = (TextView) findViewById(R.id.follow_text);
		followLayout = (RelativeLayout) findViewById(R.id.follow_layout);
		titleText = (TextView) findViewById(R.id.name_text);
		countText = (TextView) findViewById(R.id.count_text);
		timeText = (TextView) findViewById(R.id.time_text);
	}

	/**
	 * Label, icon and the layout's selected state all come from topic.state.myFollow, so this must
	 * run after topic is bound and after any change to that flag.
	 */
	final void updateFollowState() {
		if (topic.state.myFollow) {
			followText.setText("已关注");
			followText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.hq_guanzhu, 0, 0, 0);
			followLayout.setSelected(true);
		} else {
			followText.setText("关注");
			followText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			followLayout.setSelected(false);
		}
	}

	/**
	 * Set while a follow request is in flight so repeated taps send no second request; the
	 * callback clears it first, whatever the outcome.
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
			// The bound topic and the wanted new state are captured up front because the cell can
			// be rebound to another topic before the reply arrives; for example, myFollow false
			// gives follow true.
			final TopicBean target = topic;
			final boolean follow = !target.state.myFollow;
			API_Topic.followTopic(target.id, follow, new JSONResponse() {

				@Override
				public void onResponse(JSONObject o, int errno, String errmsg,
						boolean isCache) {
					requesting = false;
					if (o != null && errno == 0) {
						// The local flag changes only on a successful reply, so a failed request
						// leaves the bean and the button as they were.
						target.state.myFollow = follow;
						// A row recycled meanwhile shows another topic and is left as it is.
						if (topic == target) {
							updateFollowState();
						}
						EventManager
								.getInstance()
								.sendEvent(131074,
										target.state.myFollow ? 1 : 0, 0, target);
					} else {
						// When the server sends no message, one is chosen from network status: the
						// no-server text if the network reports OK, otherwise the no-network text.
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
			// Taps that ClickUtil judges too close to the previous one are dropped, on top of the
			// requesting guard inside requestFollow.
			if (ClickUtil.isFastDoubleClick()) {
				return;
			}
			requestFollow();
		}
	};

	public void init() {
		// The layout is inflated into this view itself, so findViews can look up the children
		// directly on the cell.
		container = (ViewGroup) LayoutInflater.from(getContext()).inflate(
				R.layout.aaa_topic_cell_layout, this);
		findViews();
		followLayout.setOnClickListener(followClickListener);
	}

	@Override
	public void setData(Object data, int position, BaseAdapter adapter) {
		this.position = position;
		this.adapter = (RDBaseAdapter) adapter;
		try {
			// Null data, or data that is not a ListStateItem wrapping a TopicBean, throws here;
			// topic then becomes null and every view keeps its previous content.
			listItem = (ListStateItem) data;
			topic = (TopicBean) listItem.data;
		} catch (Exception e) {
			topic = null;
		}
		if (topic != null) {
			// With no game the URL stays empty, and DefaultImageID below supplies the fallback
			// image.
			String imgUrl = "";
			if (topic.game != null) {
				imgUrl = topic.game.icon;
			}
			FrescoParam param = new FrescoParam(imgUrl, QiniuParam.C_M);
			param.DefaultImageID = R.drawable.default_topic;
			FrescoImageHelper.getImage(param, coverImage);

			// keyword is read at bind time, so setLightKeyword has to be called before setData to
			// affect this row.
			if (!StringUtil.isEmpty(keyword)) {
				titleText.setText(StringUtil.highlightKeyword(topic.name, keyword, "#FE2C55"));
			} else {
				titleText.setText(topic.name);
			}
			countText.setText(StringUtil.formatCount(topic.count));
			timeText.setText(StringUtil.formatTime(topic.time));
			// Rows hosted in a ChooseTopicAndCreateView hide the follow button; elsewhere it is
			// redrawn and shown. Visibility is set in both branches so a recycled cell does not
			// keep the other state.
			if(this.adapter.ownerView!=null&&this.adapter.ownerView instanceof ChooseTopicAndCreateView){
				followLayout.setVisibility(View.GONE);
			}else{//关注
				updateFollowState();
				followLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void setLightKeyword(String keyword) {
		this.keyword = keyword;

	}
}

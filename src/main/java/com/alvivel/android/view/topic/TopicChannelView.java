/*
 * Two-pane browser: a list of topic channels, and a list of the topics of the chosen channel with
 * a follow button on each row. refresh asks API_Discover for the channels through channelResponse.
 * On success it selects the first channel and fills the topic list from that channel's topics. A
 * channel click moves the highlight and swaps the topic list. A topic click opens that topic's
 * feed through a DL_TopicFeedList loader. A follow click goes through toggleFollow, which calls
 * API_Topic, updates the shared TopicBean and posts an event. The two adapters and the loading
 * flag are the state these paths share.
 */
package com.alvivel.android.view.topic;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.api.API_Discover;
import com.alvivel.android.logic.api.API_Topic;
import com.alvivel.android.logic.bean.ChannelBean;
import com.alvivel.android.logic.bean.TopicBean;
import com.alvivel.android.logic.loader.DL_TopicFeedList;
import com.alvivel.android.view.ViewGT;

import java.util.ArrayList;

import org.json.JSONObject;
import org.lorralix.http.JSONResponse;
import org.lorralix.net.Network;
import org.lorralix.net.Network.NetworkMode;
import org.lorralix.runtime.RT;
import org.lorralix.runtime.event.EventManager;
import org.lorralix.util.ClickUtil;
import org.lorralix.util.PhoneUtil;
import org.lorralix.util.StringUtil;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ContentStateLayout;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.ToastHelper;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewGroup;
import org.lorralix.adapter.RDBaseAdapter;

/**
 * 描述：频道话题
 */
public class TopicChannelView extends BaseView {

    private ListView channelList;
    private LinearLayout headerLayout;
    private ImageView headerIcon, arrowIcon;
    private View headerView;
    private TextView titleText, subtitleText;
    private RelativeLayout emptyLayout;
    private ListView topicList;
    ChannelAdapter channelAdapter;
    TopicAdapter topicAdapter;
    /**
     * In every branch the content state is hidden first, so the loading indicator set in refresh
     * is cleared. errId 0 with a non-empty list shows the channels. errId 0 with a null or empty
     * list shows the Empty state. Any other errId shows NetErr for -2 and LoadErr otherwise.
     */
    JSONResponse channelResponse = new JSONResponse() {
        @Override
        public void onResponse(JSONObject json, int errId, String errMsg, boolean fromCache) {
            hideContentState();
            if (errId == 0) {
                ArrayList<ChannelBean> items = ChannelBean.parseList(json.optJSONArray("channels"));
                if (items != null && items.size() > 0) {
                    // The selection is reset to 0 before the list is rebound, so the highlighted
                    // row and the topics shown both belong to items.get(0).
                    channelAdapter.selectedIndex = 0;
                    showChannelTopics(items.get(0));
                    channelAdapter.clear();
                    channelAdapter.addAll(items);
                    channelAdapter.notifyDataSetInvalidated();
                    return;
                } else {
                    showContentState(ContentStateLayout.ContentStateType.Empty, 0, null);
                    return;
                }
            }
            // -2 means no network
            ContentStateLayout.ContentStateType type = errId == -2 ? ContentStateLayout.ContentStateType.NetErr : ContentStateLayout.ContentStateType.LoadErr;
            showContentState(type, 0, null);
        }
    };
    /**
     * One listener is shared by every follow button. The TopicBean comes from the tag that
     * bindFollowButton sets on the button. ClickUtil drops rapid repeat clicks before any request
     * starts.
     */
    View.OnClickListener followClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (!ClickUtil.isFastClick()) {
                try {
                    TopicBean topic = (TopicBean) v.getTag();
                    toggleFollow(topic);
                } catch (Exception e) {
                }
            }
        }
    };

    public TopicChannelView(Context context, ViewParam param) {
        super(context, param);
    }

    /**
     * Set to true while a follow request is in flight; toggleFollow returns early until the
     * response callback clears it, so only one request runs at a time.
     */
    boolean loading = false;

    /**
     * The requested state is the inverse of the current one: followed true sends false. The bean
     * is changed only in the success branch, so a failed request leaves the button as it was. The
     * login check runs before loading is set, so a declined login does not block later clicks.
     */
    private void toggleFollow(TopicBean bean) {
        if (loading) {
            return;
        }
        if (!UserMgr.checkLogin(getContext(), null)) {
            return;
        }
        loading = true;
        try {
            final boolean follow = bean.relation.followed ? false : true;
            final TopicBean topic = bean;
            API_Topic.followTopic(topic.id, follow, new JSONResponse() {
                @Override
                public void onResponse(JSONObject json, int errId, String errMsg, boolean fromCache) {
                    loading = false;
                    // The message is chosen in this order: the server's errMsg when it is
                    // non-empty, otherwise the generic HTTP error while the network reports OK,
                    // otherwise the network-error string.
                    if (json == null || errId != 0) {
                        String msg = errMsg;
                        if (StringUtil.isEmpty(msg)) {
                            if (Network.getNetworkMode() == NetworkMode.NET_WORK_OK) {
                                msg = RT.getString(R.string.err_request_http);
                            } else {
                                msg = RT.getString(R.string.text_network_err);
                            }
                        }
                        ToastHelper.show(msg);
                    } else {
                        // The same TopicBean instance is held by topicAdapter, so
                        // notifyDataSetChanged redraws the row through bindFollowButton with the
                        // new state. The event carries 1 for followed, 0 for unfollowed, and the
                        // topic itself.
                        topic.relation.followed = follow;
                        topicAdapter.notifyDataSetChanged();
                        // topic follow state changed
                        EventManager.getInstance().post(131074, topic.relation.followed ? 1 : 0, 0, topic);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getViewName() {
        return null;
    }

    @Override
    public Object getTag() {
        return getViewName();
    }

    @Override
    public void init() {
        // The channel list is wired up first. The topic list gets an empty 10dp spacer as a header
        // and another as a footer, converted to pixels with dip2px, before setAdapter is called.
        // Older ListView versions reject addHeaderView once an adapter is set.
        setContentView(R.layout.act_topic_channel);
        initViews();
        channelAdapter = new ChannelAdapter(this, getContext());
        channelList.setAdapter(channelAdapter);
        channelList.setOnItemClickListener(channelItemClickListener);

        View pad1 = new View(getContext());
        AbsListView.LayoutParams param1 = null;
        param1 = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, PhoneUtil.dip2px(10.0F, getContext()));
        pad1.setLayoutParams(param1);
        // Because of this header, positions in the topic list are offset by one.
        // topicItemClickListener therefore reads the item from adv's adapter, which wraps
        // topicAdapter and accounts for the header, not from topicAdapter directly.
        topicList.addHeaderView(pad1);
        View footer = new View(getContext());
        AbsListView.LayoutParams param = null;
        param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, PhoneUtil.dip2px(10.0F, getContext()));
        footer.setLayoutParams(param);
        topicList.addFooterView(footer);
        topicAdapter = new TopicAdapter(this, getContext());
        topicList.setAdapter(topicAdapter);
        topicList.setOnItemClickListener(topicItemClickListener);
    }

    private void initViews() {
        // common
        headerView = findViewById(R.id.common_header);
        headerIcon = (ImageView) findViewById(R.id.common_header_left_icon);
        titleText = (TextView) findViewById(R.id.common_header_center_text);
        subtitleText = (TextView) findViewById(R.id.common_header_second_center_text);
        arrowIcon = (ImageView) findViewById(R.id.common_header_right_arrow);
        headerLayout = (LinearLayout) findViewById(R.id.common_header_root_containor);

        channelList = (ListView) findViewById(R.id.topic_channel_list);
        topicList = (ListView) findViewById(R.id.topic_channel_topic_list);
        emptyLayout = (RelativeLayout) findViewById(R.id.layout_content_state_empty);
    }

    AdapterView.OnItemClickListener channelItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adv, View v, int index, long arg3) {
            try {
                // selectedIndex is updated before notifyDataSetChanged so getView repaints the
                // highlight on the new row. The channel list has no header, so index equals the
                // adapter position.
                channelAdapter.selectedIndex = index;
                channelAdapter.notifyDataSetChanged();
                ChannelBean item = (ChannelBean) adv.getAdapter().getItem(index);
                showChannelTopics(item);
            } catch (Exception e) {
            }
        }
    };
    AdapterView.OnItemClickListener topicItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adv, View v, int index, long arg3) {
            try {
                TopicBean item = (TopicBean) adv.getAdapter().getItem(index);
                // Builds a loader for the clicked topic's id and hands it to ViewGT along with
                // this view's controller to open the feed.
                DL_TopicFeedList dl = new DL_TopicFeedList(item.id, true);
                ViewGT.openFeedBucketByLoader(getController(), dl, 0);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Replaces the whole topic list with the channel's topics. topicAdapter must already exist, so
     * this works only after init. The beans are added as they are, so follow changes made in
     * toggleFollow persist on them.
     */
    public void showChannelTopics(ChannelBean channel) {
        topicAdapter.clear();
        topicAdapter.addAll(channel.topics);
        topicAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void refresh() {
        // The Loading state is shown only when shouldShowLoading allows it. The second argument is
        // true only while isLoaded is false, which means before the first load.
        if (shouldShowLoading()) {
            showContentState(ContentStateLayout.ContentStateType.Loading, 0, null);
        }
        API_Discover.getTopicChannels(channelResponse, isLoaded() ? false : true);
        super.refresh();
    }

    // reload when a content state other than loading is clicked
    @Override
    public void onContentStateClick(ContentStateLayout.ContentStateType type, View contentView) {
        super.onContentStateClick(type, contentView);
        // Tapping the Empty, NetErr or LoadErr state runs refresh again; taps on the Loading state
        // are ignored.
        if (type != ContentStateLayout.ContentStateType.Loading) {
            refresh();
        }
    }

    /**
     * Draws each channel row. The row at selectedIndex gets white bold text and a visible
     * highlight; every other row gets the other color, normal weight and a hidden highlight. Both
     * branches set all three properties, so a recycled row never keeps the previous row's styling.
     */
    public static class ChannelAdapter extends RDBaseAdapter<ChannelBean> {
        final TopicChannelView owner;
        public int selectedIndex = 0;

        public ChannelAdapter(TopicChannelView channelview, Context context1) {
            super(context1);
            owner = channelview;
        }


        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            View view1 = view;
            if (view == null) {
                view1 = inflater.inflate(R.layout.item_topic_channel, null);
            }
            View highlight = view1.findViewById(R.id.channel_item_highlight);
            TextView textview = (TextView) view1.findViewById(R.id.topic_item_title);
            ChannelBean channelbean = (ChannelBean) getItem(i);
            textview.setText(channelbean.title);
            if (selectedIndex == i) {
                textview.setTextColor(Color.WHITE);
                textview.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                highlight.setVisibility(View.VISIBLE);
            } else {
                textview.setTextColor(-6710887);
                textview.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                highlight.setVisibility(View.GONE);
            }
            return view1;
        }
    }

    public static class TopicAdapter extends RDBaseAdapter<TopicBean> {
        final TopicChannelView owner;
        public int selectedIndex = 0;

        public TopicAdapter(TopicChannelView topicchannelview, Context context1) {
            super(context1);
            owner = topicchannelview;
        }


        /**
         * A followed topic gets one label, a leading oval drawable and the selected state; an
         * unfollowed one gets the other label, no drawable and the unselected state. The tag and
         * listener are set again on every bind, so a recycled button always acts on the topic
         * currently shown in its row.
         */
        private void bindFollowButton(TopicBean topicbean, TextView textview, View view) {
            if (topicbean.relation.followed) {
                textview.setText("\u5DF2\u5173\u6CE8");
                textview.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_oval_ff141923, 0, 0, 0);
                view.setSelected(true);
            } else {
                textview.setText("\u5173\u6CE8");
                textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                view.setSelected(false);
            }
            view.setTag(topicbean);
            view.setOnClickListener(owner.followClickListener);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            // Rows are inflated only when no recycled view is passed in. The title and follow
            // button are set on every call, so recycled rows show current data.
            if (view == null) {
                view = inflater.inflate(R.layout.item_topic_common, null);
            }
            TextView textview = (TextView) view.findViewById(R.id.topic_item_title);
            RelativeLayout view1 = (RelativeLayout) view.findViewById(R.id.topic_item_follow_button);
            TextView textview1 = (TextView) view.findViewById(R.id.topic_item_follow_text);
            TopicBean topicbean = (TopicBean) getItem(i);
            textview.setText(topicbean.title);
            bindFollowButton(topicbean, textview1, view1);
            return view;
        }
    }
}

/*
 * Lets the user pick tags from a header above a list and shows the topics that match them.
 * loadData fetches the tag set through API_Tag, and tagResponse turns it into the header's cells
 * and clears the list, or shows an empty or error state. Each tag selection goes to filterByTags,
 * which joins the selected tag texts and asks API_Discover for page 0; topicResponse then fills
 * the list. The loading flag, selectedTagIds and pageIndex are shared between the request and its
 * response, and a response for a selection that has since been cleared is thrown away.
 */
package com.alvivel.android.view.topic;

import static org.lorralix.view.manager.ContentStateLayout.ContentStateType.Empty;
import static org.lorralix.view.manager.ContentStateLayout.ContentStateType.LoadErr;
import static org.lorralix.view.manager.ContentStateLayout.ContentStateType.Loading;
import static org.lorralix.view.manager.ContentStateLayout.ContentStateType.NetErr;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.alvivel.android.R;
import com.alvivel.android.adapter.BaseBeanAdapter;
import com.alvivel.android.logic.api.API_Discover;
import com.alvivel.android.logic.api.API_Tag;
import com.alvivel.android.logic.bean.JsonParser;
import com.alvivel.android.logic.bean.TagBean;
import com.alvivel.android.logic.bean.TopicBean;
import com.alvivel.android.view.ViewGT;
import com.alvivel.android.view.header.TagChooseHeader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.http.JSONResponse;
import org.lorralix.runtime.RT;
import org.lorralix.util.ClickUtil;
import org.lorralix.util.StringUtil;
import org.lorralix.util.UiUtil;
import org.lorralix.view.manager.BaseListView;
import org.lorralix.view.manager.ContentStateLayout.ContentStateType;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.cobe.loadmore.LoadMoreContainer;
import org.lorralix.widget.cobe.ptr.PtrFrameLayout;
import org.lorralix.widget.tagcells.TagCells;
import org.lorralix.widget.tagcells.TagObj;

public class ScreenTopicByTagView extends BaseListView implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Holds the full tag list set by tagResponse, not only the chosen tags.
     */
    ArrayList<TagObj> selectedTags;
    /**
     * Comma-joined text of the chosen tags for the last request, or null once the selection is
     * emptied; topicResponse checks it to drop stale results.
     */
    String selectedTagIds;

    TagChooseHeader tagHeader;
    BaseBeanAdapter adapter;
    int pageIndex = 0;
    int pageSize = 20;
    RelativeLayout topBar;

    public ScreenTopicByTagView(Context controller, ViewParam p) {
        super(controller, p);
        adapter = new BaseBeanAdapter(this.getContext());
    }

    JSONResponse tagResponse = new JSONResponse() {
        @Override
        public void onResponse(JSONObject json, int status, String msg, boolean isLast) {
            if(status==0){
                ArrayList<TagBean> tagbeans = TagBean.parseList(json.optJSONArray("tags"));

                ArrayList<TagObj> tagObjs = new ArrayList<>();

                if(tagbeans!=null&&tagbeans.size()>0){
                    for(TagBean tagBean:tagbeans){
                        tagObjs.add(new TagObj(0,tagBean.title,false,tagBean));
                    }
                    selectedTags = tagObjs;
                    tagHeader.setData(selectedTags, 0, null);

                    hideContentState();

                    // A new tag set starts with an empty topic list, so results for a previous
                    // selection are not left under it.
                    adapter.clear();
                    adapter.notifyDataSetInvalidated();
                }else{
                    showState(Empty,0,null);
                }

            }else{
                // A failed tag request shows NetErr for status -2 and LoadErr for any other
                // status; onStateChanged reloads the tags when those states report a change.
                showState(status == -2 ? NetErr : LoadErr, 0, null);
            }
        }
    };

    TagCells.OnItemSelectListener tagSelectListener = new TagCells.OnItemSelectListener() {
        @Override
        public void onItemSelect(TagCells tagCells, View view, int pos, TagObj tagObj) {
            ArrayList<TagObj> result = tagCells.getSelectedItems();
            filterByTags(result);
        }
    };

    /**
     * True from a topic request until its response arrives, which keeps one topic request in
     * flight at a time.
     */
    boolean loading = false;

    public void filterByTags(ArrayList<TagObj> result) {
        StringBuilder tmpBuilder = new StringBuilder();
        if (result != null) {
            for (TagObj tagObj : result) {
                // Each text gets a trailing comma, so tags "a" and "b" give "a,b,"; an empty or
                // null selection gives "" and takes the clearing branch.
                tmpBuilder.append(tagObj.text).append(",");
            }
        }
        String ids = tmpBuilder.toString();
        if (TextUtils.isEmpty(ids)) {
            selectedTagIds = null;
            adapter.clear();
            adapter.notifyDataSetInvalidated();
        } else {
            // A selection made while a request is in flight is not sent, and selectedTagIds keeps
            // the earlier value.
            if (!loading) {
                loading = true;
                pageIndex = 0;
                selectedTagIds = ids;
                API_Discover.requestTopicsByTags(selectedTagIds, 1, pageIndex, pageSize, topicResponse);
            }
        }
    }

    /**
     * Does nothing when there is no contentStateLayout. If Empty has no description, the stat_empty
     * string is used. Other states pass the description through as given, even null.
     */
    @Override
    protected void showState(ContentStateType state, int code, String state_desc) {
        if (contentStateLayout != null) {
            String tips;
            if (!StringUtil.isEmpty(state_desc)) {
                tips = state_desc;
            } else {
                if (state == ContentStateType.Empty) {
                    tips = RT.getString(R.string.stat_empty);
                } else {
                    tips = state_desc;
                }
            }

            contentStateLayout.showState(state, code, tips);
        }
    }

    @Override
    public void onStateChanged(ContentStateType state, View v) {
        super.onStateChanged(state, v);
        // Any state but Loading and Empty, such as NetErr or LoadErr, triggers a full reload of
        // the tags.
        if (state != Loading) {
            if (state != Empty) {
                loadData();
            }
        }
    }

    @Override
    public void onLoadNextPage(LoadMoreContainer loadMoreContainer) {
    }

    @Override
    public void onPullRefresh(PtrFrameLayout ptrFrameLayout) {
        this.loadData();
    }

    @Override
    public boolean canPullToRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
        // Pull-to-refresh is always refused for this list.
        return false;
    }

    @Override
    public void loadData() {
        // The Loading state is shown only on the first load or when an error or empty state is
        // already up.
        if (!isLoaded() || isContentStateShowing()) {
            showState(Loading, 0, null);
        }
        API_Tag.getTags(tagResponse, !isLoaded());
        super.loadData();
    }

    @Override
    public String getName() {
        return "ScreenTopicByTagView";
    }

    @Override
    public Object getTag() {
        return this.getName();
    }


    @Override
    public void onClick(View v) {
        // Clicks that ClickUtil.isFastClick flags are dropped before any navigation.
        if (ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {

            case R.id.title_bar:
                ViewGT.openSearch(getController(),null);
                break;
        }
    }


    JSONResponse topicResponse = new JSONResponse() {
        @Override
        public void onResponse(JSONObject response, int status, String msg, boolean isLast) {
            loading = false;
            // pageIndex 0 marks a first-page answer, which replaces the list rather than appending
            // to it.
            boolean enableLoaderMore = pageIndex==0;

            // Both the refresh and load-more indicators are closed and the state view hidden
            // before any early return, so a failed or discarded answer does not leave an indicator
            // showing.
            pullLayout.refreshComplete();
            pullLayout.loadMoreFinish(false, false);
            hideContentState();

            // If the selection was emptied while this request ran, its results are discarded and
            // the list is cleared.
            if(StringUtil.isEmpty(selectedTagIds)){
                adapter.clear();
                adapter.notifyDataSetInvalidated();
                return;
            }

            // A failed request leaves the current list in place.
            if (response == null || status != 0) {

                return;
            }

            // Stays null when the answer has no topics.
            ArrayList<ListStateItem> list = null;
            try {
                JSONArray array = response.optJSONArray("list");
                long total = response.optLong("total");
                ArrayList<TopicBean> objs = JsonParser.parseList(TopicBean.class, array);

                if (objs != null && objs.size() > 0) {
                    list = new ArrayList<ListStateItem>();


                    int itemType = BaseBeanAdapter.BBItemType.TOPIC.ordinal();

                    for (TopicBean bean : objs) {
                        list.add(new ListStateItem(bean, itemType));
                    }
                }

                if (enableLoaderMore) {
                    adapter.clear();
                    adapter.addItems(list);
                    adapter.notifyDataSetInvalidated();

                    // Scrolling back to the top is posted so it runs after the list has handled
                    // the data change.
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            listView.setSelectionFromTop(0, 0);
                        }
                    });
                } else {
                    adapter.addItems(list);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (enableLoaderMore) {
                    if (adapter.getCount() == 0) {
                    }
                }
            }

        }
    };

    @Override
    public void onItemClick(AdapterView<?> av, View v, int p, long id) {
        try {
            Adapter adapter = av.getAdapter();
            // av.getAdapter() is the list's wrapping adapter, so p counts the tag header; the
            // header row yields null and is skipped, and a failed cast is caught below.
            ListStateItem listStateItem = (ListStateItem) adapter.getItem(p);
            if (listStateItem != null) {
                if (listStateItem.data != null) {
                    ViewGT.openItem(getController(),listStateItem);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {

        this.setContentView(R.layout.all_topic_by_tag_layout);

        this.initListView();

        topBar = (RelativeLayout) findViewById(R.id.title_bar);
        topBar.setOnClickListener(this);

        pullLayout.setPullHandler(this);

        tagHeader = new TagChooseHeader(getContext());
        tagHeader.setOnItemSelectListener(tagSelectListener);
        // The header is added before setAdapter, which older Android ListView versions require.
        listView.addHeaderView(tagHeader);

        adapter.ownerView = this;
        listView.setAdapter(adapter);
        // Auto load-more is off; topic requests are made only from filterByTags.
        pullLayout.setAutoLoadMore(false);

        listView.setOnItemClickListener(new UiUtil.OnItemClickProxy(this));
    }
}

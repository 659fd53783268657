/*
 * Shows the comment list for one feed, with pull-to-refresh and paging. loadData and
 * onLoadNextPage both request pages through API_Comment.getFeedComments, and their results land in
 * loadResponseListener. That handler fills CommentAdapter, updates the count in the title and
 * advances pageIndex. Tapping a row opens an action sheet whose choice is handled by
 * actionSheetListener: reply, report, or delete with confirmation. An event listener registered in
 * init and unregistered on detach prepends top-level comments for this feed and keeps commentCount
 * in step.
 */
package com.alvivel.android.view.comment;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.adapter.CommentAdapter;
import com.alvivel.android.adapter.CommentAdapter.CommentItemType;
import com.alvivel.android.adapter.CommentAdapter.OnItemCommentClickListener;
import com.alvivel.android.dialog.ActionSheet;
import com.alvivel.android.dialog.BaseDialog.BaseDialogOnclicklistener;
import com.alvivel.android.dialog.BaseDialog.OnActionSheetSelected;
import com.alvivel.android.dialog.CommentInputDialog;
import com.alvivel.android.dialog.ContentReportDialog;
import com.alvivel.android.dialog.GbTipDialog;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.api.API_Comment;
import com.alvivel.android.logic.bean.CommentBean;
import com.alvivel.android.logic.bean.FeedBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.http.JSONResponse;
import org.lorralix.runtime.event.EventListener;
import org.lorralix.runtime.event.EventManager;
import org.lorralix.util.ClickUtil;
import org.lorralix.view.manager.BaseListView;
import org.lorralix.view.manager.ContentStateLayout.ContentStateType;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.ToastHelper;
import org.lorralix.widget.cobe.PtrListLayout;
import org.lorralix.widget.cobe.loadmore.LoadMoreContainer;
import org.lorralix.widget.cobe.ptr.PtrDefaultHandler;
import org.lorralix.widget.cobe.ptr.PtrFrameLayout;

public class VideoCommentListViewInMask extends BaseListView  implements View.OnClickListener,AdapterView.OnItemClickListener {
	
	
	public VideoCommentListViewInMask(Context context, ViewParam param) {
		super(context, param);
	}
	private View backView;
	private ImageView closeButton;
	private ListView commentListView;
	private RelativeLayout bottomBar;
	PtrListLayout refreshLayout;
	private TextView commentInputButton;
	TextView commentCountText;
	FeedBean feed;
	CommentAdapter commentAdapter;
	ListStateItem selectedItem;
	int selectedPosition;
	CommentBean selectedComment;
	int commentCount;
	
	// 新评论发布后插入到列表顶部
	EventListener eventListener = new EventListener() {
		@Override
		public void onEvent(int event, int feedId, int commentId, Object obj) {
			switch (event) {
			// The event code matches the one registered in init and unregistered in
			// onDetachedFromWindow.
			case 327684:
				try {
					if (obj != null && obj instanceof CommentBean) {
						CommentBean comment = (CommentBean) obj;
						// Only comments on this same feed that answer no other comment are added;
						// replies to comments are ignored here.
						if (feedId == feed.id
								&& comment.replyCommentId == 0) {
							commentAdapter.getItems().add(
									0,
									new ListStateItem(comment,
											CommentItemType.COMMENT_TO_FEED
													.ordinal()));
							commentAdapter.notifyDataSetInvalidated();
							// A new comment may be arriving while the empty-state screen covers
							// the list, so that screen is hidden.
							hideContentState();

							commentCount++;
							commentCountText.setText("评论 " + commentCount);
						}
					}
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Balances the register call in init, so the listener stops touching this view's adapter
		// and title once the view leaves the window.
		EventManager.getInstance().unregister(327684, eventListener);
	}

	private void initViews() {
		backView = findViewById(R.id.back_view);
		commentCountText = (TextView) findViewById(R.id.title_view);

		closeButton = (ImageView) findViewById(R.id.close_button);
		commentListView = (ListView) findViewById(R.id.list_view);
		refreshLayout = (PtrListLayout) findViewById(R.id.ptr_list_layout);

		commentInputButton = (TextView) findViewById(R.id.comment_input_button);
		bottomBar = (RelativeLayout) findViewById(R.id.bottom_toolbar_layout);
	}

	@Override
	public void init() {
		setContentLayout(R.layout.activity_feed_comment);
		initViews();

		// 为列表控件添加上拉、下拉刷新功能的代码实现
		refreshLayout.setPullHandler(this);

		backView.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		commentInputButton.setOnClickListener(this);
		commentListView.setOnItemClickListener(this);

		// The view param must carry a FeedBean; the adapter, every request and the event filter
		// all read this feed.
		feed = (FeedBean) viewParam.data;
		commentAdapter = new CommentAdapter(getContext(), feed);
		commentAdapter.ownerView = this;
		commentAdapter.itemCommentClickListener = commentClickListener;
		commentListView.setAdapter(commentAdapter);

		EventManager.getInstance().register(327684, eventListener);
	}

	@Override
	public void onContentStateClick(ContentStateType type, View view) {
		super.onContentStateClick(type, view);
		// Taps on the loading or empty screens are ignored; any other state screen, such as a load
		// error, retries the first page.
		if (type != ContentStateType.Loading && type != ContentStateType.Empty)
			loadData();
	}

	// 加载下一页评论
	@Override
	public void onLoadNextPage(LoadMoreContainer container) {
		// pageIndex was already advanced by the last response, so this requests the following
		// page. The final flag is false here, while loadData passes !isLoaded().
		API_Comment.getFeedComments(feed.id, 0, 0, pageIndex, pageSize, loadResponseListener,
				false);
	}

	// 下拉刷新
	@Override
	public void onPullRefresh(PtrFrameLayout frame) {
		loadData();
	}

	@Override
	public void loadData() {
		// The full-screen loading state appears only on the first load or when a state screen
		// already hides the list; otherwise the pull header shows progress.
		if (!isLoaded() || isContentStateShowing()) {
			showContentState(ContentStateType.Loading, 0, null);
		}
		// Resetting to page 0 makes the response replace the adapter contents instead of appending
		// to them.
		pageIndex = 0;
		API_Comment.getFeedComments(feed.id, 0, 0, pageIndex, pageSize, loadResponseListener,
				!isLoaded());
		super.loadData();
	};

	@Override
	protected void goBack() {
		getController().getViewManager().closeView(getClass());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_view:
		case R.id.close_button:
			goBack();
			break;
		case R.id.comment_input_button:
			if (UserMgr.checkLogin(getContext(), null))
				new CommentInputDialog(getContext(), feed, null).show();
			break;
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		// Rapid repeat taps and taps while not logged in are dropped before any selection is
		// stored.
		if (ClickUtil.isFastClick()|| !UserMgr.checkLogin(getContext(), null))
			return;
		try {
			// The row data must be a CommentBean; a failing cast leaves the previous selection and
			// opens no sheet.
			selectedItem = (ListStateItem) parent.getAdapter().getItem(position);
			selectedComment = (CommentBean) selectedItem.data;
			showCommentActionSheet();
		} catch (Exception e) {
		}
	}

	public void showCommentActionSheet() {
		List<Object[]> list = new ArrayList<Object[]>();
		// Your own comment offers only delete (id 2); anyone else's offers reply (0) and report
		// (1). These ids match the switch in actionSheetListener.
		if (selectedComment.isMine()) {
			list.add(new Object[] { "删除", 2,
					R.color.red });
		} else {
			list.add(new Object[] { "回复", 0,
					R.color.color_black });
			list.add(new Object[] { "举报", 1, R.color.red });
		}
		new ActionSheet(getContext(), list, actionSheetListener).show();
	}

	/**
	 * Shared by loadData, onLoadNextPage and loadResponseListener; 0 means the next response
	 * replaces the list.
	 */
	int pageIndex = 0;
	int pageSize = 20;

	// 0: 回复, 1: 举报, 2: 删除
	OnActionSheetSelected actionSheetListener = new OnActionSheetSelected() {

		@Override
		public void onSelected(int id) {
			switch (id) {
			case 2:
				GbTipDialog dialog = new GbTipDialog(getContext());
				dialog.setTitle("删除后，将不可恢复，确定删除？");
				dialog.setListener(new BaseDialogOnclicklistener() {
					@Override
					public void onCancel(Dialog dialog) {
					}

					@Override
					public void onConfirm(Dialog dialog) {
						// selectedComment and selectedItem are read again when the response
						// arrives, not captured at confirm time.
						API_Comment.deleteComment(selectedComment.id,
								new JSONResponse() {
									@Override
									public void onResponse(JSONObject json, int c,
											String m, boolean isCache) {
										// Code 0 means success; the title count drops by one and
										// the row is removed locally without reloading.
										if (c == 0) {
											commentCount--;
											commentCountText.setText("评论 " + commentCount);
											commentAdapter
													.remove(selectedItem);
											commentAdapter
													.notifyDataSetChanged();
										} else
											ToastHelper.show(m);
									}
								});
					}
				});
				dialog.show();
				break;

			case 0:
				// Reply opens the same comment input dialog as an item comment click, with the
				// selected comment as the reply target.
				commentClickListener.onCommentClick(selectedComment, selectedPosition, null);
				break;
			case 1:
				if (UserMgr.checkLogin(getContext(), null)) {
					new ContentReportDialog(getContext(), null, selectedComment)
							.show();
				}
				break;
			}
		}
	};

	@Override
	public boolean canPullToRefresh(PtrFrameLayout frame, View content, View header) {
		// Checks the comment ListView rather than the passed content view, so pulling works only
		// when the list is scrolled to its top.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, commentListView, header);
	}

	OnItemCommentClickListener commentClickListener = new OnItemCommentClickListener() {
		@Override
		public void onCommentClick(CommentBean comment, int pos, View view) {
			if (ClickUtil.isFastClick())
				return;
			if (UserMgr.checkLogin(getContext(), null)) {
				new CommentInputDialog(getContext(), feed, comment).show();
			}
		}
	};


	// -----------------------------------------------------
	// 异步载入评论数据完成
	// -----------------------------------------------------
	JSONResponse loadResponseListener = new JSONResponse() {
		@Override
		public void onResponse(JSONObject json, int code, String message,
				boolean isCache) {
			// Every response, success or failure, ends the loading, refresh and load-more
			// indicators first.
			hideContentState();
			refreshLayout.refreshComplete();
			refreshLayout.loadMoreFinish(false, false);
			if (json == null || code != 0) {
				// 载入失败
				if (pageIndex == 0 && commentAdapter.getCount() == 0) {
					// 没有数据，显示失败UI提示
					ContentStateType t = code == -2 ? ContentStateType.NetErr
							: ContentStateType.LoadErr;
					showContentState(t, 0, null);
				}
				return;
			}

			// The server total overrides any count adjusted locally by events or deletes.
			commentCount = json.optInt("total");
			commentCountText.setText("评论 " + commentCount);

			ArrayList<CommentBean> commentList = CommentBean.parseList(json
					.optJSONArray("comments"));

			// 把原始数据转换为ListItem数据
			ArrayList<ListStateItem> itemList = new ArrayList<ListStateItem>();
			if (commentList != null) {
				for (CommentBean comment : commentList) {
					itemList.add(new ListStateItem(comment,
							CommentItemType.COMMENT_TO_FEED.ordinal()));
				}
			}

			// Page 0 replaces all rows and shows the empty state when nothing came back; later
			// pages append.
			if (pageIndex == 0) {
				// 清空原有数据
				commentAdapter.clear();
				commentAdapter.addAll(itemList);
				commentAdapter.notifyDataSetInvalidated();
				if (itemList == null || itemList.size() == 0) {
					// 没有任何评论数据
					showContentState(ContentStateType.Empty, R.drawable.ic_empty_follow_no_data,
							null);
				}
			} else {
				commentAdapter.addAll(itemList);
				commentAdapter.notifyDataSetChanged();
			}

			// 是否有下一页，有的话加载更多的按钮设置为可见。
			boolean hasMoreData = (pageSize < commentCount)
					&& ((pageIndex * pageSize) < commentCount) && !isCache;
			// 当前加载完成，重置刷新状态
			refreshLayout.loadMoreFinish(false, hasMoreData);
			// pageIndex advances only when more data exists, so onLoadNextPage never requests past
			// that point.
			if (hasMoreData)
				pageIndex++;
		}
	};
}

/*
 * Shows one comment and its replies as a paged pull-to-refresh list, with the comment itself as
 * the first row and the replies after it. initView takes the comment and feed from the view
 * parameters, wires up the adapter and registers for event code 327684; that registration is
 * removed again on detach. refresh and onLoadNextPage both send their page requests to one shared
 * response handler, which uses currentPage to decide between replacing and appending rows and
 * advances it while more pages remain. Tapping a row stores the selection in fields that the
 * action sheet, reply and delete handlers read later.
 */
package com.alvivel.android.view.comment;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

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
import org.lorralix.widget.cobe.loadmore.LoadMoreContainer;
import org.lorralix.widget.cobe.ptr.PtrDefaultHandler;
import org.lorralix.widget.cobe.ptr.PtrFrameLayout;

public class CommentReplysListView extends BaseListView implements AdapterView.OnItemClickListener {

	FeedBean feed;
	CommentBean comment;

	/**
	 * Reply total, seeded from the comment and replaced by each successful response; it drives
	 * both the title and the paging test.
	 */
	int totalCount;

	/**
	 * Event listener
	 */
	EventListener eventListener = new EventListener() {

		@Override
		public void onEvent(int eventCode, int intData1, int intData2, Object objData) {
			switch (eventCode) {
			// a new reply to this comment was posted
			case 327684:
				try {
					if (null != objData && objData instanceof CommentBean) {
						CommentBean commentData = (CommentBean) objData;
						// Only replies for this feed and this comment are appended as reply rows;
						// hiding the state view clears an empty state left by an empty first page.
						if (intData1 == feed.id && intData2 == comment.id) {
							adapter.addItem(new ListStateItem(commentData, CommentItemType.REPLY_TO_COMMENT.ordinal()));
							adapter.notifyDataSetInvalidated();
							hideContentState();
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

	public CommentReplysListView(Context context, ViewParam p) {
		super(context, p);
	}

	@Override
	public void initView() {
		super.initView();
		// The comment comes from data and its feed from data1; every request and event check reads
		// both.
		comment = (CommentBean) viewParam.data;
		feed = (FeedBean) viewParam.data1;
		adapter = new CommentAdapter(getContext(), feed);
		adapter.ownerView = this;
		adapter.itemCommentClickListener = commentClickListener;
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		totalCount = comment.replyCount;
		// The same code and listener object are removed in onDetachedFromWindow.
		EventManager.getInstance().addListener(327684, eventListener);
	}

	/**
	 * Page index for the next request; refresh resets it and only the response handler advances
	 * it.
	 */
	int currentPage = 0;
	int pageSize = 20;

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventManager.getInstance().removeListener(327684, eventListener);
	}

	CommentAdapter adapter;

	JSONResponse jsonResponse = new JSONResponse() {

		@Override
		public void onResponse(JSONObject json, int ret, final String errMsg, boolean cache) {
			// The loading state and both refresh indicators are cleared first, with load-more off,
			// so a failed response leaves no further page offered.
			hideContentState();
			refreshLayout.refreshComplete();
			refreshLayout.loadMoreFinish(false, false);

			if (null != json && ret == 0) {
				totalCount = json.optInt("total");
				updateReplyCountText();
				ArrayList<CommentBean> list = CommentBean.parseList(json.optJSONArray("comments"));

				ArrayList<ListStateItem> data = new ArrayList<ListStateItem>();
				if (null != list)
					for (CommentBean rp : list) {

						int type = CommentAdapter.CommentItemType.REPLY_TO_COMMENT.ordinal();
						data.add(new ListStateItem(rp, type));
					}

				// Page 0 rebuilds the list with the parent comment as the header row; when no
				// replies arrive, the empty state is shown even though that header row is present.
				if (currentPage == 0) {
					adapter.clear();
					adapter.addItem(new ListStateItem(comment, CommentItemType.COMMENT_TO_FEED.ordinal()));
					adapter.addItems(data);
					adapter.notifyDataSetInvalidated();
					if (null == data || data.size() == 0)
						showContentState(ContentStateType.Empty, R.drawable.default_comment, null);
				} else {
					adapter.addItems(data);
					adapter.notifyDataSetChanged();
				}

				// More pages are offered only for a non-cached response; e.g. a total of 45 with
				// pageSize 20 gives true after pages 0, 1 and 2, and false after page 3 since 60
				// is not below 45.
				boolean hasMore = pageSize < totalCount && currentPage * pageSize < totalCount && !cache;
				refreshLayout.loadMoreFinish(false, hasMore);
				if (hasMore)
					currentPage++;
			} else {

				// An error shows a state only when nothing is listed yet; a code of -2 picks the
				// network error state, and any other code the load error state.
				if (currentPage == 0 && adapter.getCount() == 0) {
					ContentStateType stateType = ret == -2 ? ContentStateType.NetErr : ContentStateType.LoadErr;
					showContentState(stateType, 0, null);
				}

			}
		}

	};

	@Override
	public void onContentStateClick(ContentStateType stateType, View stateView) {
		super.onContentStateClick(stateType, stateView);
		// Tapping an error state retries; the loading and empty states do nothing.
		if (stateType != ContentStateType.Loading && stateType != ContentStateType.Empty)
			refresh();
	}

	@Override
	public void onLoadNextPage(LoadMoreContainer loadMoreContainer) {
		// Requests the page index that the last successful response advanced to.
		API_Comment.loadReplies(feed.id, comment.id, comment.author.id, currentPage, pageSize, jsonResponse, false);
	}

	@Override
	public void onPullRefresh(PtrFrameLayout frame) {
		refresh();
	}

	@Override
	public boolean canPullToRefresh(PtrFrameLayout frame, View content, View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
	}

	public void updateReplyCountText() {
		if (totalCount > 0)
			titleView.setText("全部回复(" + totalCount + ")");
		else
			titleView.setText("全部回复");
	}

	@Override
	public void refresh() {
		// Shows the loading state on the first load or over an existing state view; otherwise the
		// current rows stay visible during the pull.
		if (!isLoaded() || isContentStateShowing()) {
			showContentState(ContentStateType.Loading, 0, null);
		}
		updateReplyCountText();
		currentPage = 0;
		// The last argument is true only before the first load has completed.
		API_Comment.loadReplies(feed.id, comment.id, comment.author.id, currentPage, pageSize, jsonResponse,
				isLoaded() ? false : true);
		super.refresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Any failed cast or lookup is swallowed, and no action sheet appears.
			selectedItem = (ListStateItem) parent.getAdapter().getItem(position);
			selectedComment = (CommentBean) selectedItem.data;
			selectedPosition = position;
			showCommentActionSheet();
		} catch (Exception e) {
		}
	}

	/**
	 * Selection shared with the action sheet and delete callbacks; each new tap replaces it.
	 */
	ListStateItem selectedItem;
	CommentBean selectedComment;
	int selectedPosition;

	public void showCommentActionSheet() {
		OnActionSheetSelected listener = actionSheetListener;
		List<Object[]> menus = new ArrayList<Object[]>();

		// Each entry holds a title, the index passed to actionSheetListener and a view id; the
		// user's own comments offer only delete, and others offer reply and report.
		if (selectedComment.isMine()) {
			menus.add(new Object[] { "删除", 2, R.id.comment_delete });
		} else {
			menus.add(new Object[] { "回复", 0, R.id.dynamic_comment_action_reply });
			menus.add(new Object[] { "举报", 1, R.id.comment_delete });
		}

		ActionSheet dialog = new ActionSheet(getContext(), menus, listener);
		dialog.show();

	}

	OnActionSheetSelected actionSheetListener = new OnActionSheetSelected() {

		@Override
		public void onActionSheetSelected(int index) {
			switch (index) {
			case 0:
				// Index 0 reuses the same reply path as the adapter, for the stored row.
				commentClickListener.onCommentClick(selectedComment, selectedPosition, null);
				break;
			case 1:
				// Stops here when checkLogin returns false.
				if (!UserMgr.checkLogin(getContext(), null)) {

					return;
				}
				new ContentReportDialog(getContext(), null, selectedComment).show();
				break;
			case 2:
				GbTipDialog alert = new GbTipDialog(getContext());
				alert.setTitle("删除后，将不可恢复，确定删除？");
				alert.setListener(new BaseDialogOnclicklistener() {
					@Override
					public void onCancel(Dialog dialog) {
					}

					@Override
					public void onConfirm(Dialog dialog) {
						// The row is removed from the adapter only after the server deletes it.
						API_Comment.deleteComment(selectedComment.id, new JSONResponse() {
							@Override
							public void onResponse(JSONObject json, int c, String m, boolean isCache) {
								if (c == 0) {
									// Removes the item stored at tap time, as read when the
									// response arrives.
									adapter.removeItem(selectedItem);
									adapter.notifyDataSetChanged();
								} else
									ToastHelper.show(m);
							}
						});
					}
				});
				alert.show();
				break;
			default:
				break;
			}

		}
	};

	OnItemCommentClickListener commentClickListener = new OnItemCommentClickListener() {

		@Override
		public void onCommentClick(CommentBean cb, int position, View view) {
			// Fast repeated taps are ignored.
			if (!ClickUtil.isFastDoubleClick()) {
				CommentInputDialog dialog = new CommentInputDialog(getContext(), feed, comment);
				// The dialog always posts under the parent comment; a reply row also passes its
				// author as the one being replied to, while the header row does not.
				if (adapter.getItemViewType(position) == CommentItemType.REPLY_TO_COMMENT.ordinal())
					dialog.setReplyTo(cb.author);
				dialog.show();
			}
		}
	};
}

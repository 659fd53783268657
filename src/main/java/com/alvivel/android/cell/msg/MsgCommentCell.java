/*
 * Renders a comment or reply notification on top of MsgAssistantCell's layout. setData unwraps a
 * CommentBean and shows the author's avatar and nickname, the comment text, and a line with the
 * display time and the action. bindCover shows the commented feed's cover when the feed has one.
 * Tapping the avatar opens the author's profile.
 */
package com.alvivel.android.cell.msg;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoParam;
import com.alvivel.android.logic.bean.CommentBean;
import com.alvivel.android.view.ViewGT;

import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.RDBaseAdapter;
import org.lorralix.util.StringUtil;
import org.lorralix.util.TimeUtil;
import org.lorralix.view.manager.ViewController;

/**
 * 评论消息cell
 */
public class MsgCommentCell extends MsgAssistantCell {

  CommentBean comment;
  /**
   * Reads the comment field at tap time, so it follows the latest bind; it does nothing when there
   * is no comment or no author.
   */
  OnClickListener avatarClickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      if (comment != null && comment.author != null) {

        // The context must be a ViewController.
        ViewGT.openUserInfo((ViewController) getContext(), comment.author);
      }
    }
  };

  public MsgCommentCell(Context context) {
    super(context);
  }

  /**
   * Falls back to an empty URL when the comment has no feed or the feed has no cover, and then
   * hides the image so a reused cell shows no old cover.
   */
  private void bindCover() {
    String coverUrl = "";
    if (comment.feed != null) {
      if (!StringUtil.isEmpty(comment.feed.cover)) {
        coverUrl = comment.feed.cover;
      }
    }
    if (TextUtils.isEmpty(coverUrl)) {
      feedImageView.setVisibility(View.GONE);
    } else {
      FrescoImageHelper.getImage(coverUrl, FrescoParam.QiniuParam.C_M, feedImageView);
      feedImageView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void setData(Object data, int position, BaseAdapter adapter) {
    this.position = position;
    this.adapter = (RDBaseAdapter) adapter;

    try {
      listItem = (ListStateItem) data;
      comment = (CommentBean) listItem.data;
    } catch (Exception e) {
      comment = null;
    }

    if (comment != null) {
      FrescoImageHelper.getAvatar_M(comment.author.avatar, iconView);
      // Set on every bind; the listener relies on the comment field, which was just updated.
      iconView.setOnClickListener(avatarClickListener);
      nameView.setText(comment.author.nickname);
      contentView.setText(comment.content);
      // type 0 means a comment on the user's work and any other value means a reply to the user's
      // comment; for example, type 0 gives the display time, two spaces, then "评论了您的作品".
      String title = comment.type == 0 ? "评论了您的作品" : "回复了您的评论";
      timeView.setText(TimeUtil.getDisplayTime(comment.createTime) + "  " + title);

      bindCover();

      rootView.setVisibility(View.VISIBLE);
    } else {
      rootView.setVisibility(View.GONE);
    }
  }
}

/*
 * Renders one message from the assistant channel and serves as the base for MsgCommentCell, which
 * reuses this layout, these views and the protected fields. setData unwraps a MsgSystemBean from a
 * ListStateItem and shows the fixed icon, the title, the content and the push time. updateByType
 * then picks the right-hand element from the message type: a feed cover for "feed" or "video", the
 * user's avatar for "user", a "参与" label for "topic", and a "详情" label for other types that carry
 * a link.
 */
package com.alvivel.android.cell.msg;

import android.content.Context;
import android.text.TextUtils;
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
import com.alvivel.android.R;
import com.alvivel.android.logic.bean.FeedBean;
import com.alvivel.android.logic.bean.MsgSystemBean;
import com.alvivel.android.logic.bean.UserBean;

import org.lorralix.adapter.ListCell;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.RDBaseAdapter;
import org.lorralix.util.TimeUtil;

/**
 * 猫神小助手消息cell
 */
public class MsgAssistantCell extends LinearLayout implements ListCell {

  MsgSystemBean message;
  ListStateItem listItem;
  RDBaseAdapter adapter;
  int position;

  protected FrescoImageView iconView;
  protected TextView nameView;
  protected TextView contentView;
  protected TextView timeView;

  protected TextView titleView;
  protected FrescoImageView feedImageView;
  protected FrescoImageView avatarView;

  protected RelativeLayout thumbLayout;
  protected RelativeLayout footerLayout;

  ViewGroup rootView;

  protected int iconResId = R.mipmap.ic_launcher;

  public MsgAssistantCell(Context context) {
    super(context);
    initView();
  }

  private void bindViews() {
    titleView = (TextView) findViewById(R.id.msg_item_titleView);
    feedImageView = (FrescoImageView) findViewById(R.id.msg_item_feedImageView);
    avatarView = (FrescoImageView) findViewById(R.id.msg_item_avatarView);

    thumbLayout = (RelativeLayout) findViewById(R.id.msg_item_endLayout);

    iconView = (FrescoImageView) findViewById(R.id.item_icon);
    nameView = (TextView) findViewById(R.id.item_title);
    contentView = (TextView) findViewById(R.id.msg_item_contentView);
    timeView = (TextView) findViewById(R.id.msg_item_timeView);

    footerLayout = (RelativeLayout) findViewById(R.id.msg_item_footer);
  }

  /**
   * Every branch sets the visibility of all three right-hand views, because a reused cell may
   * still show the element from an earlier message.
   */
  private void updateByType() {
    switch (message.type) {
      case "feed":
      case "video":
        // For these types message.data must be a FeedBean; a missing cover hides the image instead
        // of leaving an old one in place.
        FeedBean feed = (FeedBean)message.data;
        if (!TextUtils.isEmpty(feed.cover)) {
          FrescoImageHelper.getImage(feed.cover, FrescoParam.QiniuParam.C_M, feedImageView);
          feedImageView.setVisibility(VISIBLE);
        } else {
          feedImageView.setVisibility(GONE);
        }
        titleView.setVisibility(GONE);
        avatarView.setVisibility(GONE);
        break;
      case "user":
        // For "user" the data must be a UserBean.
        UserBean user = (UserBean)message.data;
        FrescoImageHelper.getAvatar_M(user.avatar, avatarView);
        avatarView.setVisibility(VISIBLE);
        titleView.setVisibility(GONE);
        feedImageView.setVisibility(GONE);
        break;
      case "topic":
        titleView.setText("参与");
        titleView.setVisibility(VISIBLE);
        feedImageView.setVisibility(GONE);
        avatarView.setVisibility(GONE);
        break;
      default:
        // Types not listed show the "详情" label only when message.link is non-empty, and show
        // nothing otherwise.
        if(!TextUtils.isEmpty(message.link)) {
          titleView.setText("详情");
          titleView.setVisibility(VISIBLE);
          feedImageView.setVisibility(GONE);
          avatarView.setVisibility(GONE);
        } else {
          titleView.setVisibility(GONE);
          avatarView.setVisibility(GONE);
          feedImageView.setVisibility(GONE);
        }
        break;
    }
  }

  public void initView() {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    rootView = (ViewGroup) inflater.inflate(R.layout.msg_item_cell, this);
    bindViews();
  }

  @Override
  public void setData(Object data, int position, BaseAdapter adapter) {
    this.position = position;
    this.adapter = (RDBaseAdapter) adapter;

    // If the cast fails, message keeps its earlier value; a message that is still null hides the
    // row.
    try {
      listItem = (ListStateItem) data;
      message = (MsgSystemBean) listItem.data;
    } catch (Exception e) {}
    if (message != null) {

      FrescoImageHelper.getImage(new FrescoParam("res:///"+iconResId, FrescoParam.QiniuParam.C_M), iconView);
      nameView.setText(message.title);
      contentView.setText(message.content);
      timeView.setText(TimeUtil.getDisplayTime(message.pushTime));

      updateByType();

      rootView.setVisibility(View.VISIBLE);
    } else {
      rootView.setVisibility(View.GONE);
    }
  }
}

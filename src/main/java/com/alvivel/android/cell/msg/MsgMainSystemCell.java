/*
 * Renders one fixed entry row on the main messages screen, chosen by the ListStateItem's id: -1 is
 * the assistant channel, -2 is system notices, -3 is the sign-girl channel, and any other id hides
 * the row. Each entry asks the MsgMgr singleton for the latest push under its channel key and
 * shows that push's title and time, clearing both when there is none. The assistant and system
 * rows also show an unread badge from MsgMgr.hasUnread. The sign-girl row never shows a badge but
 * can show the push's cover as an extra image.
 */
package com.alvivel.android.cell.msg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.facebook.fresco.FrescoParam;
import com.alvivel.android.R;
import com.alvivel.android.logic.MsgMgr;
import com.alvivel.android.logic.bean.MsgPushBean;

import org.lorralix.adapter.ListCell;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.RDBaseAdapter;
import org.lorralix.util.StringUtil;
import org.lorralix.util.TimeUtil;

/**
 * 系统消息入口cell
 */
public class MsgMainSystemCell extends LinearLayout implements ListCell {

  RDBaseAdapter adapter;
  int position;
  ListStateItem listItem;

  private ImageView badgeView;
  private FrescoImageView iconView;
  private TextView titleView;
  private TextView contentView;
  private TextView timeView;
  private FrescoImageView extraImageView;
  ViewGroup rootView;

  public MsgMainSystemCell(Context context) {
    super(context);
    initView();
  }

  private void bindViews() {
    badgeView = (ImageView) findViewById(R.id.msg_spirit_badge);
    iconView = (FrescoImageView) findViewById(R.id.item_icon);
    titleView = (TextView) findViewById(R.id.item_title);
    contentView = (TextView) findViewById(R.id.msg_item_contentView);
    timeView = (TextView) findViewById(R.id.msg_item_timeView);
    extraImageView = (FrescoImageView)findViewById(R.id.item_action);

  }


  public void initView() {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    rootView = (ViewGroup) inflater.inflate(R.layout.msg_system_cell, this);
    bindViews();
  }

  @Override
  public void setData(Object data, int position, BaseAdapter adapter) {
    this.position = position;
    this.adapter = (RDBaseAdapter) adapter;

    // A failed cast leaves listItem from the previous bind, and the switch then uses that item.
    try {
      listItem = (ListStateItem) data;
    } catch (Exception e) {
    }

    switch (listItem.id) {
      case -1: {
        FrescoImageHelper.getImage(new FrescoParam("res:///" + R.mipmap.ic_launcher, FrescoParam.QiniuParam.C_M), iconView);
        titleView.setText("猫神小助手");
        MsgPushBean pushBean= MsgMgr.getInstance().getLatestPush("assistant");
        boolean hasUnread = MsgMgr.getInstance().hasUnread("assistant");
        // Text and time are cleared when there is no push, so a reused cell does not keep another
        // channel's values.
        if (pushBean != null) {
          contentView.setText(pushBean.title);
          timeView.setText(TimeUtil.getDisplayTime(pushBean.pushTime));
        } else {
          contentView.setText("");
          timeView.setText("");
        }

        badgeView.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
        // Only the sign-girl entry uses the extra image, so the other entries hide it.
        extraImageView.setVisibility(View.GONE);
        // Every known id sets the row visible again because the default branch may have hidden
        // this reused cell.
        rootView.setVisibility(View.VISIBLE);
        break;
      }
      case -2: {
        FrescoImageHelper.getImage(new FrescoParam("res:///" + R.drawable.icon_search_gray, FrescoParam.QiniuParam.C_M), iconView);
        titleView.setText("系统通知");
        MsgPushBean pushBean= MsgMgr.getInstance().getLatestPush("system");
        boolean hasUnread = MsgMgr.getInstance().hasUnread("system");
        if (pushBean != null) {
          contentView.setText(pushBean.title);
          timeView.setText(TimeUtil.getDisplayTime(pushBean.pushTime));
        } else {
          contentView.setText("");
          timeView.setText("");
        }

        badgeView.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
        extraImageView.setVisibility(View.GONE);
        rootView.setVisibility(View.VISIBLE);
        break;
      }
      case -3: {
        FrescoImageHelper.getImage(new FrescoParam("res:///" + R.drawable.shape_btn_purple_r100, FrescoParam.QiniuParam.C_M), iconView);
        titleView.setText("猫神看板娘");
        // No hasUnread call is made for this channel; its badge is always hidden below.
        MsgPushBean pushBean= MsgMgr.getInstance().getLatestPush("signgirl");
        if (pushBean != null) {
          contentView.setText(pushBean.title);
          timeView.setText(TimeUtil.getDisplayTime(pushBean.pushTime));
          // The cover shows only when the push has a non-empty one; in every other case the extra
          // image is hidden.
          if (!StringUtil.isEmpty(pushBean.cover)) {
            FrescoImageHelper.getImage(new FrescoParam(pushBean.cover, FrescoParam.QiniuParam.C_M), extraImageView);
            extraImageView.setVisibility(VISIBLE);
          } else {
            extraImageView.setVisibility(View.GONE);
          }
        } else {
          contentView.setText("");
          timeView.setText("");
          extraImageView.setVisibility(View.GONE);
        }

        badgeView.setVisibility(View.GONE);
        rootView.setVisibility(View.VISIBLE);
        break;
      }
      default: {
        // Unknown ids hide the row entirely.
        rootView.setVisibility(View.GONE);
        break;
      }
    }
  }
}

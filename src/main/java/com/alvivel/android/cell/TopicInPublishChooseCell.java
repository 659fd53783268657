/*
 * Renders one topic row in the publish screen's topic chooser and lets the user toggle it. setData
 * unwraps a ListStateItem holding a TopicBean, loads the cover through Fresco, and fills in the
 * name, post count and creation time. The check button's listener asks the
 * PublishChooseTopicAdapter to flip the item's selected flag and then refreshes the list, so the
 * new state reaches each row through setData and updateCheckState. When the adapter's ownerView is
 * a ChooseTopicOfficialView, the check button is hidden and no selection is shown.
 */
package com.alvivel.android.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.facebook.fresco.FrescoParam;
import com.alvivel.android.R;
import com.alvivel.android.adapter.PublishChooseTopicAdapter;
import com.alvivel.android.logic.bean.TopicBean;
import com.alvivel.android.view.search.ChooseTopicOfficialView;

import org.lorralix.adapter.ListCell;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.util.ClickUtil;
import org.lorralix.util.StringUtil;

public class TopicInPublishChooseCell extends LinearLayout implements ListCell {

  TopicBean topic;
  ListStateItem listItem;
  int position;
  PublishChooseTopicAdapter adapter;

  private FrescoImageView coverView;
  private TextView checkView;
  private TextView nameView;
  private TextView countView;
  private TextView timeView;

  ViewGroup rootView;

  /**
   * Reads listItem and adapter at click time, so the single listener registered in initView
   * follows whatever the cell was last bound to.
   */
  OnClickListener clickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      if (ClickUtil.isFastClick()) {
        return;
      }
      if(listItem != null) {
        // notifyDataSetChanged rebinds the visible rows, so the result of setSelected is drawn
        // right away through updateCheckState.
        adapter.setSelected(listItem, !listItem.selected);
        adapter.notifyDataSetChanged();
      }
    }
  };

  public TopicInPublishChooseCell(Context context) {
    super(context);
    initView();
  }

  private void bindViews() {
    coverView = (FrescoImageView) findViewById(R.id.item_icon);
    checkView = (TextView) findViewById(R.id.item_button);
    nameView = (TextView) findViewById(R.id.topic_name);
    countView = (TextView) findViewById(R.id.topic_feedcount);
    timeView = (TextView) findViewById(R.id.topic_time);
  }

  /**
   * Selected rows get the check button's selected state and a fixed opaque background colour;
   * unselected rows return to a transparent background, which is needed because cells are reused.
   */
  private void updateCheckState() {
    if (listItem.selected) {
      checkView.setSelected(true);
      rootView.setBackgroundColor(0xFF212831);
    } else {
      checkView.setSelected(false);
      rootView.setBackgroundColor(0x00000000);
    }
  }

  public void initView() {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    rootView = (ViewGroup) inflater.inflate(R.layout.topic_in_publish_choose_cell, this);
    bindViews();
    checkView.setOnClickListener(clickListener);
  }

  @Override
  public void setData(Object data, int position, BaseAdapter adapter) {
    this.position = position;
    this.adapter = (PublishChooseTopicAdapter) adapter;

    try {
      // Any cast failure leaves topic null, which hides the row below.
      listItem = (ListStateItem) data;
      topic = (TopicBean) listItem.data;
    } catch (Exception e) {
      topic = null;
    }
    if (topic != null) {
      FrescoParam param = new FrescoParam(topic.getCoverUrl(), FrescoParam.QiniuParam.C_M);
      param.DefaultImageID = topic.getDefaultImageId();
      FrescoImageHelper.getImage(param, coverView);
      // feedCount is widened to double for StringUtil.formatCount.
      countView.setText(StringUtil.formatCount((double) topic.feedCount));
      timeView.setText(StringUtil.formatTime(topic.createTime));
      nameView.setText(topic.name);

      // In the official-topic view the check button is hidden and updateCheckState is skipped, so
      // no selection background is applied.
      if(this.adapter != null && this.adapter.ownerView != null && this.adapter.ownerView instanceof ChooseTopicOfficialView) {
        checkView.setVisibility(View.GONE);
      } else {
        updateCheckState();
      }

      // Set back to visible because an earlier bind of this reused cell may have hidden it.
      rootView.setVisibility(View.VISIBLE);
    } else {
      rootView.setVisibility(View.GONE);
    }
  }

}

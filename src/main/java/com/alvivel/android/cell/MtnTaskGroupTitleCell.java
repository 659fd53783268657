/*
 * Renders a group header row in the task list: setData takes the MtnTaskBean.GroupTitle out of a
 * ListStateItem, shows its title and subtitle, and hides the subtitle line when it is empty.
 */
package com.alvivel.android.cell;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.adapter.TaskAdapter;
import com.alvivel.android.logic.bean.MtnTaskBean;

import org.lorralix.adapter.ListCell;
import org.lorralix.adapter.ListStateItem;

/**
 * 任务组标题cell
 */
public class MtnTaskGroupTitleCell extends LinearLayout implements ListCell {

  ListStateItem listItem;
  MtnTaskBean.GroupTitle groupTitle;
  TaskAdapter taskAdapter;

  private TextView titleView;
  private TextView subtitleView;

  ViewGroup rootView;

  public MtnTaskGroupTitleCell(Context context) {
    super(context);
    initView();
  }

  private void bindViews() {
    titleView = (TextView) findViewById(R.id.item_title);
    subtitleView = (TextView) findViewById(R.id.task_cell_descView);
  }

  public void initView() {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    // Inflating with this as the parent attaches the layout and returns that parent, so rootView
    // is the cell itself.
    rootView = (ViewGroup) inflater.inflate(R.layout.task_group_title_cell, this);
    bindViews();
  }

  @Override
  public void setData(Object data, int position, BaseAdapter adapter) {
    // groupTitle changes only when the item wraps a GroupTitle; otherwise the previous one is
    // drawn again.
    if (data != null && data instanceof ListStateItem) {
      listItem = (ListStateItem) data;
      if (listItem.data != null && listItem.data instanceof MtnTaskBean.GroupTitle) {
        groupTitle = (MtnTaskBean.GroupTitle) listItem.data;
      }
    }

    // A null groupTitle or an adapter that is not a TaskAdapter throws here, and the catch hides
    // the whole cell.
    try {
      taskAdapter = (TaskAdapter) adapter;

      titleView.setText(groupTitle.title);
      subtitleView.setText(groupTitle.subtitle);
      subtitleView.setVisibility(TextUtils.isEmpty(groupTitle.subtitle) ? GONE : VISIBLE);
    } catch (Exception e) {
      rootView.setVisibility(GONE);
    }
  }

}

/*
 * Renders one task row in a task list. setData unwraps a ListStateItem holding an MtnTaskBean and
 * fills the icon, title, description, progress, EXP and bonus. It then sets the action button's
 * state by comparing the task's unlock level with the TaskAdapter's userLevel and by checking
 * whether the task is complete. The item's selected flag decides whether the description panel is
 * expanded. The action button stores the bound task as its tag, so one shared click listener
 * always acts on whatever task the reused row currently shows.
 */
package com.alvivel.android.cell;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.adapter.TaskAdapter;
import com.alvivel.android.logic.bean.MtnTaskBean;

import org.lorralix.adapter.ListCell;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.util.ClickUtil;
import org.lorralix.util.StringUtil;
import org.lorralix.view.manager.ViewController;

/**
 * 任务列表cell
 */
public class MtnTaskCell extends LinearLayout implements ListCell {



  /**
   * Declared as ViewGroup but bound to the RelativeLayout that holds the row's content; the catch
   * in setData hides it when binding fails.
   */
  ViewGroup contentLayout;
  private RelativeLayout detailLayout;

  private ImageView iconView;
  private TextView titleView;
  private TextView progressView;
  private TextView bonusView;
  private TextView expView;
  private TextView actionButton;
  private TextView descView;
  private ImageView arrowView;

  /**
   * Replaced on each bind; its selected flag controls whether the description is expanded.
   */
  ListStateItem listItem;
  MtnTaskBean task;
  /**
   * Supplies userLevel for the lock check and the hide-when-done check.
   */
  TaskAdapter taskAdapter;

  public MtnTaskCell(Context context) {
    super(context);
    initView();
  }

  private void bindViews() {
    iconView = (ImageView) findViewById(R.id.task_cell_iconView);
    titleView = (TextView) findViewById(R.id.item_title);
    progressView = (TextView) findViewById(R.id.task_cell_progressView);
    bonusView = (TextView) findViewById(R.id.task_cell_metaView);
    expView = (TextView) findViewById(R.id.task_cell_expView);
    actionButton = (TextView) findViewById(R.id.item_button);
    contentLayout = (RelativeLayout) findViewById(R.id.task_cell_contentLayout);
    descView = (TextView) findViewById(R.id.task_cell_descView);
    detailLayout = (RelativeLayout) findViewById(R.id.task_cell_descLayout);
    arrowView = (ImageView) findViewById(R.id.task_cell_arrowView);
  }


  public void initView() {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    inflater.inflate(R.layout.task_cell, this);
    bindViews();
  }

  @Override
  public void setData(Object data, int position, BaseAdapter adapter) {
    // listItem and task are replaced only when the types match; otherwise the values from the
    // previous bind stay and are drawn again.
    if (data != null && data instanceof ListStateItem) {
      listItem = (ListStateItem) data;
      if (listItem.data != null && listItem.data instanceof MtnTaskBean) {
        task = (MtnTaskBean) listItem.data;
      }
    }

    // Any exception below, such as task still being null on a first bind or an adapter that is not
    // a TaskAdapter, ends in the catch, which hides the content.
    try {
      taskAdapter = (TaskAdapter) adapter;

      iconView.setImageResource(task.iconRes);
      titleView.setText(task.title);
      descView.setText(task.desc);
      // The arrow appears only when there is a description to expand.
      arrowView.setVisibility(TextUtils.isEmpty(task.desc) ? GONE : VISIBLE);

      //进度
      if (task.count > 0) {
        // Example: getDoneCount() 2 and getTotalCount() 5 give "(2/5)"; a count of 0 or less
        // clears the text so a recycled value does not remain.
        progressView.setText("(" + task.getDoneCount() + "/" + task.getTotalCount() + ")");
      } else {
        progressView.setText("");
      }
      //经验
      expView.setText("EXP+" + task.exp);
      if (task.bonus != 0.0F) {
        bonusView.setText("+" + StringUtil.formatFloat(task.bonus, 1));
        bonusView.setVisibility(VISIBLE);
      } else {
        bonusView.setVisibility(GONE);
      }
      //状态
      if (task.unlockLevel > taskAdapter.userLevel) {
        actionButton.setSelected(true);
        actionButton.setEnabled(false);
        actionButton.setText("Lv." + task.unlockLevel + "解锁");
        contentLayout.setVisibility(VISIBLE);
      } else if (task.isCompleted()) {
        actionButton.setSelected(true);
        actionButton.setEnabled(false);
        actionButton.setText("已完成");
        // A finished task is hidden only when hideWhenDone is set and the user is strictly above
        // the unlock level; at equal levels, for example 3 and 3, it stays visible.
        if (task.hideWhenDone && task.unlockLevel < taskAdapter.userLevel) {
          contentLayout.setVisibility(GONE);
        } else {
          contentLayout.setVisibility(VISIBLE);
        }
      } else {
        actionButton.setSelected(false);
        actionButton.setEnabled(true);
        actionButton.setText(task.actionText);
        contentLayout.setVisibility(VISIBLE);
      }


      actionButton.setTag(task);
      // Reset to visible on every bind because the extra-task branch below may have hidden it for
      // a previous task.
      actionButton.setVisibility(VISIBLE);
      actionButton.setOnClickListener(clickListener);

      //折叠展示
      if (listItem.selected && ! TextUtils.isEmpty(task.desc)) {
        arrowView.setRotation(180);
        detailLayout.setVisibility(VISIBLE);
      } else {
        arrowView.setRotation(0);
        detailLayout.setVisibility(GONE);
      }

      // Extra tasks never show EXP and, once unlocked, show no action button, while a locked extra
      // task keeps its unlock label; this must run after the visibility reset above.
      if (task.extra) {
        expView.setVisibility(GONE);
        if (task.unlockLevel <= taskAdapter.userLevel) {
          actionButton.setVisibility(GONE);
        }
      } else {
        expView.setVisibility(VISIBLE);
      }
    } catch (Exception e) {
      contentLayout.setVisibility(GONE);
    }
  }

  OnClickListener clickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      // Rapid repeat taps are dropped by ClickUtil.isFastClick.
      if (ClickUtil.isFastClick()) {
        return;
      }
      try {
        // The task comes from the button's tag rather than the field, and the context must be a
        // ViewController; any failure is swallowed, so the tap then does nothing.
        MtnTaskBean task = (MtnTaskBean) v.getTag();
        task.doAction((ViewController) getContext());
      } catch (Exception e) {}
    }
  };



}

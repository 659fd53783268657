package com.alvivel.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.alvivel.android.logic.bean.UserBean;

import org.lorralix.adapter.ListStateItem;
import org.lorralix.runtime.RT;

/**
 * Grid of recommended users; each item is a ListStateItem whose data is a UserBean.
 */
public class RecommendUserGridAdapter
  extends BaseQuickAdapter
{
  int itemHeight;
  int itemWidth;
  
  public RecommendUserGridAdapter(int layoutResId, int itemWidth, int itemHeight)
  {
    super(layoutResId);
    this.itemWidth = itemWidth;
    this.itemHeight = itemHeight;
  }
  
  protected void bindItem(BaseViewHolder holder, ListStateItem item)
  {
    UserBean user = (UserBean)item.data;
    ViewGroup itemView = (ViewGroup)holder.itemView;
    // The size is applied unconditionally, with no check for positive values.
    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)itemView.getLayoutParams();
    if (layoutParams != null)
    {
      layoutParams.width = this.itemWidth;
      layoutParams.height = this.itemHeight;
    }
    else
    {
      layoutParams = new RecyclerView.LayoutParams(this.itemWidth, this.itemHeight);
    }
    itemView.setLayoutParams(layoutParams);
    FrescoImageView avatarView = (FrescoImageView)itemView.findViewById(2131427395);
    FrescoImageHelper.getAvatar_M(user.avatar, avatarView);
    holder.setText(2131427396, user.nickname);
    // vipLevel 2 and 3 each show their own badge. Any other level sets the badge gone, so a
    // recycled view drops an earlier user's badge.
    switch (user.vipLevel)
    {
    case 2: 
      holder.setImageResource(2131427442, 2130837714);
      holder.setVisible(2131427442, true);
      break;
    case 3: 
      holder.setImageResource(2131427442, 2130837713);
      holder.setVisible(2131427442, true);
      break;
    default: 
      holder.setGone(2131427442, false);
      break;
    }
    // Empty or null vTitle clears the label so a recycled view does not keep another user's text.
    if (!TextUtils.isEmpty(user.vTitle)) {
      holder.setText(2131427443, RT.getString(2131165283) + ":" + user.vTitle);
    } else {
      holder.setText(2131427443, "");
    }
    // user.state must be non-null; its name follows the label.
    holder.setText(2131427444, RT.getString(2131165233) + ":" + user.state.name);
  }
  
  protected void convert(BaseViewHolder holder, Object item)
  {
    ListStateItem listStateItem = (ListStateItem)item;
    bindItem(holder, listStateItem);
  }
}

/*
 * Shows recommended users as fixed-size RecyclerView grid cards with avatar, nickname, a
 * verification tag, an auth title line and a fans line. convert casts each item to ListStateItem,
 * whose data must be a UserBean. The constructor's width and height are written into the view's
 * layout params on every bind, reusing the existing params when the view has them.
 */
package com.alvivel.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.alvivel.android.R;
import com.alvivel.android.logic.bean.UserBean;

import org.lorralix.adapter.ListStateItem;
import org.lorralix.runtime.RT;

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
    FrescoImageView avatarView = (FrescoImageView)itemView.findViewById(R.id.fiv_avatar);
    FrescoImageHelper.getAvatar_M(user.avatar, avatarView);
    holder.setText(R.id.tv_name, user.nickname);
    // vipLevel 2 shows the icon_vuser_tag drawable and 3 the icon_vorg_tag drawable; any other
    // level removes the tag from layout. Each branch sets visibility itself because a recycled
    // holder may still show the tag of the user bound before.
    switch (user.vipLevel)
    {
    case 2: 
      holder.setImageResource(R.id.iv_vuser_tag, R.drawable.icon_vuser_tag);
      holder.setVisible(R.id.iv_vuser_tag, true);
      break;
    case 3: 
      holder.setImageResource(R.id.iv_vuser_tag, R.drawable.icon_vorg_tag);
      holder.setVisible(R.id.iv_vuser_tag, true);
      break;
    default: 
      holder.setGone(R.id.iv_vuser_tag, false);
      break;
    }
    // Without a vTitle the auth text is cleared so that a recycled holder does not keep the
    // previous user's line.
    if (!TextUtils.isEmpty(user.vTitle)) {
      holder.setText(R.id.tv_auth, RT.getString(R.string.motion_auth) + ":" + user.vTitle);
    } else {
      holder.setText(R.id.tv_auth, "");
    }
    // Reads user.state.name without a null check, so each user must have a state.
    holder.setText(R.id.tv_fans_count, RT.getString(R.string.fans) + ":" + user.state.name);
  }
  
  protected void convert(BaseViewHolder holder, Object item)
  {
    ListStateItem listStateItem = (ListStateItem)item;
    bindItem(holder, listStateItem);
  }
}

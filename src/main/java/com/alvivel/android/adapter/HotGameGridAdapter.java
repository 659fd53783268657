/*
 * Fills a RecyclerView grid of hot games, each cell showing a game's icon with a default image
 * set, its title, its hot count and a fixed MTN text. Items are ListStateItems whose data is
 * either a TopicBean, from which the game is taken, or a GameBean itself. Each bound view is
 * resized to the constructor's width and height only when both are positive.
 */
package com.alvivel.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.facebook.fresco.FrescoParam;
import com.alvivel.android.R;
import com.alvivel.android.logic.bean.GameBean;
import com.alvivel.android.logic.bean.TopicBean;

import org.lorralix.adapter.ListStateItem;
import org.lorralix.util.StringUtil;

public class HotGameGridAdapter
  extends BaseQuickAdapter
{
  int itemHeight;
  int itemWidth;
  
  public HotGameGridAdapter(int layoutResId, int itemWidth, int itemHeight)
  {
    super(layoutResId);
    this.itemWidth = itemWidth;
    this.itemHeight = itemHeight;
  }
  
  protected void bindItem(BaseViewHolder holder, ListStateItem item)
  {
    // an item holds either a topic with its game or the game itself
    GameBean game;
    if ((item.data instanceof TopicBean)) {
      // The topic's game is read below without a null check, so a topic here must carry a game.
      game = ((TopicBean)item.data).game;
    } else {
      game = (GameBean)item.data;
    }
    ViewGroup itemView = (ViewGroup)holder.itemView;
    if ((this.itemWidth > 0) && (this.itemHeight > 0))
    {
      RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)itemView.getLayoutParams();
      // Existing params are edited in place; new ones are built only for a view that has none yet.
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
    }
    FrescoImageView imageView = (FrescoImageView)itemView.findViewById(R.id.fiv_avatar);
    FrescoParam param = new FrescoParam(game.icon, FrescoParam.QiniuParam.C_M);
    // Sets the drawable used as this request's default image.
    param.DefaultImageID = R.drawable.def_image;
    FrescoImageHelper.getImage(param, imageView);
    holder.setText(R.id.tv_name, game.title);
    holder.setText(R.id.tv_hot, StringUtil.formatCount((double)game.hot));
    holder.setText(R.id.tv_mtn, "9999.9999");
  }
  
  protected void convert(BaseViewHolder holder, Object item)
  {
    ListStateItem listStateItem = (ListStateItem)item;
    bindItem(holder, listStateItem);
  }
}

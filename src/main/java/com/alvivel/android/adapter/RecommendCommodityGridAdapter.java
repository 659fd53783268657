/*
 * Lays out recommended commodities as fixed-size cards in a RecyclerView grid, showing each one's
 * cover, title and MTN price with no decimals. Card backgrounds rotate through three drawables by
 * adapter position, so neighbouring cards differ in colour. The constructor's width and height are
 * written into the view's layout params as given on every bind, with no check that they are
 * positive.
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
import com.alvivel.android.logic.bean.RecommendCommodityBean;

import java.util.ArrayList;

import org.lorralix.util.StringUtil;

public class RecommendCommodityGridAdapter
  extends BaseQuickAdapter
{
  /**
   * Background drawables in rotation order: orange, purple, blue.
   */
  ArrayList<Integer> backgroundResIds = new ArrayList<>();
  int itemHeight;
  int itemWidth;
  
  public RecommendCommodityGridAdapter(int layoutResId, int itemWidth, int itemHeight)
  {
    super(layoutResId);
    this.itemWidth = itemWidth;
    this.itemHeight = itemHeight;
    this.backgroundResIds.add(Integer.valueOf(R.drawable.bg_mtn_materiel_orange));
    this.backgroundResIds.add(Integer.valueOf(R.drawable.bg_mtn_materiel_purple));
    this.backgroundResIds.add(Integer.valueOf(R.drawable.bg_mtn_materiel_blue));
  }
  
  public int getBackgroundRes(int position)
  {
    // Cycles with a period of three: position 0 takes the first drawable and position 4 the
    // second, since 4 % 3 is 1. position must not be negative, because Java's % keeps the sign, so
    // -1 % 3 is -1 and get rejects that index.
    int index = position % this.backgroundResIds.size();
    return this.backgroundResIds.get(index).intValue();
  }
  
  protected void bindItem(BaseViewHolder holder, RecommendCommodityBean commodity)
  {
    ViewGroup itemView = (ViewGroup)holder.itemView;
    FrescoImageView imageView = (FrescoImageView)itemView.findViewById(R.id.fiv_cover);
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
    holder.setText(R.id.tv_title, commodity.title);
    holder.setText(R.id.tv_mtn, StringUtil.formatDecimal(commodity.mtn, 0));
    FrescoImageHelper.getImage(new FrescoParam(commodity.cover, FrescoParam.QiniuParam.Z_MAX_M), imageView);
    // Uses the holder's current adapter position, so a card's colour follows its place in the
    // list.
    holder.setBackgroundRes(R.id.layout_card, getBackgroundRes(holder.getAdapterPosition()));
  }
  
  protected void convert(BaseViewHolder holder, Object item)
  {
    RecommendCommodityBean commodity = (RecommendCommodityBean)item;
    bindItem(holder, commodity);
  }
}

/*
 * Binds each exchange order to a row showing the commodity's cover and title, the order time, an
 * optional expiry date, the MTN amount spent and, when one exists, its CD key. convert casts every
 * item to MtnOrderBean, and bindOrder reads the order's commodity without a null check, so each
 * order must carry one.
 */
package com.alvivel.android.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.facebook.fresco.FrescoParam;
import com.alvivel.android.R;
import com.alvivel.android.logic.bean.MtnOrderBean;

import java.util.Date;

import org.lorralix.util.StringUtil;
import org.lorralix.util.TimeUtil;

public class ExChangeAdapter
  extends BaseQuickAdapter
{
  public ExChangeAdapter(int layoutResId)
  {
    super(layoutResId);
  }
  
  protected void bindOrder(BaseViewHolder holder, MtnOrderBean order)
  {
    FrescoImageHelper.getImage(order.commodity.cover, FrescoParam.QiniuParam.C_M, (FrescoImageView)holder.itemView.findViewById(R.id.fiv_cover));
    holder.setText(R.id.tv_title, order.commodity.title);
    // createTime and validity are epoch milliseconds, passed straight to Date.
    holder.setText(R.id.tv_time, TimeUtil.DATE_TIME_FORMAT.format(new Date(order.createTime)));
    // A validity of 0 means no expiry date. The line is then made invisible but keeps its
    // space.
    if (order.commodity.validity != 0L)
    {
      holder.setText(R.id.tv_time_validity, "有效期至" + TimeUtil.DATE_FORMAT.format(new Date(order.commodity.validity)));
      holder.setVisible(R.id.tv_time_validity, true);
    }
    else
    {
      holder.setVisible(R.id.tv_time_validity, false);
    }
    // The amount is formatted with two decimals, then given a leading minus sign and the MTN unit.
    holder.setText(R.id.tv_mtn, "-" + StringUtil.formatDecimal(order.mtn, 2) + "MTN");
    // The extended section with the CD key is shown only for a non-empty key; setGone with false
    // removes it from layout, unlike the validity line, which keeps its space.
    if (!StringUtil.isEmpty(order.cdKey))
    {
      holder.setText(R.id.tv_content, "CDKEY: " + order.cdKey);
      holder.setGone(R.id.layout_extend, true);
    }
    else
    {
      holder.setGone(R.id.layout_extend, false);
    }
  }
  
  protected void convert(BaseViewHolder holder, Object item)
  {
    bindOrder(holder, (MtnOrderBean)item);
  }
}

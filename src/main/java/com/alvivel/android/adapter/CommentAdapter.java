/*
 * Shows a feed's comments and replies in a ListView, choosing a CommentCell or a ReplyCell from
 * each item's itemType read as an ordinal of CommentItemType. The feed and a comment click
 * listener are kept in public fields for callers and cells; neither is read in this class. Row
 * data reaches the cell through setData, and any exception from it is printed rather than thrown.
 */
package com.alvivel.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alvivel.android.cell.CommentCell;
import com.alvivel.android.cell.ReplyCell;
import com.alvivel.android.logic.bean.CommentBean;
import com.alvivel.android.logic.bean.FeedBean;

import org.lorralix.adapter.ListCell;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.RDBaseAdapter;

public class CommentAdapter
  extends RDBaseAdapter<ListStateItem>
{
  public FeedBean feed;
  public OnItemCommentClickListener itemCommentClickListener;
  
  public CommentAdapter(Context context, FeedBean feedBean)
  {
    super(context);
    this.feed = feedBean;
  }
  
  public int getItemViewType(int position)
  {
    ListStateItem item = getItem(position);
    if (item != null) {
      return item.itemType;
    }
    return 0;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View cell;
    if (convertView == null) {
      // An itemType of 0 gives a comment cell and 1 a reply cell; any other value makes the
      // values() lookup throw.
      switch (CommentItemType.values()[getItemViewType(position)])
      {
      case COMMENT_TO_FEED: 
        cell = new CommentCell(this.context);
        break;
      case REPLY_TO_COMMENT: 
        cell = new ReplyCell(this.context);
        break;
      default: 
        cell = convertView;
        break;
      }
    } else {
      cell = convertView;
    }
    try
    {
      ListStateItem item = getItem(position);
      if ((cell instanceof ListCell)) {
        ((ListCell)cell).setData(item, position, this);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return cell;
  }
  
  public int getViewTypeCount()
  {
    return CommentItemType.values().length;
  }
  
  /**
   * Constant order must match the itemType values set on the items; getViewTypeCount returns the
   * count of two.
   */
  public static enum CommentItemType
  {
    COMMENT_TO_FEED,  REPLY_TO_COMMENT;
    
    private CommentItemType() {}
  }
  
  public static abstract interface OnItemCommentClickListener
  {
    public abstract void onCommentClick(CommentBean comment, int position, View view);
  }
}

/*
 * Serves a mixed ListView of user, topic, game, followed-game and search-feed rows, picking the
 * cell class from each item's itemType read as an ordinal of BBItemType. A new cell is created
 * only when no view is offered for reuse. Every cell that can highlight a keyword then receives
 * the current one, and every ListCell receives its row data; an exception in either step is
 * printed and the cell is still returned.
 */
package com.alvivel.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alvivel.android.cell.FeedInSearchCell;
import com.alvivel.android.cell.GameCell;
import com.alvivel.android.cell.GameFollowCell;
import com.alvivel.android.cell.TopicCell;
import com.alvivel.android.cell.UserCell;

import org.lorralix.adapter.LightKeywordCell;
import org.lorralix.adapter.ListCell;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.RDBaseAdapter;

public class BaseBeanAdapter
  extends RDBaseAdapter<ListStateItem>
{
  public String keyword = null;
  
  public BaseBeanAdapter(Context context)
  {
    super(context);
  }
  
  public String getKeyword()
  {
    return this.keyword;
  }
  
  /**
   * A missing item reports type 0, the USER ordinal.
   */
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
      // itemType must lie between 0 and one less than the number of BBItemType constants, or
      // indexing values() throws.
      switch (BBItemType.values()[getItemViewType(position)])
      {
      case USER: 
        cell = new UserCell(this.context);
        break;
      case TOPIC: 
        cell = new TopicCell(this.context);
        break;
      case GAME: 
        cell = new GameCell(this.context);
        break;
      case GAME_FOLLOW: 
        cell = new GameFollowCell(this.context);
        break;
      case FEED_IN_SEARCH: 
        cell = new FeedInSearchCell(this.context);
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
      if ((cell instanceof LightKeywordCell)) {
        ((LightKeywordCell)cell).setKeyword(getKeyword());
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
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
  
  /**
   * One view type per enum constant, so ListView offers back only views created for the same type.
   */
  public int getViewTypeCount()
  {
    return BBItemType.values().length;
  }
  
  public void setKeyword(String keyword)
  {
    this.keyword = keyword;
  }
  
  /**
   * Declaration order fixes the ordinals stored in itemType, so reordering constants changes which
   * cell each item gets.
   */
  public enum BBItemType
  {
    USER,  TOPIC,  GAME,  GAME_FOLLOW,  FEED_IN_SEARCH;
  }
}

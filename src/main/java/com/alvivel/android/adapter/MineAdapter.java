/*
 * Builds the profile menu list from two row kinds: itemType 0 gives a MineMenuCell filled from its
 * item, and itemType 1 gives a plain spacer view. MineMenuObj carries the data of one menu row,
 * and its MineMenuType names the entry that row stands for. Views are created only when none is
 * offered for reuse, and only cells that implement ListCell receive their item.
 */
package com.alvivel.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.alvivel.android.R;
import com.alvivel.android.cell.MineMenuCell;

import org.lorralix.adapter.ListCell;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.RDBaseAdapter;
import org.lorralix.util.PhoneUtil;

public class MineAdapter
  extends RDBaseAdapter<ListStateItem>
{
  public MineAdapter(Context context)
  {
    super(context);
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
      switch (getItemViewType(position))
      {
      case 0: 
        cell = new MineMenuCell(this.context);
        break;
      case 1: 
        // divider row between menu groups
        cell = new View(this.context);
        cell.setBackgroundResource(R.color.view_background);
        // The spacer height is 10dp converted to pixels for this context.
        int height = PhoneUtil.dip2px(10.0F, this.context);
        // AbsListView params are used because the spacer is a direct ListView row; its width fills
        // the list.
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        break;
      default: 
        cell = convertView;
        break;
      }
    } else {
      cell = convertView;
    }
    // The spacer is a plain View, not a ListCell, so it is never given data.
    if ((cell instanceof ListCell)) {
      ((ListCell)cell).setData(getItem(position), position, this);
    }
    return cell;
  }
  
  public int getViewTypeCount()
  {
    // ListView requires every itemType returned above to be below this count.
    return 3;
  }
  
  /**
   * Data for one menu row: its title, icon, shown value and which menu entry it opens.
   */
  public static class MineMenuObj
  {
    public String title;
    public int iconResId;
    public long value;
    public MineMenuType type;
    
    public MineMenuObj(String title, int iconResId, long value, MineMenuType type)
    {
      this.title = title;
      this.iconResId = iconResId;
      this.value = value;
      this.type = type;
    }
    
    public static enum MineMenuType
    {
      type_MtnWallet, type_myPublish, type_myLike, type_myGame, type_exchange, type_motionAuth, type_invitation, type_help;
      
      private MineMenuType() {}
    }
  }
}

/*
 * Backs a ListView of MTN bill records, each shown by an MtnBillCell that is built only when no
 * recycled view is given. The row's item goes to the cell through setData, and any exception there
 * is printed so the cell is still returned.
 */
package com.alvivel.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alvivel.android.cell.MtnBillCell;

import org.lorralix.adapter.ListCell;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.RDBaseAdapter;

public class MtnBillAdapter
  extends RDBaseAdapter<ListStateItem>
{
  public MtnBillAdapter(Context context)
  {
    super(context);
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View cell = convertView;
    if (convertView == null) {
      cell = new MtnBillCell(this.context);
    }
    try
    {
      if ((cell instanceof ListCell))
      {
        ListStateItem item = getItem(position);
        ((ListCell)cell).setData(item, position, this);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return cell;
  }
}

/*
 * Backs a ListView of MTN ranking rows, each an MtnRankCell created only when no view is offered
 * for reuse, then given its item, position and this adapter through setData. Exceptions from
 * setData are not caught here.
 */
package com.alvivel.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alvivel.android.cell.MtnRankCell;

import org.lorralix.adapter.ListCell;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.RDBaseAdapter;

public class MtnRankAdapter
  extends RDBaseAdapter<ListStateItem>
{
  public MtnRankAdapter(Context context)
  {
    super(context);
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View cell;
    if (convertView == null) {
      cell = new MtnRankCell(this.context);
    } else {
      cell = convertView;
    }
    if ((cell instanceof ListCell)) {
      ((ListCell)cell).setData(getItem(position), position, this);
    }
    return cell;
  }
}

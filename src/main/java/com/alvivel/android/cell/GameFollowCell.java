/*
 * Reuses GameCell's layout and binding and changes only the last binding step. The action button
 * of every row shows the followed state with its icon, is selected, and has no click listener.
 */
package com.alvivel.android.cell;

import android.content.Context;
import android.view.View;

import com.alvivel.android.R;
import com.alvivel.android.logic.UserMgr;

import org.lorralix.util.ClickUtil;

public class GameFollowCell extends GameCell {

    public GameFollowCell(Context context) {
        super(context);
    }
    
    @Override
    public void bindActionButton() {
        
        actionText.setText("已关注");
        actionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_icon_followed, 0, 0, 0);
        actionLayout.setSelected(true);
        actionLayout.setOnClickListener(null);
    }
    
    OnClickListener followClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(ClickUtil.isFastClick()) return;
            
            UserMgr.checkLogin(getContext(), null);
        }
    };
    
}

/*
 * Same cell as its parent, except that the icon resource is the system-message drawable.
 */
package com.alvivel.android.cell.msg;

import android.content.Context;

import com.alvivel.android.R;

public class MsgSystemCell extends MsgAssistantCell {
    public MsgSystemCell(Context context) {
        super(context);

        iconResId = R.drawable.my_icon_message_system;
    }
}

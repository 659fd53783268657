package com.alvivel.android;

/**
 * Animation ids have the form 0x7F05EEEE: package byte 0x7F, type byte 0x05, then the entry.
 * alpha_enter is 2131034112 = 0x7F050000, entry 0, and zoom_exit_dialog, 2131034132, is entry 20.
 * Entries follow the listed name order.
 */
public final class R$anim {
    public static final int alpha_enter = 2131034112;
    public static final int alpha_enter_200 = 2131034113;
    public static final int alpha_exit = 2131034114;
    public static final int alpha_exit_200 = 2131034115;
    public static final int anim_null = 2131034116;
    public static final int bottom_to_current = 2131034117;
    public static final int current_to_bottom = 2131034118;
    public static final int current_to_left = 2131034119;
    public static final int current_to_right = 2131034120;
    public static final int current_to_top = 2131034121;
    public static final int left_to_current = 2131034122;
    public static final int push_up_in = 2131034123;
    public static final int push_up_out = 2131034124;
    public static final int right_push_up_in = 2131034125;
    public static final int right_push_up_out = 2131034126;
    public static final int right_to_current = 2131034127;
    public static final int top_to_current = 2131034128;
    public static final int zoom_enter = 2131034129;
    public static final int zoom_enter_dialog = 2131034130;
    public static final int zoom_exit = 2131034131;
    public static final int zoom_exit_dialog = 2131034132;
}

package com.alvivel.android;

/**
 * Dimension ids use type 0x09. line_height, listed late, is entry 0 (2131296256 = 0x7F090000) and
 * def_height is entry 1. The last entry is titlebar_shadow_height at 0x1F.
 */
public final class R$dimen {
    public static final int def_height = 2131296257;
    /**
     * dp_10 (…258) has a lower entry than dp_4 (…259) because names order as text, '1' before '4',
     * not by their numbers.
     */
    public static final int dp_10 = 2131296258;
    public static final int dp_4 = 2131296259;
    public static final int dp_40 = 2131296260;
    public static final int dp_72 = 2131296261;
    public static final int item_feed_padding_h = 2131296262;
    public static final int item_feed_padding_top = 2131296263;
    public static final int item_feed_padding_v = 2131296264;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131296265;
    public static final int line_height = 2131296256;
    public static final int line_spacing_extra_a = 2131296266;
    public static final int line_spacing_extra_b = 2131296267;
    public static final int line_spacing_extra_c = 2131296268;
    public static final int main_tabhost_height = 2131296269;
    public static final int pop_top_distance = 2131296270;
    public static final int popmenu_item_drawable_pading = 2131296271;
    public static final int popmenu_item_height = 2131296272;
    public static final int popmenu_item_width = 2131296273;
    public static final int popmenu_left_marign = 2131296274;
    public static final int popmenu_pading = 2131296275;
    public static final int popmenu_right_marign = 2131296276;
    public static final int popmenu_top_marign = 2131296277;
    public static final int sp_12 = 2131296278;
    public static final int sp_14 = 2131296279;
    public static final int sp_16 = 2131296280;
    public static final int textsize_des = 2131296281;
    public static final int textsize_small = 2131296282;
    public static final int textsize_stat = 2131296283;
    public static final int textsize_super_title = 2131296284;
    public static final int textsize_title = 2131296285;
    public static final int titlebar_height = 2131296286;
    public static final int titlebar_shadow_height = 2131296287;
}

package com.alvivel.android;

/**
 * Color ids use type 0x0A. bg_ripple is 2131361792 = 0x7F0A0000. The plain color values take
 * entries 0 to 0x26 in name order.
 */
public final class R$color {
    public static final int bg_ripple = 2131361792;
    public static final int black = 2131361793;
    public static final int black_10 = 2131361794;
    public static final int black_20 = 2131361795;
    public static final int black_30 = 2131361796;
    public static final int black_40 = 2131361797;
    public static final int black_43 = 2131361798;
    public static final int black_45 = 2131361799;
    public static final int black_50 = 2131361800;
    public static final int black_60 = 2131361801;
    public static final int black_70 = 2131361802;
    public static final int black_80 = 2131361803;
    public static final int blue = 2131361804;
    /**
     * The four *_selector entries come last, 0x27 to 0x2A (2131361831 to 2131361834), so their
     * numbers do not follow the alphabetical listing.
     */
    public static final int btn_text_color_selector = 2131361831;
    public static final int full_transparent = 2131361805;
    public static final int gold = 2131361806;
    public static final int gray = 2131361807;
    public static final int gray_light = 2131361808;
    public static final int green = 2131361809;
    public static final int horbtn_tab_text_color_selector = 2131361832;
    public static final int line_divider = 2131361810;
    public static final int main_tab_text_color_selector = 2131361833;
    public static final int mtn_green = 2131361811;
    public static final int mtn_red = 2131361812;
    public static final int orige = 2131361813;
    public static final int progressbar_color = 2131361814;
    public static final int red = 2131361815;
    public static final int titlebar = 2131361816;
    public static final int titlebar_textbtn_color_selector = 2131361834;
    public static final int view_background = 2131361817;
    /**
     * Every value is a compile-time constant that javac copies into each caller. A changed number
     * here reaches those callers only after they are recompiled.
     */
    public static final int white = 2131361818;
    public static final int white_10 = 2131361819;
    public static final int white_20 = 2131361820;
    public static final int white_30 = 2131361821;
    public static final int white_40 = 2131361822;
    public static final int white_50 = 2131361823;
    public static final int white_60 = 2131361824;
    public static final int white_70 = 2131361825;
    public static final int white_80 = 2131361826;
    public static final int white_88 = 2131361827;
    public static final int white_90 = 2131361828;
    public static final int white_95 = 2131361829;
    public static final int yellow = 2131361830;
}

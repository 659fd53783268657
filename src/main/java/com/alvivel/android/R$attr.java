package com.alvivel.android;

/**
 * Attribute ids use type 0x01 of package 0x7F. fontPath is 2130771968 = 0x7F010000, entry 0, and
 * tiker_indicator_w_selected, 2130772062, is entry 0x5E. Entries follow declaration order, not the
 * alphabetical listing, so neighbouring names can be far apart in value.
 */
public final class R$attr {
    /**
     * MMC_title (…994) comes before MMC_des (…995) and MMC_image (…996). R$styleable.MineMenuCell
     * lists them in that numeric order, which is why MineMenuCell_MMC_title is index 0.
     */
    public static final int MMC_des = 2130771995;
    public static final int MMC_image = 2130771996;
    public static final int MMC_title = 2130771994;
    public static final int actualImageScaleType = 2130771980;
    /**
     * This background is an app attribute, 0x7F010059. The framework's android:background has
     * package byte 0x01, so the two ids never collide.
     */
    public static final int background = 2130772057;
    public static final int backgroundImage = 2130771981;
    public static final int bottomlinetabhost_item_layout_id = 2130772050;
    public static final int bottomlinetabhost_line_color = 2130772049;
    public static final int cell_is_center = 2130772040;
    public static final int cell_layout_id = 2130772039;
    public static final int columnColor = 2130772043;
    public static final int columnCount = 2130772048;
    public static final int columnMaxHeight = 2130772045;
    public static final int columnMinHeight = 2130772046;
    public static final int columnSpace = 2130772047;
    public static final int columnWidth = 2130772044;
    public static final int corner_radius_all = 2130772022;
    public static final int corner_radius_bottomleft = 2130772026;
    public static final int corner_radius_bottomright = 2130772025;
    public static final int corner_radius_topleft = 2130772023;
    public static final int corner_radius_topright = 2130772024;
    public static final int divide_horizontal = 2130772037;
    public static final int divide_vertical = 2130772038;
    public static final int drawableBottom = 2130772056;
    public static final int drawableTop = 2130772055;
    public static final int fadeDuration = 2130771969;
    public static final int failureImage = 2130771975;
    public static final int failureImageScaleType = 2130771976;
    /**
     * fontPath is entry 0 and appears in none of the arrays in R$styleable.
     */
    public static final int fontPath = 2130771968;
    public static final int horn_direction = 2130772029;
    public static final int horn_height = 2130772035;
    public static final int horn_position_offsize_bottom = 2130772033;
    public static final int horn_position_offsize_left = 2130772030;
    public static final int horn_position_offsize_right = 2130772032;
    public static final int horn_position_offsize_top = 2130772031;
    public static final int horn_vertex_offsize = 2130772036;
    public static final int horn_width = 2130772034;
    public static final int imgHeight = 2130772054;
    public static final int imgWidth = 2130772053;
    public static final int layoutManager = 2130772008;
    public static final int layout_stroke_color = 2130772028;
    public static final int layout_stroke_width = 2130772027;
    public static final int max = 2130772017;
    public static final int maxlines = 2130772042;
    public static final int overlayImage = 2130771982;
    public static final int placeholderImage = 2130771971;
    public static final int placeholderImageScaleType = 2130771972;
    public static final int pressedStateOverlayImage = 2130771983;
    public static final int progress = 2130772018;
    public static final int progressBarAutoRotateInterval = 2130771979;
    public static final int progressBarImage = 2130771977;
    public static final int progressBarImageScaleType = 2130771978;
    /**
     * The ptr_* ids are consecutive from 2130771997 (ptr_rotate_ani_time) to 2130772005. All but
     * the first make up R$styleable.PtrFrameLayout.
     */
    public static final int ptr_content = 2130771999;
    public static final int ptr_duration_to_close = 2130772002;
    public static final int ptr_duration_to_close_header = 2130772003;
    public static final int ptr_header = 2130771998;
    public static final int ptr_keep_header_when_refresh = 2130772005;
    public static final int ptr_pull_to_fresh = 2130772004;
    public static final int ptr_ratio_of_header_height_to_refresh = 2130772001;
    public static final int ptr_resistance = 2130772000;
    public static final int ptr_rotate_ani_time = 2130771997;
    public static final int retryImage = 2130771973;
    public static final int retryImageScaleType = 2130771974;
    public static final int reverseLayout = 2130772010;
    public static final int rl_adjustWidth = 2130772007;
    public static final int rl_aspectRatio = 2130772006;
    public static final int roundAsCircle = 2130771984;
    public static final int roundBottomLeft = 2130771989;
    public static final int roundBottomRight = 2130771988;
    public static final int roundColor = 2130772012;
    public static final int roundProgressColor = 2130772013;
    public static final int roundTopLeft = 2130771986;
    public static final int roundTopRight = 2130771987;
    public static final int roundWidth = 2130772014;
    public static final int roundWithOverlayColor = 2130771990;
    public static final int roundedCornerRadius = 2130771985;
    public static final int roundingBorderColor = 2130771992;
    public static final int roundingBorderPadding = 2130771993;
    public static final int roundingBorderWidth = 2130771991;
    public static final int singleline = 2130772041;
    public static final int spanCount = 2130772009;
    public static final int stackFromEnd = 2130772011;
    public static final int startAngle = 2130772020;
    /**
     * style is an app attribute. R$styleable.RoundProgressBar reads it at index 9, value
     * 2130772021.
     */
    public static final int style = 2130772021;
    public static final int tabtext = 2130772051;
    public static final int textColor = 2130772015;
    public static final int textIsDisplayable = 2130772019;
    public static final int textSize = 2130772016;
    /**
     * The four tiker_indicator_* ids, 2130772059 to 2130772062, are consecutive and form
     * R$styleable.tiker_indicator in that order.
     */
    public static final int tiker_indicator_drawable = 2130772059;
    public static final int tiker_indicator_margin = 2130772060;
    public static final int tiker_indicator_w = 2130772061;
    public static final int tiker_indicator_w_selected = 2130772062;
    public static final int tiker_layout_id = 2130772058;
    public static final int txtSize = 2130772052;
    public static final int viewAspectRatio = 2130771970;
}

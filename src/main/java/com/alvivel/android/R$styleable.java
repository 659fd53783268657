package com.alvivel.android;

/**
 * Each int[] lists R$attr ids in ascending order, and each plain int is an index into its array
 * for use with obtainStyledAttributes and TypedArray. The arrays are not constant expressions, so
 * callers read them at run time, whereas the index ints are inlined.
 */
public final class R$styleable {
    public static final int[] GenericDraweeView = {2130771969, 2130771970, 2130771971, 2130771972, 2130771973,
            2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982,
            2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991,
            2130771992, 2130771993};
    /**
     * Index 11 points to the twelfth element, 2130771980, which is R$attr.actualImageScaleType.
     * Every index here must match the position of its attribute in the array.
     */
    public static final int GenericDraweeView_actualImageScaleType = 11;
    public static final int GenericDraweeView_backgroundImage = 12;
    /**
     * fadeDuration is index 0 because its id, 2130771969, is the smallest in GenericDraweeView.
     */
    public static final int GenericDraweeView_fadeDuration = 0;
    public static final int GenericDraweeView_failureImage = 6;
    public static final int GenericDraweeView_failureImageScaleType = 7;
    public static final int GenericDraweeView_overlayImage = 13;
    public static final int GenericDraweeView_placeholderImage = 2;
    public static final int GenericDraweeView_placeholderImageScaleType = 3;
    public static final int GenericDraweeView_pressedStateOverlayImage = 14;
    public static final int GenericDraweeView_progressBarAutoRotateInterval = 10;
    public static final int GenericDraweeView_progressBarImage = 8;
    public static final int GenericDraweeView_progressBarImageScaleType = 9;
    public static final int GenericDraweeView_retryImage = 4;
    public static final int GenericDraweeView_retryImageScaleType = 5;
    public static final int GenericDraweeView_roundAsCircle = 15;
    public static final int GenericDraweeView_roundBottomLeft = 20;
    public static final int GenericDraweeView_roundBottomRight = 19;
    public static final int GenericDraweeView_roundTopLeft = 17;
    public static final int GenericDraweeView_roundTopRight = 18;
    public static final int GenericDraweeView_roundWithOverlayColor = 21;
    public static final int GenericDraweeView_roundedCornerRadius = 16;
    public static final int GenericDraweeView_roundingBorderColor = 23;
    public static final int GenericDraweeView_roundingBorderPadding = 24;
    public static final int GenericDraweeView_roundingBorderWidth = 22;
    public static final int GenericDraweeView_viewAspectRatio = 1;
    /**
     * Array order follows the ids, not the names. MMC_title (2130771994) is first, so
     * MineMenuCell_MMC_title is 0 and MMC_des is 1.
     */
    public static final int[] MineMenuCell = {2130771994, 2130771995, 2130771996};
    public static final int MineMenuCell_MMC_des = 1;
    public static final int MineMenuCell_MMC_image = 2;
    public static final int MineMenuCell_MMC_title = 0;
    public static final int[] PtrClassicHeader = {2130771997};
    public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;
    /**
     * PtrFrameLayout_ptr_header is 0 because its id, 2130771998, starts this array.
     * ptr_rotate_ani_time (2130771997) belongs to PtrClassicHeader instead.
     */
    public static final int[] PtrFrameLayout = {2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003,
            2130772004, 2130772005};
    public static final int PtrFrameLayout_ptr_content = 1;
    public static final int PtrFrameLayout_ptr_duration_to_close = 4;
    public static final int PtrFrameLayout_ptr_duration_to_close_header = 5;
    public static final int PtrFrameLayout_ptr_header = 0;
    public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 7;
    public static final int PtrFrameLayout_ptr_pull_to_fresh = 6;
    public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 3;
    public static final int PtrFrameLayout_ptr_resistance = 2;
    public static final int[] RatioLayout = {2130772006, 2130772007};
    public static final int RatioLayout_rl_adjustWidth = 1;
    public static final int RatioLayout_rl_aspectRatio = 0;
    /**
     * 16842948 = 0x010100C4 has package byte 0x01, marking a framework attribute. It sorts before
     * every 0x7F app attribute and so takes index 0 as RecyclerView_android_orientation.
     */
    public static final int[] RecyclerView = {16842948, 2130772008, 2130772009, 2130772010, 2130772011};
    public static final int RecyclerView_android_orientation = 0;
    public static final int RecyclerView_layoutManager = 1;
    public static final int RecyclerView_reverseLayout = 3;
    public static final int RecyclerView_spanCount = 2;
    public static final int RecyclerView_stackFromEnd = 4;
    public static final int[] RoundProgressBar = {2130772012, 2130772013, 2130772014, 2130772015, 2130772016,
            2130772017, 2130772018, 2130772019, 2130772020, 2130772021};
    /**
     * max is index 5, which is 2130772017, R$attr.max. Reading it with an index from another
     * styleable would fetch an unrelated attribute.
     */
    public static final int RoundProgressBar_max = 5;
    public static final int RoundProgressBar_progress = 6;
    public static final int RoundProgressBar_roundColor = 0;
    public static final int RoundProgressBar_roundProgressColor = 1;
    public static final int RoundProgressBar_roundWidth = 2;
    public static final int RoundProgressBar_startAngle = 8;
    public static final int RoundProgressBar_style = 9;
    public static final int RoundProgressBar_textColor = 3;
    public static final int RoundProgressBar_textIsDisplayable = 7;
    public static final int RoundProgressBar_textSize = 4;
    public static final int[] RoundedLayout = {2130772022, 2130772023, 2130772024, 2130772025, 2130772026, 2130772027,
            2130772028, 2130772029, 2130772030, 2130772031, 2130772032, 2130772033, 2130772034, 2130772035, 2130772036};
    /**
     * corner_radius_all is index 0 (2130772022). horn_vertex_offsize, index 14, is the last
     * element, 2130772036.
     */
    public static final int RoundedLayout_corner_radius_all = 0;
    public static final int RoundedLayout_corner_radius_bottomleft = 4;
    public static final int RoundedLayout_corner_radius_bottomright = 3;
    public static final int RoundedLayout_corner_radius_topleft = 1;
    public static final int RoundedLayout_corner_radius_topright = 2;
    public static final int RoundedLayout_horn_direction = 7;
    public static final int RoundedLayout_horn_height = 13;
    public static final int RoundedLayout_horn_position_offsize_bottom = 11;
    public static final int RoundedLayout_horn_position_offsize_left = 8;
    public static final int RoundedLayout_horn_position_offsize_right = 10;
    public static final int RoundedLayout_horn_position_offsize_top = 9;
    public static final int RoundedLayout_horn_vertex_offsize = 14;
    public static final int RoundedLayout_horn_width = 12;
    public static final int RoundedLayout_layout_stroke_color = 6;
    public static final int RoundedLayout_layout_stroke_width = 5;
    public static final int[] TagCells = {2130772037, 2130772038, 2130772039, 2130772040, 2130772041, 2130772042};
    public static final int TagCells_cell_is_center = 3;
    public static final int TagCells_cell_layout_id = 2;
    public static final int TagCells_divide_horizontal = 0;
    public static final int TagCells_divide_vertical = 1;
    public static final int TagCells_maxlines = 5;
    public static final int TagCells_singleline = 4;
    public static final int[] audio_spectrum = {2130772043, 2130772044, 2130772045, 2130772046, 2130772047, 2130772048};
    public static final int audio_spectrum_columnColor = 0;
    public static final int audio_spectrum_columnCount = 5;
    public static final int audio_spectrum_columnMaxHeight = 2;
    public static final int audio_spectrum_columnMinHeight = 3;
    public static final int audio_spectrum_columnSpace = 4;
    public static final int audio_spectrum_columnWidth = 1;
    public static final int[] bottomlinetabhost = {2130772049, 2130772050};
    public static final int bottomlinetabhost_bottomlinetabhost_item_layout_id = 1;
    public static final int bottomlinetabhost_bottomlinetabhost_line_color = 0;
    public static final int[] tab_button = {2130772051, 2130772052, 2130772053, 2130772054, 2130772055, 2130772056,
            2130772057};
    public static final int tab_button_background = 6;
    public static final int tab_button_drawableBottom = 5;
    public static final int tab_button_drawableTop = 4;
    public static final int tab_button_imgHeight = 3;
    public static final int tab_button_imgWidth = 2;
    public static final int tab_button_tabtext = 0;
    public static final int tab_button_txtSize = 1;
    public static final int[] tiker = {2130772058};
    /**
     * These four tiker_indicator_* indices refer to the tiker_indicator array, not to tiker. Index
     * 0 there is 2130772059, R$attr.tiker_indicator_drawable.
     */
    public static final int tiker_indicator_tiker_indicator_drawable = 0;
    public static final int tiker_indicator_tiker_indicator_margin = 1;
    public static final int tiker_indicator_tiker_indicator_w = 2;
    public static final int tiker_indicator_tiker_indicator_w_selected = 3;
    /**
     * tiker holds one element, so tiker_tiker_layout_id, 0, is its only valid index. The
     * tiker_indicator_* indices 1 to 3 would be out of range for this array.
     */
    public static final int tiker_tiker_layout_id = 0;
    public static final int[] tiker_indicator = {2130772059, 2130772060, 2130772061, 2130772062};
}

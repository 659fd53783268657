package com.alvivel.android;

/**
 * Style ids use type 0x08. AppBaseTheme is entry 0 (2131230720), AppTheme is 1 and
 * video_player_seekbar is 2. ActionSheet starts the name-ordered run at entry 3, with upper-case
 * names before lower-case ones.
 */
public final class R$style {
    public static final int ActionSheet = 2131230723;
    public static final int ActionSheetAnimation = 2131230724;
    public static final int ActionSheetFull = 2131230725;
    public static final int AppBaseTheme = 2131230720;
    public static final int AppTheme = 2131230721;
    public static final int BaseDialog = 2131230726;
    public static final int MyDialogStyle = 2131230727;
    public static final int RightPushAnimation = 2131230728;
    public static final int RightPushhDialog = 2131230729;
    public static final int SplashTheme = 2131230730;
    public static final int TipTextStyle = 2131230731;
    public static final int WindowAnimation = 2131230732;
    public static final int dialog_alpha_200 = 2131230733;
    public static final int dialog_fullscreen_alpha = 2131230734;
    public static final int dialog_fullscreen_pushup = 2131230735;
    public static final int dialog_fullscreen_zoom = 2131230736;
    public static final int dialog_push_anim = 2131230737;
    public static final int dialog_zoom = 2131230738;
    public static final int listview = 2131230739;
    public static final int video_player_seekbar = 2131230722;
}

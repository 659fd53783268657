package com.alvivel.android;

/**
 * Drawable ids use type 0x02. bg_comtent_report_input is 2130837504 = 0x7F020000, entry 0, and
 * xlistview_arrow, 2130837762, is entry 0x102. That makes 259 entries, numbered in the order
 * listed.
 */
public final class R$drawable {
    /**
     * These are static final ints with constant initialisers, so their values are copied into
     * every class that uses them. A changed number here reaches callers only after they are
     * recompiled.
     */
    public static final int bg_comtent_report_input = 2130837504;
    public static final int bg_item_popmenu = 2130837505;
    public static final int bg_level_medal = 2130837506;
    public static final int bg_mtn_header = 2130837507;
    public static final int bg_mtn_header_2 = 2130837508;
    public static final int bg_mtn_header_3 = 2130837509;
    public static final int bg_mtn_header_4 = 2130837510;
    public static final int bg_mtn_materiel_blue = 2130837511;
    public static final int bg_mtn_materiel_orange = 2130837512;
    public static final int bg_mtn_materiel_purple = 2130837513;
    public static final int bg_mtn_wallet = 2130837514;
    public static final int bg_pixel_matrix = 2130837515;
    public static final int bg_popmenu = 2130837516;
    public static final int bg_shadow_oval = 2130837517;
    public static final int bg_shadow_r14 = 2130837518;
    public static final int bg_splash = 2130837519;
    public static final int bg_tag_shadow = 2130837520;
    public static final int brvah_sample_footer_loading = 2130837521;
    public static final int brvah_sample_footer_loading_progress = 2130837522;
    /**
     * btn_bg_selector is entry 0x13 (2130837523). Selector names sort with the rest here, unlike
     * R$color, where selectors sit after all plain values.
     */
    public static final int btn_bg_selector = 2130837523;
    public static final int btn_cell_small_purple = 2130837524;
    public static final int btn_cell_small_purple_2 = 2130837525;
    public static final int btn_cell_small_purple_3 = 2130837526;
    public static final int btn_choose_tag = 2130837527;
    public static final int btn_comment_dialog_send = 2130837528;
    public static final int btn_login_purple = 2130837529;
    public static final int btn_setting_radio_n = 2130837530;
    public static final int btn_setting_radio_p = 2130837531;
    public static final int btn_setting_radio_selector = 2130837532;
    public static final int btn_setting_switch_n = 2130837533;
    public static final int btn_setting_switch_p = 2130837534;
    public static final int btn_setting_switch_selector = 2130837535;
    public static final int btn_userinfo_purple = 2130837536;
    public static final int btn_video_play_n = 2130837537;
    public static final int btn_video_play_p = 2130837538;
    /**
     * The def_* drawables are entries 0x23 to 0x27. Like every id here they must match the
     * packaged resource table, or a lookup returns another drawable or throws
     * Resources.NotFoundException.
     */
    public static final int def_avatar = 2130837539;
    public static final int def_image = 2130837540;
    public static final int def_image_big = 2130837541;
    public static final int def_image_big_failure = 2130837542;
    public static final int def_image_failure = 2130837543;
    public static final int home_tab_btn_bg_selector_game = 2130837544;
    public static final int home_tab_btn_bg_selector_home = 2130837545;
    public static final int home_tab_btn_bg_selector_mine = 2130837546;
    public static final int home_tab_btn_bg_selector_mtn = 2130837547;
    public static final int horbtn_btn_selector = 2130837548;
    /**
     * The ic_richpush_* entries 0x2D and 0x2E sort before the icon_* entries because 'ic_' comes
     * before 'ico': '_' is below 'o'.
     */
    public static final int ic_richpush_actionbar_back = 2130837549;
    public static final int ic_richpush_actionbar_divider = 2130837550;
    public static final int icon_add_img = 2130837551;
    public static final int icon_arrow_down_gray = 2130837552;
    public static final int icon_arrow_down_white = 2130837553;
    public static final int icon_arrow_right_gray = 2130837554;
    public static final int icon_arrow_right_gray_mine = 2130837555;
    public static final int icon_arrow_right_white_a = 2130837556;
    public static final int icon_arrow_up_white = 2130837557;
    public static final int icon_back_black = 2130837558;
    public static final int icon_back_white = 2130837559;
    public static final int icon_comment_a = 2130837560;
    public static final int icon_comment_b = 2130837561;
    public static final int icon_comment_c = 2130837562;
    public static final int icon_comment_empty = 2130837563;
    public static final int icon_concern_a = 2130837564;
    public static final int icon_concern_b = 2130837565;
    public static final int icon_confirm = 2130837566;
    public static final int icon_content_empty = 2130837567;
    public static final int icon_content_neterror = 2130837568;
    public static final int icon_content_report_select = 2130837569;
    public static final int icon_content_report_select_n = 2130837570;
    public static final int icon_content_report_select_p = 2130837571;
    public static final int icon_def_img_big = 2130837572;
    public static final int icon_def_img_failure_big = 2130837573;
    public static final int icon_def_img_failure_small = 2130837574;
    public static final int icon_def_img_small = 2130837575;
    /**
     * icon_del_17 to icon_del_24 and icon_del_8 hold 2130837576 to 2130837584. The names sort as
     * text, so icon_del_8 comes after icon_del_24 and gets the higher number.
     */
    public static final int icon_del_17 = 2130837576;
    public static final int icon_del_18 = 2130837577;
    public static final int icon_del_19 = 2130837578;
    public static final int icon_del_20 = 2130837579;
    public static final int icon_del_21 = 2130837580;
    public static final int icon_del_22 = 2130837581;
    public static final int icon_del_23 = 2130837582;
    public static final int icon_del_24 = 2130837583;
    public static final int icon_del_8 = 2130837584;
    public static final int icon_download_a = 2130837585;
    public static final int icon_first_publish = 2130837586;
    /**
     * Each icon_font_* pair is adjacent, with the _p name one above its base name: icon_font_bold
     * is 2130837587 and icon_font_bold_p is 2130837588.
     */
    public static final int icon_font_bold = 2130837587;
    public static final int icon_font_bold_p = 2130837588;
    public static final int icon_font_h1 = 2130837589;
    public static final int icon_font_h1_p = 2130837590;
    public static final int icon_font_h2 = 2130837591;
    public static final int icon_font_h2_p = 2130837592;
    public static final int icon_font_h3 = 2130837593;
    public static final int icon_font_h3_p = 2130837594;
    public static final int icon_font_italic = 2130837595;
    public static final int icon_font_italic_p = 2130837596;
    public static final int icon_fullscreen_a = 2130837597;
    public static final int icon_fullscreen_b = 2130837598;
    public static final int icon_game_mobile = 2130837599;
    public static final int icon_game_pc = 2130837600;
    public static final int icon_hot_a = 2130837601;
    public static final int icon_hot_b = 2130837602;
    public static final int icon_left = 2130837603;
    public static final int icon_level_a = 2130837604;
    public static final int icon_line_a_l = 2130837605;
    public static final int icon_line_a_r = 2130837606;
    public static final int icon_login_qq = 2130837607;
    public static final int icon_login_weixin = 2130837608;
    public static final int icon_look_a = 2130837609;
    /**
     * The icon_main_* ids run from 2130837610 to 2130837618. icon_main_publish ends the run
     * because 'publish' sorts after 'mtn_p'.
     */
    public static final int icon_main_game_n = 2130837610;
    public static final int icon_main_game_p = 2130837611;
    public static final int icon_main_home_n = 2130837612;
    public static final int icon_main_home_p = 2130837613;
    public static final int icon_main_mine_n = 2130837614;
    public static final int icon_main_mine_p = 2130837615;
    public static final int icon_main_mtn_n = 2130837616;
    public static final int icon_main_mtn_p = 2130837617;
    public static final int icon_main_publish = 2130837618;
    public static final int icon_menu_copy = 2130837619;
    public static final int icon_menu_del = 2130837620;
    public static final int icon_menu_download = 2130837621;
    public static final int icon_menu_report = 2130837622;
    public static final int icon_message = 2130837623;
    public static final int icon_mine_exchange = 2130837624;
    public static final int icon_mine_help = 2130837625;
    public static final int icon_mine_invitation = 2130837626;
    public static final int icon_mine_motionauth = 2130837627;
    public static final int icon_mine_mtnwallet = 2130837628;
    public static final int icon_mine_mygame = 2130837629;
    public static final int icon_mine_mylike = 2130837630;
    public static final int icon_mine_mypublish = 2130837631;
    public static final int icon_more_white = 2130837632;
    /**
     * icon_mtn_a_12 (…634) and icon_mtn_a_14 (…635) fall between icon_mtn_a and icon_mtn_b, since
     * '_' sorts before 'b'.
     */
    public static final int icon_mtn_a = 2130837633;
    public static final int icon_mtn_a_12 = 2130837634;
    public static final int icon_mtn_a_14 = 2130837635;
    public static final int icon_mtn_b = 2130837636;
    public static final int icon_mtn_cost_bg_shadow = 2130837637;
    public static final int icon_mtn_lock = 2130837638;
    public static final int icon_mtn_mall = 2130837639;
    /**
     * The three rank ids are consecutive, 2130837640 to 2130837642. The next number, 2130837643,
     * is icon_mtn_ruse, so arithmetic on these ids stays in the set only for offsets 0 to 2.
     */
    public static final int icon_mtn_rank_1 = 2130837640;
    public static final int icon_mtn_rank_2 = 2130837641;
    public static final int icon_mtn_rank_3 = 2130837642;
    public static final int icon_mtn_ruse = 2130837643;
    public static final int icon_mtn_unlock = 2130837644;
    public static final int icon_mtn_wallet = 2130837645;
    public static final int icon_mutual = 2130837646;
    public static final int icon_mutual_gray = 2130837647;
    public static final int icon_password_gone = 2130837648;
    public static final int icon_password_visible = 2130837649;
    public static final int icon_pixel_matrix = 2130837650;
    public static final int icon_plus_white_a = 2130837651;
    public static final int icon_popmenu_del = 2130837652;
    public static final int icon_popmenu_report = 2130837653;
    /**
     * icon_praise_b_p_20 (…658) comes straight after icon_praise_b_p (…657). A name extended with
     * a suffix stays next to its base in this numbering.
     */
    public static final int icon_praise_a_n = 2130837654;
    public static final int icon_praise_a_p = 2130837655;
    public static final int icon_praise_b_n = 2130837656;
    public static final int icon_praise_b_p = 2130837657;
    public static final int icon_praise_b_p_20 = 2130837658;
    public static final int icon_praise_c = 2130837659;
    public static final int icon_preheat = 2130837660;
    public static final int icon_publish_feed = 2130837661;
    public static final int icon_publish_font = 2130837662;
    public static final int icon_publish_img = 2130837663;
    public static final int icon_publish_tag = 2130837664;
    public static final int icon_publish_topic = 2130837665;
    public static final int icon_publish_video = 2130837666;
    public static final int icon_pull_refresh_rotate_move = 2130837667;
    public static final int icon_red_envelope = 2130837668;
    public static final int icon_right = 2130837669;
    public static final int icon_search_gray = 2130837670;
    public static final int icon_search_tag = 2130837671;
    public static final int icon_search_topic = 2130837672;
    public static final int icon_search_white = 2130837673;
    public static final int icon_setting = 2130837674;
    public static final int icon_share_a = 2130837675;
    public static final int icon_share_b = 2130837676;
    public static final int icon_share_c = 2130837677;
    public static final int icon_share_qq = 2130837678;
    public static final int icon_share_qqzone = 2130837679;
    public static final int icon_share_sinaweibo = 2130837680;
    public static final int icon_share_wechat = 2130837681;
    public static final int icon_share_wechat_circle = 2130837682;
    public static final int icon_tag_a = 2130837683;
    /**
     * icon_task_item_a to icon_task_item_m take 2130837684 to 2130837695, twelve consecutive
     * entries, with a at offset 0 and m at offset 11.
     */
    public static final int icon_task_item_a = 2130837684;
    public static final int icon_task_item_b = 2130837685;
    public static final int icon_task_item_c = 2130837686;
    public static final int icon_task_item_d = 2130837687;
    public static final int icon_task_item_e = 2130837688;
    public static final int icon_task_item_f = 2130837689;
    public static final int icon_task_item_g = 2130837690;
    public static final int icon_task_item_h = 2130837691;
    public static final int icon_task_item_i = 2130837692;
    public static final int icon_task_item_k = 2130837693;
    public static final int icon_task_item_l = 2130837694;
    public static final int icon_task_item_m = 2130837695;
    public static final int icon_tick = 2130837696;
    public static final int icon_tick_gray = 2130837697;
    public static final int icon_topic_a = 2130837698;
    public static final int icon_topic_b = 2130837699;
    public static final int icon_topic_c = 2130837700;
    public static final int icon_topic_tag_game = 2130837701;
    public static final int icon_useragreement_select_n = 2130837702;
    public static final int icon_useragreement_select_p = 2130837703;
    public static final int icon_video_add_game = 2130837704;
    public static final int icon_video_add_tag = 2130837705;
    public static final int icon_video_add_topic = 2130837706;
    public static final int icon_video_play_a = 2130837707;
    public static final int icon_video_play_b = 2130837708;
    public static final int icon_video_play_c = 2130837709;
    public static final int icon_video_player_seekbar_thumb = 2130837710;
    public static final int icon_vitality_a = 2130837711;
    public static final int icon_vitality_a_12 = 2130837712;
    public static final int icon_vorg_tag = 2130837713;
    public static final int icon_vuser_tag = 2130837714;
    public static final int icon_zoom_in = 2130837715;
    public static final int icon_zoom_out = 2130837716;
    /**
     * indicator_ticker_2 to indicator_ticker_4 are 2130837717 to 2130837719, one entry apart.
     */
    public static final int indicator_ticker_2 = 2130837717;
    public static final int indicator_ticker_3 = 2130837718;
    public static final int indicator_ticker_4 = 2130837719;
    public static final int input_cursor_red = 2130837720;
    public static final int list_selector = 2130837721;
    public static final int richpush_btn_selector = 2130837722;
    public static final int seekbar_video_player = 2130837723;
    public static final int selector_btn_useragreement = 2130837724;
    /**
     * The shape_* ids run from 2130837725 to 2130837757, entries 0xDD to 0xFD. Names with hex-like
     * parts still order as text, so shape_round_rect_ff8416_r5 comes before
     * shape_round_rect_ffffff_r14.
     */
    public static final int shape_btn_launcher_enter = 2130837725;
    public static final int shape_btn_purple_r100 = 2130837726;
    public static final int shape_btn_purple_r100_hor = 2130837727;
    public static final int shape_btn_purple_r6 = 2130837728;
    public static final int shape_btn_purple_r8 = 2130837729;
    public static final int shape_dash_black_mtn_exchange = 2130837730;
    public static final int shape_dash_gary = 2130837731;
    public static final int shape_divider_transparent_5dp = 2130837732;
    public static final int shape_gradient_000000_00_66 = 2130837733;
    public static final int shape_gradient_000000_4c_00 = 2130837734;
    public static final int shape_gradient_000000_99_00 = 2130837735;
    public static final int shape_gradient_000000_e6_00 = 2130837736;
    public static final int shape_msg_notify_bg = 2130837737;
    public static final int shape_mtn_bill_pop_green = 2130837738;
    public static final int shape_mtn_bill_pop_red = 2130837739;
    public static final int shape_mtn_wallet_pop = 2130837740;
    public static final int shape_mtn_wallet_ring = 2130837741;
    public static final int shape_oval_ff141923 = 2130837742;
    public static final int shape_quote_article_card_bg = 2130837743;
    public static final int shape_round_rect_000000_a50 = 2130837744;
    public static final int shape_round_rect_000000_r2_a80 = 2130837745;
    public static final int shape_round_rect_171c23_r10 = 2130837746;
    public static final int shape_round_rect_1e242c = 2130837747;
    public static final int shape_round_rect_1e242c_r8 = 2130837748;
    public static final int shape_round_rect_272e39_r8 = 2130837749;
    public static final int shape_round_rect_530695_r8 = 2130837750;
    public static final int shape_round_rect_6222c4_r5 = 2130837751;
    public static final int shape_round_rect_666666_r5 = 2130837752;
    public static final int shape_round_rect_fd895d_r5 = 2130837753;
    public static final int shape_round_rect_ff8416_r5 = 2130837754;
    /**
     * Within shape_round_rect_ffffff_*, r14 (…755) comes before r6 (…756) and r8 (…757), as '1'
     * sorts before '6'.
     */
    public static final int shape_round_rect_ffffff_r14 = 2130837755;
    public static final int shape_round_rect_ffffff_r6 = 2130837756;
    public static final int shape_round_rect_ffffff_r8 = 2130837757;
    public static final int tip_round_red_bg_shape = 2130837758;
    /**
     * Every drawable id is a positive int, since the top byte 0x7F is below 0x80. None is 0, the
     * value the platform treats as no resource.
     */
    public static final int webview_progressbar = 2130837759;
    public static final int wheel_bg = 2130837760;
    public static final int wheel_val = 2130837761;
    /**
     * xlistview_arrow is the last entry. A new drawable whose name sorts before it would shift
     * every later number, so these values must always match the packaged resource table.
     */
    public static final int xlistview_arrow = 2130837762;
}

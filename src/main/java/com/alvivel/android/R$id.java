package com.alvivel.android;

/**
 * View and item ids use type 0x0B, from 2131427328 = 0x7F0B0000 up to 2131427704 = 0x7F0B0178, 377
 * entries. Unlike the other types here, the numbers do not follow the alphabetical listing, so
 * neighbours by name are not neighbours by value.
 */
public final class R$id {
    /**
     * The BaseQuickAdapter_* ids are entries 0 to 3. Entries 0 to 0x13 form one run with btn_back,
     * calligraphy_tag_id, cell, empty_view, gallery, item_touch_helper_previous_elevation,
     * layout_customview, layout_customview_container, progressBar, ptr_loadmore_container,
     * statemask, the titlebar* ids and viewpager. These twenty names are in alphabetical order
     * among themselves, apart from the ids after them.
     */
    public static final int BaseQuickAdapter_databinding_support = 2131427328;
    /**
     * These are compile-time constants, so a switch over view ids holds the numbers themselves. If
     * the ids are renumbered and the switching class is not recompiled, it keeps matching the old
     * values.
     */
    public static final int BaseQuickAdapter_dragging_support = 2131427329;
    public static final int BaseQuickAdapter_swiping_support = 2131427330;
    public static final int BaseQuickAdapter_viewholder_support = 2131427331;
    /**
     * CENTER to FOCUS_CROP take 2131427348 to 2131427355, then NONE (…356), FILL (…357) and STROKE
     * (…358), so NONE is below FILL by value. They share this type with the view ids, so no view
     * id can use one of these names.
     */
    public static final int CENTER = 2131427348;
    public static final int CENTER_CROP = 2131427349;
    public static final int CENTER_INSIDE = 2131427350;
    public static final int FILL = 2131427357;
    public static final int FIT_CENTER = 2131427351;
    public static final int FIT_END = 2131427352;
    public static final int FIT_START = 2131427353;
    public static final int FIT_XY = 2131427354;
    public static final int FOCUS_CROP = 2131427355;
    /**
     * The four HT_* ids are consecutive: HT_HOME 2131427582, HT_DISCOVER …583, HT_MTN …584,
     * HT_MINE …585. Code that compares or orders them by value sees that sequence, not the
     * alphabetical one.
     */
    public static final int HT_DISCOVER = 2131427583;
    public static final int HT_HOME = 2131427582;
    public static final int HT_MINE = 2131427585;
    public static final int HT_MTN = 2131427584;
    public static final int NONE = 2131427356;
    public static final int STROKE = 2131427358;
    public static final int a_des = 2131427540;
    public static final int a_line = 2131427538;
    public static final int a_title = 2131427539;
    public static final int aaa = 2131427560;
    public static final int bill_flag = 2131427432;
    public static final int bottom_line = 2131427552;
    public static final int bottom_view = 2131427493;
    public static final int btn_add_img = 2131427452;
    public static final int btn_anynet = 2131427658;
    public static final int btn_auth = 2131427522;
    public static final int btn_back = 2131427332;
    public static final int btn_bind = 2131427381;
    public static final int btn_bold = 2131427472;
    /**
     * btn_cancel (2131427457) and btn_cancle (2131427507) are two separate ids. A view declared
     * with one is not found with the other.
     */
    public static final int btn_cancel = 2131427457;
    public static final int btn_cancle = 2131427507;
    public static final int btn_check_password = 2131427514;
    public static final int btn_clean = 2131427455;
    public static final int btn_close = 2131427700;
    public static final int btn_comment = 2131427630;
    public static final int btn_commit = 2131427516;
    public static final int btn_concern = 2131427524;
    public static final int btn_del = 2131427415;
    public static final int btn_down_game = 2131427636;
    public static final int btn_enter = 2131427557;
    public static final int btn_fans = 2131427526;
    public static final int btn_feedback = 2131427548;
    public static final int btn_follow = 2131427686;
    public static final int btn_font = 2131427468;
    public static final int btn_forget_password = 2131427574;
    public static final int btn_h1 = 2131427474;
    public static final int btn_h2 = 2131427475;
    public static final int btn_h3 = 2131427476;
    public static final int btn_img = 2131427467;
    public static final int btn_italic = 2131427473;
    /**
     * btn_link (2131427360) is entry 0x20, next to layout_bottom (…359) and iv_logo (…361) and far
     * from the other btn_* ids. Grouping by name says nothing about value.
     */
    public static final int btn_link = 2131427360;
    public static final int btn_login = 2131427575;
    public static final int btn_main_publish = 2131427586;
    public static final int btn_message = 2131427588;
    public static final int btn_mtn_mall = 2131427601;
    public static final int btn_mtn_ruse = 2131427603;
    public static final int btn_mtn_wallet = 2131427602;
    public static final int btn_noplay = 2131427662;
    public static final int btn_notify_switch = 2131427670;
    public static final int btn_ok = 2131427494;
    public static final int btn_onlywifi = 2131427660;
    public static final int btn_other = 2131427576;
    public static final int btn_post = 2131427512;
    public static final int btn_praise = 2131427527;
    public static final int btn_publish_feed = 2131427504;
    public static final int btn_publish_video = 2131427503;
    public static final int btn_qq = 2131427577;
    public static final int btn_recommend = 2131427550;
    public static final int btn_register = 2131427653;
    public static final int btn_reset = 2131427498;
    public static final int btn_right = 2131427421;
    public static final int btn_right_tv = 2131427422;
    public static final int btn_select = 2131427401;
    public static final int btn_send = 2131427499;
    public static final int btn_setting = 2131427587;
    public static final int btn_share = 2131427631;
    public static final int btn_tag = 2131427470;
    public static final int btn_topic = 2131427469;
    public static final int btn_tryagain = 2131427559;
    public static final int btn_useragreement = 2131427380;
    public static final int btn_useragreement_select = 2131427379;
    public static final int btn_vcode = 2131427376;
    public static final int btn_weixin = 2131427578;
    /**
     * Any id here can serve as a key for View.setTag(int, Object). The platform rejects keys whose
     * top byte is below 2, and every id here has top byte 0x7F.
     */
    public static final int calligraphy_tag_id = 2131427333;
    /**
     * This cancel is a view id. R$string.cancel (2131165199) has the same name in the string type,
     * so the qualifying class decides which one a reference means.
     */
    public static final int cancel = 2131427365;
    public static final int cell = 2131427334;
    public static final int circle_pageindicator = 2131427561;
    public static final int container = 2131427437;
    public static final int controller_a = 2131427547;
    public static final int controller_bgmask = 2131427568;
    public static final int controller_menu_fullscreen = 2131427570;
    public static final int controller_play = 2131427569;
    public static final int controller_progresss = 2131427573;
    public static final int controller_time_a = 2131427571;
    public static final int controller_time_b = 2131427572;
    public static final int count = 2131427681;
    public static final int cube_views_load_more_default_footer_text_view = 2131427492;
    public static final int deflist = 2131427654;
    public static final int divider = 2131427562;
    public static final int empty_view = 2131427335;
    public static final int et_input = 2131427456;
    public static final int et_input_password = 2131427515;
    public static final int et_input_phonenum = 2131427375;
    public static final int et_input_vcode = 2131427377;
    public static final int et_nickname = 2131427691;
    public static final int et_sign = 2131427697;
    public static final int fiv = 2131427414;
    public static final int fiv_avatar = 2131427395;
    public static final int fiv_cover = 2131427390;
    public static final int fiv_game_cover = 2131427639;
    public static final int fiv_get_coin = 2131427604;
    public static final int fiv_icon = 2131427684;
    public static final int fiv_image = 2131427426;
    public static final int fiv_img = 2131427400;
    public static final int fiv_user_avatar = 2131427565;
    public static final int fiv_user_avatar_small = 2131427688;
    public static final int footer_layout = 2131427490;
    public static final int gallery = 2131427336;
    public static final int game_state_flag = 2131427685;
    public static final int gridview = 2131427371;
    /**
     * header_mine (…520) and header_video (…542) are view ids. R$layout.header_mine is a layout
     * with a different number, 2130968644, in type 0x04.
     */
    public static final int header_mine = 2131427520;
    public static final int header_video = 2131427542;
    public static final int icon_tip = 2131427682;
    public static final int image = 2131427478;
    public static final int item_touch_helper_previous_elevation = 2131427337;
    public static final int iv_animation_up = 2131427652;
    public static final int iv_arrow = 2131427429;
    public static final int iv_comment = 2131427645;
    public static final int iv_favorite_icon_n = 2131427410;
    public static final int iv_favorite_icon_p = 2131427411;
    public static final int iv_fullscreen = 2131427650;
    public static final int iv_icon = 2131427428;
    public static final int iv_logo = 2131427361;
    public static final int iv_play = 2131427416;
    public static final int iv_position = 2131427436;
    public static final int iv_praise = 2131427643;
    public static final int iv_praise_n = 2131427642;
    public static final int iv_share = 2131427647;
    public static final int iv_tab_item_icon = 2131427676;
    public static final int iv_tag = 2131427425;
    public static final int iv_video_flag = 2131427391;
    public static final int iv_vuser_tag = 2131427442;
    public static final int layout_a = 2131427537;
    public static final int layout_about = 2131427671;
    public static final int layout_anynet = 2131427657;
    public static final int layout_avatar = 2131427635;
    public static final int layout_bar = 2131427408;
    public static final int layout_bbb = 2131427625;
    public static final int layout_birthday = 2131427694;
    public static final int layout_blue = 2131427590;
    public static final int layout_bottom = 2131427359;
    public static final int layout_btn = 2131427637;
    public static final int layout_btns = 2131427629;
    public static final int layout_card = 2131427441;
    public static final int layout_ccc = 2131427563;
    public static final int layout_clean_cache = 2131427672;
    public static final int layout_comment = 2131427644;
    public static final int layout_container = 2131427459;
    public static final int layout_content = 2131427656;
    public static final int layout_controller = 2131427567;
    public static final int layout_countdown = 2131427591;
    public static final int layout_cover = 2131427703;
    public static final int layout_customview = 2131427338;
    public static final int layout_customview_container = 2131427339;
    public static final int layout_extend = 2131427435;
    public static final int layout_fix_password = 2131427663;
    public static final int layout_font = 2131427471;
    public static final int layout_footer = 2131427627;
    public static final int layout_footer_container = 2131427632;
    public static final int layout_front = 2131427633;
    public static final int layout_fullscreen = 2131427649;
    public static final int layout_game = 2131427462;
    public static final int layout_gender = 2131427692;
    public static final int layout_header = 2131427564;
    public static final int layout_header_container = 2131427628;
    public static final int layout_images = 2131427511;
    public static final int layout_img = 2131427448;
    public static final int layout_info = 2131427634;
    public static final int layout_level_a = 2131427605;
    public static final int layout_level_b = 2131427607;
    public static final int layout_logout = 2131427674;
    public static final int layout_mtn = 2131427638;
    public static final int layout_nickname = 2131427690;
    public static final int layout_noplay = 2131427661;
    public static final int layout_notify = 2131427667;
    public static final int layout_onlywifi = 2131427659;
    public static final int layout_praise = 2131427641;
    public static final int layout_progress = 2131427449;
    public static final int layout_progress_bg = 2131427450;
    public static final int layout_progress_text = 2131427451;
    public static final int layout_red_envelope = 2131427551;
    public static final int layout_reply = 2131427405;
    public static final int layout_result = 2131427655;
    public static final int layout_round = 2131427446;
    public static final int layout_scroll = 2131427619;
    public static final int layout_scroll_sub1 = 2131427620;
    public static final int layout_search = 2131427366;
    public static final int layout_share = 2131427646;
    public static final int layout_sign = 2131427696;
    public static final int layout_stat = 2131427523;
    public static final int layout_tab = 2131427600;
    public static final int layout_tag = 2131427464;
    public static final int layout_task = 2131427612;
    public static final int layout_threeimage = 2131427419;
    public static final int layout_thumbnails = 2131427702;
    public static final int layout_tools = 2131427466;
    public static final int layout_top = 2131427699;
    public static final int layout_topic = 2131427460;
    public static final int layout_upvote = 2131427409;
    public static final int layout_user = 2131427394;
    public static final int layout_useragreement = 2131427378;
    public static final int layout_v = 2131427614;
    public static final int layout_video = 2131427543;
    public static final int layout_video_autoplay = 2131427664;
    public static final int left = 2131427481;
    public static final int line = 2131427389;
    public static final int line_1 = 2131427372;
    public static final int line_2 = 2131427373;
    public static final int line_3 = 2131427513;
    public static final int line_center = 2131427622;
    public static final int line_divide = 2131427431;
    public static final int listview = 2131427364;
    public static final int load_more_load_end_view = 2131427387;
    public static final int load_more_load_fail_view = 2131427385;
    public static final int load_more_loading_view = 2131427382;
    public static final int loadingView = 2131427545;
    public static final int loading_progress = 2131427383;
    public static final int loading_text = 2131427384;
    /**
     * main_botton_bar (…579) and main_botton_bar_shadow (…580) are adjacent, followed by tab_host
     * (…581) and the HT_* ids from …582.
     */
    public static final int main_botton_bar = 2131427579;
    public static final int main_botton_bar_shadow = 2131427580;
    public static final int mtn_chartview = 2131427529;
    public static final int point_1 = 2131427680;
    /**
     * progress (2131427608), progressBar (2131427340) and progressbar (2131427491) are three
     * distinct ids. Java names are case-sensitive, so each layout must use the exact spelling its
     * code looks up.
     */
    public static final int progress = 2131427608;
    public static final int progressBar = 2131427340;
    public static final int progressbar = 2131427491;
    public static final int ptr_classic_header_rotate_appname = 2131427483;
    /**
     * The ptr_classic_header_rotate_* ids run from 2131427483 to 2131427489. rotate_view (…487)
     * lies above header_last_update (…486) and below progressbar (…488), so even inside this group
     * the listing order does not match the values.
     */
    public static final int ptr_classic_header_rotate_move = 2131427489;
    public static final int ptr_classic_header_rotate_view = 2131427487;
    public static final int ptr_classic_header_rotate_view_header_last_update = 2131427486;
    public static final int ptr_classic_header_rotate_view_header_text = 2131427484;
    public static final int ptr_classic_header_rotate_view_header_title = 2131427485;
    public static final int ptr_classic_header_rotate_view_progressbar = 2131427488;
    public static final int ptr_loadmore_container = 2131427341;
    /**
     * ptrframelayout (…367), recyclerview (…368), titlebar_shadow (…369) and ptrlistlayout (…370)
     * are consecutive, although their names are far apart alphabetically.
     */
    public static final int ptrframelayout = 2131427367;
    public static final int ptrlistlayout = 2131427370;
    public static final int recyclerview = 2131427368;
    public static final int recyclerview_menu = 2131427506;
    public static final int recyclerview_rc = 2131427599;
    /**
     * recyclerview_share (…505) is one below recyclerview_menu (…506); suffix order is not value
     * order.
     */
    public static final int recyclerview_share = 2131427505;
    public static final int right = 2131427482;
    public static final int rl_tab_icon = 2131427675;
    public static final int save = 2131427477;
    public static final int scrollview = 2131427458;
    public static final int shadow = 2131427566;
    public static final int statelayout = 2131427558;
    public static final int statemask = 2131427342;
    public static final int subview_container = 2131427549;
    public static final int tab_host = 2131427581;
    public static final int tab_tip = 2131427678;
    public static final int tag_cover = 2131427704;
    public static final int tagcells = 2131427423;
    public static final int tags_game = 2131427463;
    public static final int tags_tag = 2131427465;
    public static final int tags_topic = 2131427461;
    public static final int textureview = 2131427556;
    public static final int tip = 2131427679;
    public static final int tips_message = 2131427509;
    public static final int tips_title = 2131427508;
    /**
     * title (2131427553) is an id separate from titlebar (…343) and tv_title (…392).
     * R$layout.titlebar (2130968693) is a layout, a different type.
     */
    public static final int title = 2131427553;
    public static final int titlebar = 2131427343;
    public static final int titlebar_right_iv = 2131427344;
    public static final int titlebar_right_tv = 2131427345;
    public static final int titlebar_shadow = 2131427369;
    public static final int titlebar_title_tv = 2131427346;
    public static final int toast = 2131427683;
    /**
     * tv (2131427555), tv1 (…388) and tv_1 (…594) are three different ids despite their similar
     * names.
     */
    public static final int tv = 2131427555;
    public static final int tv1 = 2131427388;
    public static final int tv_1 = 2131427594;
    public static final int tv_a = 2131427531;
    public static final int tv_ap = 2131427440;
    public static final int tv_appname = 2131427362;
    public static final int tv_auth = 2131427443;
    public static final int tv_b = 2131427532;
    public static final int tv_birthday = 2131427695;
    public static final int tv_c = 2131427533;
    public static final int tv_cache_count = 2131427673;
    public static final int tv_comment_count = 2131427413;
    public static final int tv_concern_count = 2131427525;
    public static final int tv_content = 2131427404;
    public static final int tv_count = 2131427438;
    public static final int tv_countdown = 2131427592;
    public static final int tv_ctcode = 2131427374;
    public static final int tv_des = 2131427418;
    public static final int tv_exp = 2131427439;
    public static final int tv_exp_count = 2131427606;
    public static final int tv_fans_count = 2131427444;
    public static final int tv_follow = 2131427687;
    public static final int tv_fullscreen = 2131427651;
    public static final int tv_game_name = 2131427640;
    public static final int tv_gender = 2131427693;
    public static final int tv_hot = 2131427417;
    public static final int tv_id = 2131427521;
    public static final int tv_imgs_count = 2131427510;
    public static final int tv_item = 2131427399;
    public static final int tv_length = 2131427698;
    public static final int tv_level = 2131427403;
    public static final int tv_level_left = 2131427609;
    public static final int tv_level_right = 2131427610;
    public static final int tv_look_count = 2131427398;
    public static final int tv_message = 2131427502;
    public static final int tv_more = 2131427519;
    public static final int tv_mtn = 2131427393;
    public static final int tv_mtn_cost = 2131427530;
    public static final int tv_mtn_cost_title = 2131427598;
    public static final int tv_mtn_count = 2131427621;
    public static final int tv_mtn_lock = 2131427623;
    public static final int tv_mtn_unlock = 2131427624;
    public static final int tv_my_rank = 2131427541;
    public static final int tv_my_vitality = 2131427596;
    public static final int tv_name = 2131427396;
    public static final int tv_name_small = 2131427689;
    public static final int tv_notify_set = 2131427669;
    public static final int tv_notify_title = 2131427668;
    public static final int tv_notify_unread = 2131427589;
    public static final int tv_num = 2131427427;
    public static final int tv_play_count = 2131427454;
    public static final int tv_position = 2131427424;
    public static final int tv_praise_count = 2131427528;
    public static final int tv_progress = 2131427611;
    public static final int tv_prompt = 2131427386;
    public static final int tv_replay = 2131427420;
    public static final int tv_replay_all = 2131427407;
    public static final int tv_replay_first = 2131427406;
    public static final int tv_selected = 2131427402;
    public static final int tv_send_comment = 2131427701;
    public static final int tv_share_count = 2131427648;
    public static final int tv_sign = 2131427453;
    public static final int tv_statInfo = 2131427546;
    public static final int tv_sum_mtn = 2131427536;
    public static final int tv_tab_item_icon = 2131427677;
    public static final int tv_tag = 2131427447;
    public static final int tv_task_title = 2131427613;
    public static final int tv_time = 2131427397;
    public static final int tv_time_release = 2131427433;
    public static final int tv_time_validity = 2131427434;
    public static final int tv_tip = 2131427518;
    public static final int tv_title = 2131427392;
    public static final int tv_title_1 = 2131427500;
    public static final int tv_title_2 = 2131427501;
    public static final int tv_title_a = 2131427615;
    public static final int tv_title_b = 2131427616;
    public static final int tv_today_give_total = 2131427593;
    public static final int tv_topic = 2131427445;
    public static final int tv_unread = 2131427430;
    public static final int tv_upvote_count = 2131427412;
    public static final int tv_v_a = 2131427617;
    public static final int tv_v_b = 2131427618;
    public static final int tv_version = 2131427363;
    public static final int tv_video_autoplay_set = 2131427666;
    public static final int tv_video_autoplay_title = 2131427665;
    public static final int tv_vitality_total = 2131427597;
    public static final int tv_yesterday_give_total = 2131427595;
    public static final int tv_yesterday_mtn = 2131427535;
    public static final int tv_yesterday_rank = 2131427534;
    public static final int unread_count = 2131427554;
    public static final int videoView = 2131427544;
    public static final int viewpager = 2131427347;
    /**
     * webView (2131427517) and webview (2131427626) differ only in case and are distinct ids.
     * findViewById with one will not return a view declared with the other.
     */
    public static final int webView = 2131427517;
    public static final int webview = 2131427626;
    /**
     * wv_year (…495), wv_month (…496) and wv_day (…497) ascend in that order, the reverse of their
     * alphabetical listing here.
     */
    public static final int wv_day = 2131427497;
    public static final int wv_month = 2131427496;
    public static final int wv_year = 2131427495;
    /**
     * zoomin (…479) and zoomout (…480) sit right after save (…477) and image (…478) and before
     * left (…481) and right (…482). They are neighbours by value, not by name.
     */
    public static final int zoomin = 2131427479;
    public static final int zoomout = 2131427480;
}

package com.alvivel.android;

/**
 * Layout ids use type 0x04. about_view is 2130968576 = 0x7F040000 and video_cover_edit_view,
 * 2130968702, is entry 0x7E. That makes 127 layouts, numbered in the listed name order.
 */
public final class R$layout {
    /**
     * These are inlined constants too. A layout id passed to LayoutInflater.inflate or
     * setContentView from a stored int keeps whatever number the caller was compiled with.
     */
    public static final int about_view = 2130968576;
    public static final int actionsheet = 2130968577;
    public static final int all_game_view = 2130968578;
    public static final int all_topic_in_tag_view = 2130968579;
    public static final int all_topic_view = 2130968580;
    public static final int base_grid_view = 2130968581;
    public static final int base_list_view = 2130968582;
    public static final int base_recycler_view = 2130968583;
    public static final int bind_phone_view = 2130968584;
    public static final int brvah_quick_view_load_more = 2130968585;
    /**
     * cell_actionsheet (…586) follows brvah_quick_view_load_more (…585) and comes before
     * cell_article_waterfall (…587), because 'cell_ac' sorts before 'cell_ar'.
     */
    public static final int cell_actionsheet = 2130968586;
    public static final int cell_article_waterfall = 2130968587;
    public static final int cell_choose_date = 2130968588;
    public static final int cell_choose_localimage = 2130968589;
    public static final int cell_comment = 2130968590;
    public static final int cell_create_feed_add_img = 2130968591;
    public static final int cell_feed_in_search = 2130968592;
    public static final int cell_feedback = 2130968593;
    public static final int cell_game = 2130968594;
    /**
     * cell_game_hot_grid_2 (…596) sits between cell_game_hot_grid (…595) and cell_game_inall
     * (…597). A numeric suffix after '_' still sorts as text.
     */
    public static final int cell_game_hot_grid = 2130968595;
    public static final int cell_game_hot_grid_2 = 2130968596;
    public static final int cell_game_inall = 2130968597;
    public static final int cell_game_media = 2130968598;
    public static final int cell_game_tag = 2130968599;
    public static final int cell_hot_search = 2130968600;
    public static final int cell_local_imagegroup = 2130968601;
    public static final int cell_mine_menu = 2130968602;
    public static final int cell_mtn_bill = 2130968603;
    public static final int cell_mtn_exchange = 2130968604;
    public static final int cell_mtn_rank = 2130968605;
    public static final int cell_mtn_task = 2130968606;
    public static final int cell_multi_share_dialog_item = 2130968607;
    public static final int cell_recommend_commodity = 2130968608;
    public static final int cell_recommend_user = 2130968609;
    public static final int cell_reply = 2130968610;
    public static final int cell_tag_grid = 2130968611;
    public static final int cell_tag_in_choose = 2130968612;
    public static final int cell_tag_in_search_history = 2130968613;
    public static final int cell_tag_newuser = 2130968614;
    public static final int cell_topic = 2130968615;
    public static final int cell_topic_grid = 2130968616;
    public static final int cell_update_img = 2130968617;
    public static final int cell_user = 2130968618;
    public static final int cell_video_grid = 2130968619;
    public static final int choose_tag_and_localsearch_view = 2130968620;
    public static final int choose_topic_android_create_view = 2130968621;
    public static final int create_feed_view = 2130968622;
    public static final int crop_view = 2130968623;
    /**
     * The cube_* layouts are a contiguous run, entries 0x30 to 0x34 (2130968624 to 2130968628),
     * since they share the cube_ prefix.
     */
    public static final int cube_ptr_classic_appname_header = 2130968624;
    public static final int cube_ptr_classic_default_header = 2130968625;
    public static final int cube_ptr_classic_rotate_move_header = 2130968626;
    public static final int cube_views_load_more_default_footer = 2130968627;
    public static final int cube_views_load_more_pointviscous_footer = 2130968628;
    public static final int dialog_choose_date = 2130968629;
    public static final int dialog_choose_tag = 2130968630;
    public static final int dialog_comment_input = 2130968631;
    public static final int dialog_content_report = 2130968632;
    public static final int dialog_loading = 2130968633;
    public static final int dialog_publish_feed = 2130968634;
    public static final int dialog_share_multi = 2130968635;
    public static final int dialog_tip_a = 2130968636;
    public static final int feedback_view = 2130968637;
    public static final int forget_password_view = 2130968638;
    public static final int game_view = 2130968639;
    public static final int generic_webview = 2130968640;
    public static final int header_create_topic = 2130968641;
    public static final int header_hot_games = 2130968642;
    public static final int header_hot_tags = 2130968643;
    public static final int header_mine = 2130968644;
    public static final int header_mtn_rank = 2130968645;
    public static final int header_recommend_feed = 2130968646;
    public static final int header_recommend_topics = 2130968647;
    public static final int header_recommend_users = 2130968648;
    public static final int header_search_history = 2130968649;
    public static final int header_tag_choose = 2130968650;
    public static final int header_topic_game_media = 2130968651;
    public static final int header_video_player = 2130968652;
    public static final int help_and_feedback_view = 2130968653;
    public static final int home_view = 2130968654;
    public static final int horbtn_tab_btn_item = 2130968655;
    public static final int item_popmenu = 2130968656;
    public static final int launcher_video_view = 2130968657;
    public static final int layout_content_state = 2130968658;
    public static final int layout_def_ticker = 2130968659;
    public static final int layout_motion_ticker = 2130968660;
    public static final int layout_popmenu_divider = 2130968661;
    /**
     * layout_ppskip_feed_lastfeed (…662) comes before layout_ppskip_feed_nextfeed (…663) and
     * layout_ppskip_text_tip (…664) by name order only.
     */
    public static final int layout_ppskip_feed_lastfeed = 2130968662;
    public static final int layout_ppskip_feed_nextfeed = 2130968663;
    public static final int layout_ppskip_text_tip = 2130968664;
    public static final int layout_video_controller_a = 2130968665;
    public static final int local_image_grid_view = 2130968666;
    public static final int login_choose_tag_view = 2130968667;
    public static final int login_phone_password_view = 2130968668;
    public static final int login_phone_quick_view = 2130968669;
    /**
     * main_view is 2130968670 = 0x7F04005E, that is 0x7F040000 plus entry 94.
     */
    public static final int main_view = 2130968670;
    public static final int mine_view = 2130968671;
    public static final int mtn_rankinglist = 2130968672;
    public static final int mtn_view = 2130968673;
    public static final int mtn_wallet_view = 2130968674;
    public static final int my_feedback_listview = 2130968675;
    public static final int my_game_view = 2130968676;
    public static final int my_like_feed_view = 2130968677;
    public static final int my_publish_feed_view = 2130968678;
    public static final int popmenu = 2130968679;
    public static final int ppskip_bucket_view = 2130968680;
    public static final int ppskip_feed_view = 2130968681;
    public static final int ppskip_video_view = 2130968682;
    public static final int publish_video_view = 2130968683;
    public static final int register_view = 2130968684;
    public static final int search_result_page_view = 2130968685;
    public static final int search_view = 2130968686;
    public static final int setting_autoplay_view = 2130968687;
    public static final int setting_view = 2130968688;
    public static final int splash_view = 2130968689;
    public static final int tabhost_main_tab_btn_item = 2130968690;
    public static final int tabhost_scrollbottomline_tab_btn_item = 2130968691;
    public static final int test = 2130968692;
    /**
     * This titlebar is a layout. R$id.titlebar (2131427343) is a view id with the same name, and
     * passing one where the other is expected finds nothing or the wrong resource.
     */
    public static final int titlebar = 2130968693;
    public static final int titlebar_shadow = 2130968694;
    public static final int toast_layout = 2130968695;
    public static final int topic_details_view = 2130968696;
    public static final int user_concern_view = 2130968697;
    public static final int user_feed_inner_view = 2130968698;
    public static final int user_info_view = 2130968699;
    public static final int userinfo_edit_view = 2130968700;
    public static final int video_comment_listview = 2130968701;
    /**
     * video_cover_edit_view is the highest layout entry. Any new layout whose name sorts earlier
     * would move it and every layout after it.
     */
    public static final int video_cover_edit_view = 2130968702;
}

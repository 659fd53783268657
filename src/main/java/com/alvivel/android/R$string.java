package com.alvivel.android;

/**
 * String ids use type 0x07, from 2131165184 = 0x7F070000 to video_upload_fail, 2131165331, entry
 * 0x93: 148 strings.
 */
public final class R$string {
    public static final int about_motion = 2131165187;
    public static final int account_password_login = 2131165188;
    public static final int all = 2131165189;
    public static final int all_games = 2131165190;
    public static final int all_tags = 2131165191;
    public static final int all_topics = 2131165192;
    public static final int app_name = 2131165193;
    public static final int article = 2131165194;
    public static final int avatar = 2131165195;
    public static final int bind_phone = 2131165196;
    public static final int birthday = 2131165197;
    /**
     * brvah_app_name (2131165198) sits in the alphabetical run between birthday (…197) and cancel
     * (…199), not beside the other brvah_* strings.
     */
    public static final int brvah_app_name = 2131165198;
    /**
     * brvah_load_end, brvah_load_failed and brvah_loading hold entries 0 to 2, below about_motion
     * at entry 3, while brvah_app_name is entry 14. These three are numbered apart from the
     * alphabetical run that follows.
     */
    public static final int brvah_load_end = 2131165184;
    public static final int brvah_load_failed = 2131165185;
    public static final int brvah_loading = 2131165186;
    /**
     * This cancel is a string. R$id.cancel (2131427365) is a view id, so Resources.getString must
     * get this constant, not the id one, or the lookup fails.
     */
    public static final int cancel = 2131165199;
    public static final int choose_like_tags = 2131165200;
    public static final int clean_cache = 2131165201;
    public static final int commit = 2131165202;
    public static final int confirm = 2131165203;
    public static final int content_empty = 2131165204;
    public static final int content_loading = 2131165205;
    /**
     * The cube_ptr_* strings are consecutive, 2131165206 to 2131165214. cube_ptr_seconds_ago comes
     * last because 's' sorts after 'r'.
     */
    public static final int cube_ptr_hours_ago = 2131165206;
    public static final int cube_ptr_last_update = 2131165207;
    public static final int cube_ptr_minutes_ago = 2131165208;
    public static final int cube_ptr_pull_down = 2131165209;
    public static final int cube_ptr_pull_down_to_refresh = 2131165210;
    public static final int cube_ptr_refresh_complete = 2131165211;
    public static final int cube_ptr_refreshing = 2131165212;
    public static final int cube_ptr_release_to_refresh = 2131165213;
    public static final int cube_ptr_seconds_ago = 2131165214;
    public static final int cube_views_load_more_click_to_load_more = 2131165215;
    public static final int cube_views_load_more_error = 2131165216;
    public static final int cube_views_load_more_loaded_empty = 2131165217;
    public static final int cube_views_load_more_loaded_no_more = 2131165218;
    public static final int cube_views_load_more_loading = 2131165219;
    public static final int def_nickname = 2131165220;
    public static final int def_phone_ct = 2131165221;
    public static final int def_user_sign = 2131165222;
    public static final int delete = 2131165223;
    public static final int download = 2131165224;
    public static final int download_game = 2131165225;
    public static final int dynamic_code_login = 2131165226;
    public static final int edit_userinfo = 2131165227;
    public static final int error_do_anything = 2131165228;
    public static final int error_load = 2131165229;
    public static final int error_network = 2131165230;
    public static final int error_network_content = 2131165231;
    public static final int exchange_history = 2131165232;
    public static final int fans = 2131165233;
    public static final int fix_password = 2131165234;
    public static final int follow = 2131165235;
    public static final int follow_other = 2131165236;
    public static final int forget_password = 2131165237;
    public static final int full_screen = 2131165238;
    public static final int game = 2131165239;
    public static final int gender = 2131165240;
    /**
     * gender_female (…241), gender_male (…242) and gender_unknow (…243) are consecutive. An offset
     * added to gender_female reaches only these three for offsets 0 to 2, since the next number is
     * get_praise.
     */
    public static final int gender_female = 2131165241;
    public static final int gender_male = 2131165242;
    public static final int gender_unknow = 2131165243;
    public static final int get_praise = 2131165244;
    public static final int get_smscode_fail = 2131165245;
    public static final int get_vcode = 2131165246;
    public static final int has_register = 2131165247;
    public static final int hint_nickname = 2131165248;
    public static final int hint_search = 2131165249;
    public static final int hint_search_tag = 2131165250;
    public static final int hint_search_topic = 2131165251;
    public static final int history = 2131165252;
    public static final int hot_games = 2131165253;
    public static final int hot_search_keyword = 2131165254;
    public static final int hot_tag = 2131165255;
    public static final int hot_tag_2 = 2131165256;
    public static final int img_upload_fail = 2131165257;
    public static final int immediate_bind = 2131165258;
    public static final int income = 2131165259;
    public static final int input_password = 2131165260;
    public static final int input_phone_number = 2131165261;
    public static final int input_set_password = 2131165262;
    public static final int input_text = 2131165263;
    public static final int input_vcode = 2131165264;
    public static final int login = 2131165265;
    public static final int login_auto_register = 2131165266;
    public static final int login_fail = 2131165267;
    public static final int login_fail_blacklist = 2131165268;
    /**
     * login_success (…269) and login_successful (…270) are separate strings with separate numbers.
     */
    public static final int login_success = 2131165269;
    public static final int login_successful = 2131165270;
    public static final int logout = 2131165271;
    public static final int mall = 2131165272;
    public static final int message_notify_empty = 2131165273;
    public static final int mine_menu_exchange = 2131165274;
    public static final int mine_menu_help = 2131165275;
    public static final int mine_menu_invitation = 2131165276;
    public static final int mine_menu_motionauth = 2131165277;
    public static final int mine_menu_mtnwallet = 2131165278;
    public static final int mine_menu_mygame = 2131165279;
    public static final int mine_menu_mylike = 2131165280;
    public static final int mine_menu_mypublish = 2131165281;
    public static final int more = 2131165282;
    public static final int motion_auth = 2131165283;
    public static final int my_concern = 2131165284;
    public static final int my_fans = 2131165285;
    public static final int need_login = 2131165286;
    public static final int nickname = 2131165287;
    public static final int no_real_name_authentication = 2131165288;
    public static final int notify_setting = 2131165289;
    public static final int others_concern = 2131165290;
    public static final int others_fans = 2131165291;
    public static final int password_login = 2131165292;
    public static final int password_reset_success = 2131165293;
    public static final int pay = 2131165294;
    public static final int phone_quick_login = 2131165295;
    public static final int phonenum_format_error = 2131165296;
    public static final int push_msg_setting = 2131165297;
    public static final int recommend = 2131165298;
    public static final int recommend_topic = 2131165299;
    public static final int recommend_user = 2131165300;
    public static final int register = 2131165301;
    public static final int register_account = 2131165302;
    public static final int register_fail = 2131165303;
    public static final int register_success = 2131165304;
    public static final int register_user_agreement = 2131165305;
    public static final int report = 2131165306;
    public static final int reset = 2131165307;
    /**
     * This save is a string. R$id.save (2131427477) is a view id with the same name in another
     * type.
     */
    public static final int save = 2131165308;
    public static final int save_img_fail = 2131165309;
    public static final int save_img_success = 2131165310;
    public static final int setting = 2131165311;
    public static final int share_def_des = 2131165312;
    public static final int share_fail = 2131165313;
    public static final int share_success = 2131165314;
    public static final int short_video_upload_success = 2131165315;
    public static final int skip = 2131165316;
    public static final int smscode_error = 2131165317;
    public static final int tag_collection = 2131165318;
    public static final int thirdparty_login = 2131165319;
    public static final int topic = 2131165320;
    public static final int unselected = 2131165321;
    public static final int user = 2131165322;
    public static final int user_sign = 2131165323;
    public static final int useragreement = 2131165324;
    public static final int useragreement_tip = 2131165325;
    /**
     * video (…326) comes before video_auto_play (…327) and its _anynet, _no and _onlywifi variants
     * (…328 to …330), then video_upload_fail.
     */
    public static final int video = 2131165326;
    public static final int video_auto_play = 2131165327;
    public static final int video_auto_play_anynet = 2131165328;
    public static final int video_auto_play_no = 2131165329;
    public static final int video_auto_play_onlywifi = 2131165330;
    /**
     * Each of these constants is compiled into its callers. After the string table changes, any
     * class still holding an old number reads whatever string now has it.
     */
    public static final int video_upload_fail = 2131165331;
}

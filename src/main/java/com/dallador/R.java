package com.dallador;

public final class R {

    public static final class color {
        public static int active_streak_color = 2131099675;
        public static int active_streak_title_color = 2131099676;
        public static int buttonLabel = 2131099707;
        public static int colorAccent = 2131099721;
        public static int colorPrimary = 2131099722;
        public static int colorPrimaryDark = 2131099723;
        public static int current_day = 2131099756;
        public static int darkBackground = 2131099758;
        public static int freeze_streak_color = 2131099841;
        public static int freeze_streak_title_color = 2131099842;
        public static int iconBackground = 2131099855;
        public static int iconBackgroundEternal = 2131099856;
        public static int iconBackgroundRetro = 2131099857;
        public static int iconBackgroundWildfire = 2131099858;
        public static int inactive_streak_color = 2131099859;
        public static int lightBackground = 2131099868;
        public static int notification_icon_color = 2131100729;
        public static int splashscreen_background = 2131100788;
        public static int textPrimary = 2131100876;
        public static int white = 2131100899;

        private color() {
        }
    }

    public static final class drawable {
        public static int __node_modules_exporouter_assets_arrow_down = 2131230778;
        public static int __node_modules_exporouter_assets_error = 2131230779;
        public static int __node_modules_exporouter_assets_file = 2131230780;
        public static int __node_modules_exporouter_assets_forward = 2131230781;
        public static int __node_modules_exporouter_assets_pkg = 2131230782;
        public static int __node_modules_exporouter_assets_sitemap = 2131230783;
        public static int __node_modules_exporouter_assets_unmatched = 2131230784;
        public static int __node_modules_reactnavigation_bottomtabs_node_modules_reactnavigation_elements_lib_module_assets_backicon = 2131230785;
        public static int __node_modules_reactnavigation_bottomtabs_node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 2131230786;
        public static int __node_modules_reactnavigation_bottomtabs_node_modules_reactnavigation_elements_lib_module_assets_clearicon = 2131230787;
        public static int __node_modules_reactnavigation_bottomtabs_node_modules_reactnavigation_elements_lib_module_assets_closeicon = 2131230788;
        public static int __node_modules_reactnavigation_bottomtabs_node_modules_reactnavigation_elements_lib_module_assets_searchicon = 2131230789;
        public static int __node_modules_reactnavigation_elements_lib_module_assets_backicon = 2131230790;
        public static int __node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 2131230791;
        public static int __node_modules_reactnavigation_elements_lib_module_assets_clearicon = 2131230792;
        public static int __node_modules_reactnavigation_elements_lib_module_assets_closeicon = 2131230793;
        public static int __node_modules_reactnavigation_elements_lib_module_assets_searchicon = 2131230794;
        public static int __node_modules_reactnavigation_nativestack_node_modules_reactnavigation_elements_lib_module_assets_backicon = 2131230795;
        public static int __node_modules_reactnavigation_nativestack_node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 2131230796;
        public static int __node_modules_reactnavigation_nativestack_node_modules_reactnavigation_elements_lib_module_assets_clearicon = 2131230797;
        public static int __node_modules_reactnavigation_nativestack_node_modules_reactnavigation_elements_lib_module_assets_closeicon = 2131230798;
        public static int __node_modules_reactnavigation_nativestack_node_modules_reactnavigation_elements_lib_module_assets_searchicon = 2131230799;
        public static int __packages_corecomponents_assets_images_deepstashcardglow = 2131230800;
        public static int __packages_corecomponents_assets_images_dilemmocardglow = 2131230801;
        public static int __packages_corecomponents_assets_images_logos_deepstashappicon = 2131230802;
        public static int __packages_corecomponents_assets_images_logos_dilemmoappicon = 2131230803;
        public static int __packages_corecomponents_assets_images_logos_empirioappicon = 2131230804;
        public static int __packages_corecomponents_assets_images_logos_paladinappicon = 2131230805;
        public static int __packages_corecomponents_assets_images_logos_protocolappicon = 2131230806;
        public static int __packages_corecomponents_assets_images_logos_smartheadslogo = 2131230807;
        public static int __packages_corecomponents_assets_images_odyssey_odysseytrailerposter = 2131230808;
        public static int __packages_corecomponents_assets_images_paladincardglow = 2131230809;
        public static int __packages_corecomponents_assets_images_radialglow = 2131230810;
        public static int __packages_corecomponents_assets_images_smartheadsappstabheader = 2131230811;
        public static int __packages_corecomponents_assets_images_smartheadsdisplaydark = 2131230812;
        public static int __packages_corecomponents_assets_images_smartheadsdisplaylight = 2131230813;
        public static int __packages_corecomponents_assets_images_smartheadsdisplaynobgdark = 2131230814;
        public static int __packages_corecomponents_assets_images_smartheadsmascots_deepstashmascotbutton = 2131230815;
        public static int __packages_corecomponents_assets_images_smartheadsmascots_dilemmomascotbutton = 2131230816;
        public static int __packages_corecomponents_assets_images_smartheadsmascots_empiriomascotbutton = 2131230817;
        public static int __packages_corecomponents_assets_images_smartheadsmascots_paladinmascotbutton = 2131230818;
        public static int __packages_corecomponents_assets_images_smartheadsmascots_protocolmascotbutton = 2131230819;
        public static int active_streak_icon = 2131230899;
        public static int assets_assets_65offmin = 2131230900;
        public static int assets_assets_bossbattle_correctanswer = 2131230901;
        public static int assets_assets_bossbattle_opponentwinnerscore = 2131230902;
        public static int assets_assets_bossbattle_simplescore = 2131230903;
        public static int assets_assets_bossbattle_speedanswer = 2131230904;
        public static int assets_assets_bossbattle_streakanswer = 2131230905;
        public static int assets_assets_bossbattle_userwinnerscore = 2131230906;
        public static int assets_assets_bossbattle_youlostfree = 2131230907;
        public static int assets_assets_bossbattle_youlostpro = 2131230908;
        public static int assets_assets_bossbattle_youwon = 2131230909;
        public static int assets_assets_bossbattleonboarding_10questionseach = 2131230910;
        public static int assets_assets_bossbattleonboarding_combomultiplier = 2131230911;
        public static int assets_assets_bossbattleonboarding_gamifiedtutorialbadge = 2131230912;
        public static int assets_assets_bossbattleonboarding_tapheaderpause = 2131230913;
        public static int assets_assets_chapter_intro_clouds_bottom = 2131230914;
        public static int assets_assets_chapter_intro_clouds_bottom_dark = 2131230915;
        public static int assets_assets_chapter_intro_clouds_top = 2131230916;
        public static int assets_assets_chapter_intro_clouds_top_dark = 2131230917;
        public static int assets_assets_chapter_preview_card = 2131230918;
        public static int assets_assets_deeplinkemaillogin2 = 2131230919;
        public static int assets_assets_default_book_image = 2131230920;
        public static int assets_assets_empty_profile_state_default = 2131230921;
        public static int assets_assets_feedback_user_image = 2131230922;
        public static int assets_assets_letsvotebadge = 2131230923;
        public static int assets_assets_mascot_mascotphone = 2131230924;
        public static int assets_assets_mascot_mascotthink = 2131230925;
        public static int assets_assets_multiplayer_header_ancient_rome = 2131230926;
        public static int assets_assets_multiplayer_header_britain = 2131230927;
        public static int assets_assets_multiplayer_header_colonial_america = 2131230928;
        public static int assets_assets_multiplayer_header_default = 2131230929;
        public static int assets_assets_multiplayer_header_united_states = 2131230930;
        public static int assets_assets_multiplayer_hint_icon = 2131230931;
        public static int assets_assets_multiplayer_ribbon_ancient_rome = 2131230932;
        public static int assets_assets_multiplayer_ribbon_behind = 2131230933;
        public static int assets_assets_multiplayer_ribbon_britain = 2131230934;
        public static int assets_assets_multiplayer_ribbon_colonial_america = 2131230935;
        public static int assets_assets_multiplayer_ribbon_united_states = 2131230936;
        public static int assets_assets_odysseycover = 2131230937;
        public static int assets_assets_onboarding_cloud_1 = 2131230938;
        public static int assets_assets_onboarding_cloud_2 = 2131230939;
        public static int assets_assets_onboarding_sun = 2131230940;
        public static int assets_assets_path_background_backgroundtreesamber = 2131230941;
        public static int assets_assets_path_background_backgroundtreesblue = 2131230942;
        public static int assets_assets_path_background_backgroundtreesbronze = 2131230943;
        public static int assets_assets_path_background_backgroundtreeslavender = 2131230944;
        public static int assets_assets_path_background_backgroundtreesmustard = 2131230945;
        public static int assets_assets_path_comingsoonpathamber = 2131230946;
        public static int assets_assets_path_comingsoonpathazure = 2131230947;
        public static int assets_assets_path_comingsoonpathmahogany = 2131230948;
        public static int assets_assets_path_comingsoonpathmustard = 2131230949;
        public static int assets_assets_path_comingsoonpathviolet = 2131230950;
        public static int assets_assets_paywallgiftmascot = 2131230951;
        public static int assets_assets_paywallleaderbenefit = 2131230952;
        public static int assets_assets_paywalllifetimesucessmascot = 2131230953;
        public static int assets_assets_profileplaceholder = 2131230954;
        public static int assets_assets_quiz_falsebuttonoption = 2131230955;
        public static int assets_assets_quiz_truebuttonoption = 2131230956;
        public static int assets_assets_setup_historicalfigures_historicfigurescarousel = 2131230957;
        public static int assets_assets_setup_historicalfigures_historicfigureslowerrow = 2131230958;
        public static int assets_assets_setup_historicalfigures_historicfiguresupperrow = 2131230959;
        public static int assets_assets_setup_storyquestions_balanceicon = 2131230960;
        public static int assets_assets_setup_storyquestions_booksicon = 2131230961;
        public static int assets_assets_setup_storyquestions_chatbubbleicon = 2131230962;
        public static int assets_assets_setup_storyquestions_courticon = 2131230963;
        public static int assets_assets_setup_storyquestions_crownicon = 2131230964;
        public static int assets_assets_setup_storyquestions_fisticon = 2131230965;
        public static int assets_assets_setup_storyquestions_handshakeicon = 2131230966;
        public static int assets_assets_setup_storyquestions_magicglobeicon = 2131230967;
        public static int assets_assets_setup_storyquestions_peopleicon = 2131230968;
        public static int assets_assets_setup_storyquestions_singleswordicon = 2131230969;
        public static int assets_assets_setup_storyquestions_staricon = 2131230970;
        public static int assets_assets_setup_storyquestions_swordsicon = 2131230971;
        public static int assets_assets_storybackgroundcelebration = 2131230972;
        public static int assets_assets_streakwidgetimage = 2131230973;
        public static int assets_assets_streakwidgetimagelight = 2131230974;
        public static int assets_assets_userpaladinplaceholder = 2131230975;
        public static int assets_assets_votecharacterbox = 2131230976;
        public static int assets_assets_votedsign = 2131230977;
        public static int assets_assets_votewinnermedal = 2131230978;
        public static int assets_assets_welcomebenefitpaladin = 2131230979;
        public static int assets_assets_welcomebenefituncovering = 2131230980;
        public static int assets_assets_welcomestories_welcomestory1dark = 2131230981;
        public static int assets_assets_welcomestories_welcomestory1light = 2131230982;
        public static int assets_assets_welcomestories_welcomestory2dark = 2131230983;
        public static int assets_assets_welcomestories_welcomestory2light = 2131230984;
        public static int assets_assets_welcomestories_welcomestory3dark = 2131230985;
        public static int assets_assets_welcomestories_welcomestory3light = 2131230986;
        public static int assets_images_odysseypaywall_odysseyappopencover = 2131230987;
        public static int assets_images_odysseypaywall_paladinbookmarkwithstar = 2131230988;
        public static int assets_images_odysseypaywall_paladinbookwithquill = 2131230989;
        public static int assets_images_odysseypaywall_paladininfinity = 2131230990;
        public static int assets_images_odysseypaywall_paladinlogosymbol = 2131230991;
        public static int assets_images_odysseypaywall_paladinstar = 2131230992;
        public static int assets_images_odysseypaywall_paladinvideowithx = 2131230993;
        public static int assets_images_odysseypaywall_probadge = 2131230994;
        public static int assets_images_odysseypaywall_surprisedrop = 2131230995;
        public static int assets_images_odysseywelcome = 2131230996;
        public static int assets_images_splashiconios = 2131230997;
        public static int bootsplash_combined_dark = 2131231001;
        public static int bootsplash_combined_light = 2131231002;
        public static int bootsplash_logo = 2131231003;
        public static int bootsplash_logo_borderless = 2131231004;
        public static int bootsplash_logo_borderless_white = 2131231005;
        public static int day_checked = 2131231066;
        public static int day_empty = 2131231067;
        public static int day_frozen = 2131231068;
        public static int day_today = 2131231069;
        public static int freeze_streak_icon = 2131231158;
        public static int ic_launcher_background = 2131231177;
        public static int ic_notification = 2131231186;
        public static int inactive_streak_icon = 2131231193;
        public static int logo = 2131231194;
        public static int medium_widget_preview = 2131231293;
        public static int notification_icon = 2131231348;
        public static int play_icon = 2131231361;
        public static int right_chevron = 2131231363;
        public static int right_chevron_white = 2131231364;
        public static int rn_edit_text_material = 2131231366;
        public static int rounded_button_background = 2131231368;
        public static int small_widget_preview = 2131231380;
        public static int smartheads_dark = 2131231381;
        public static int smartheads_light = 2131231382;
        public static int splashscreen_logo = 2131231383;
        public static int streak_widget_preview = 2131231384;
        public static int widget_background = 2131231622;
        public static int widget_background_active = 2131231623;
        public static int widget_background_freeze = 2131231624;
        public static int widget_helmet_icon = 2131231625;
        public static int widget_helmet_icon_white = 2131231626;

        private drawable() {
        }
    }

    public static final class font {
        public static int lexend_bold = 2131296257;
        public static int lexend_extrabold = 2131296258;
        public static int lexend_medium = 2131296259;
        public static int lexend_regular = 2131296260;
        public static int lexend_semibold = 2131296261;
        public static int rubik_black = 2131296264;
        public static int rubik_black_italic = 2131296265;
        public static int rubik_bold = 2131296266;
        public static int rubik_bold_italic = 2131296267;
        public static int rubik_extra_bold = 2131296268;
        public static int rubik_extra_bold_italic = 2131296269;
        public static int rubik_italic = 2131296270;
        public static int rubik_light = 2131296271;
        public static int rubik_light_italic = 2131296272;
        public static int rubik_medium = 2131296273;
        public static int rubik_medium_italic = 2131296274;
        public static int rubik_regular = 2131296275;
        public static int rubik_semi_bold = 2131296276;
        public static int rubik_semi_bold_italic = 2131296277;

        private font() {
        }
    }

    public static final class id {
        public static int chevron_icon = 2131362022;
        public static int chevron_icon_white = 2131362023;
        public static int days = 2131362091;
        public static int medium_background_image = 2131362368;
        public static int medium_container = 2131362369;
        public static int medium_day_0 = 2131362370;
        public static int medium_day_image_0 = 2131362371;
        public static int medium_day_image_1 = 2131362372;
        public static int medium_day_image_2 = 2131362373;
        public static int medium_day_image_3 = 2131362374;
        public static int medium_day_image_4 = 2131362375;
        public static int medium_day_image_5 = 2131362376;
        public static int medium_day_image_6 = 2131362377;
        public static int medium_day_text_0 = 2131362378;
        public static int medium_day_text_1 = 2131362379;
        public static int medium_day_text_2 = 2131362380;
        public static int medium_day_text_3 = 2131362381;
        public static int medium_day_text_4 = 2131362382;
        public static int medium_day_text_5 = 2131362383;
        public static int medium_day_text_6 = 2131362384;
        public static int medium_login_button = 2131362385;
        public static int medium_streak_count = 2131362386;
        public static int medium_streak_count_days = 2131362387;
        public static int medium_streak_description = 2131362388;
        public static int medium_streak_icon = 2131362389;
        public static int medium_streak_text = 2131362390;
        public static int paladin_icon = 2131362487;
        public static int paladin_white_icon = 2131362488;
        public static int small_background_image = 2131362608;
        public static int small_container = 2131362609;
        public static int small_content = 2131362610;
        public static int small_header_description = 2131362611;
        public static int small_login_content = 2131362612;
        public static int small_paladin_icon = 2131362613;
        public static int small_paladin_white_icon = 2131362614;
        public static int small_streak_count = 2131362615;
        public static int small_streak_count_days = 2131362616;
        public static int small_streak_icon = 2131362617;
        public static int small_streak_text = 2131362618;
        public static int widget_container = 2131362774;

        private id() {
        }
    }

    public static final class integer {
        public static int react_native_dev_server_port = 2131427401;

        private integer() {
        }
    }

    public static final class layout {
        public static int streak_widget = 2131558572;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755008;
        public static int ic_launcher_eternal = 2131755009;
        public static int ic_launcher_foreground = 2131755010;
        public static int ic_launcher_foreground_eternal = 2131755011;
        public static int ic_launcher_foreground_retro = 2131755012;
        public static int ic_launcher_foreground_wildfire = 2131755013;
        public static int ic_launcher_monochrome = 2131755014;
        public static int ic_launcher_retro = 2131755015;
        public static int ic_launcher_round = 2131755016;
        public static int ic_launcher_wildfire = 2131755017;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int __node_modules_expogooglefonts_materialsymbols_100thin_materialsymbols_100thin = 2131886080;
        public static int __node_modules_expogooglefonts_materialsymbols_200extralight_materialsymbols_200extralight = 2131886081;
        public static int __node_modules_expogooglefonts_materialsymbols_300light_materialsymbols_300light = 2131886082;
        public static int __node_modules_expogooglefonts_materialsymbols_400regular_materialsymbols_400regular = 2131886083;
        public static int __node_modules_expogooglefonts_materialsymbols_500medium_materialsymbols_500medium = 2131886084;
        public static int __node_modules_expogooglefonts_materialsymbols_600semibold_materialsymbols_600semibold = 2131886085;
        public static int __node_modules_expogooglefonts_materialsymbols_700bold_materialsymbols_700bold = 2131886086;
        public static int assets_rive_boss_battle_intro_8 = 2131886087;
        public static int assets_rive_boss_battle_red_story_cover = 2131886088;
        public static int assets_rive_boss_battle_red_story_cover_3 = 2131886089;
        public static int assets_rive_mp_versus_screen = 2131886090;
        public static int assets_rive_onboarding04__loopy = 2131886091;
        public static int assets_rive_rive_welcome_0 = 2131886092;
        public static int assets_rive_rive_welcome_0_dark = 2131886093;
        public static int assets_rive_rive_welcome_1 = 2131886094;
        public static int assets_rive_rive_welcome_1_dark = 2131886095;
        public static int assets_rive_rive_welcome_2 = 2131886096;
        public static int assets_rive_rive_welcome_2_dark = 2131886097;
        public static int assets_sounds_bossbattledefeat = 2131886098;
        public static int assets_sounds_bossbattlevictory = 2131886099;
        public static int assets_sounds_cast_vote = 2131886100;
        public static int assets_sounds_chapter_start = 2131886101;
        public static int assets_sounds_character_reward = 2131886102;
        public static int assets_sounds_curtain_close = 2131886103;
        public static int assets_sounds_curtain_open = 2131886104;
        public static int assets_sounds_enter_unlock_character = 2131886105;
        public static int assets_sounds_flip_card_whoosh = 2131886106;
        public static int assets_sounds_ink_stamp = 2131886107;
        public static int assets_sounds_make_paladin = 2131886108;
        public static int assets_sounds_opponent_quiz_correct = 2131886109;
        public static int assets_sounds_path_autoscroll_woosh = 2131886110;
        public static int assets_sounds_path_node_completed = 2131886111;
        public static int assets_sounds_quiz_correct = 2131886112;
        public static int assets_sounds_quiz_done = 2131886113;
        public static int assets_sounds_quiz_start = 2131886114;
        public static int assets_sounds_quiz_tap = 2131886115;
        public static int assets_sounds_quiz_time_up = 2131886116;
        public static int assets_sounds_quiz_wrong = 2131886117;
        public static int assets_sounds_slide_change = 2131886118;
        public static int assets_sounds_sound_paywall_voice_reminder = 2131886119;
        public static int assets_sounds_swipe_card_tutorial = 2131886120;
        public static int boss_battle_intro_8 = 2131886121;
        public static int boss_battle_red_story_cover = 2131886122;
        public static int boss_battle_red_story_cover_3 = 2131886123;
        public static int early_access_cards = 2131886126;
        public static int keep = 2131886129;
        public static int mp_versus_screen = 2131886130;
        public static int rive_welcome_0 = 2131886131;
        public static int rive_welcome_0_dark = 2131886132;
        public static int rive_welcome_1 = 2131886133;
        public static int rive_welcome_1_dark = 2131886134;
        public static int rive_welcome_2 = 2131886135;
        public static int rive_welcome_2_dark = 2131886136;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 2131951649;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131951706;
        public static int com_google_firebase_crashlytics_version_control_info = 2131951707;
        public static int default_web_client_id = 2131951762;
        public static int expo_runtime_version = 2131951844;
        public static int expo_splash_screen_resize_mode = 2131951845;
        public static int expo_system_ui_user_interface_style = 2131951846;
        public static int facebook_app_id = 2131951850;
        public static int facebook_client_token = 2131951851;
        public static int fb_login_protocol_scheme = 2131951855;
        public static int gcm_defaultSenderId = 2131951864;
        public static int google_api_key = 2131951868;
        public static int google_app_id = 2131951869;
        public static int google_crash_reporting_api_key = 2131951870;
        public static int google_storage_bucket = 2131951871;
        public static int project_id = 2131952021;
        public static int react_native_dev_server_ip = 2131952025;
        public static int streak_widget_description = 2131952050;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2132017165;
        public static int StreakCount = 2132017681;
        public static int StreakMediumText = 2132017682;
        public static int StreakSmallText = 2132017683;
        public static int Theme_App_SplashScreen = 2132017893;

        private style() {
        }
    }

    public static final class xml {
        public static int streak_widget_info = 2132148244;

        private xml() {
        }
    }

    private R() {
    }
}

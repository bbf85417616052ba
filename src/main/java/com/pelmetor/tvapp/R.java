package com.pelmetor.tvapp;

public final class R {

    public static final class anim {
        public static final int slide_in = 2130772015;
        public static final int slide_out = 2130772016;

        private anim() {
        }
    }

    public static final class attr {
        public static final int dots_drawable = 2130903532;
        public static final int dots_positions = 2130903533;

        private attr() {
        }
    }

    public static final class bool {
        public static final int show_signup = 2130968580;

        private bool() {
        }
    }

    public static final class color {
        public static final int aqua = 2131034141;
        public static final int background_color = 2131034142;
        public static final int black = 2131034147;
        public static final int black90 = 2131034148;
        public static final int blue = 2131034149;
        public static final int btn_v3_text = 2131034160;
        public static final int dark_blue = 2131034180;
        public static final int dark_gray = 2131034181;
        public static final int dark_transparent = 2131034182;
        public static final int darker_gray = 2131034183;
        public static final int darker_transparent = 2131034184;
        public static final int fuchsia = 2131034231;
        public static final int gray = 2131034232;
        public static final int green = 2131034233;
        public static final int heavy_shadow = 2131034234;
        public static final int highlight_blue = 2131034235;
        public static final int highlight_blue_40 = 2131034236;
        public static final int highlight_light_blue = 2131034237;
        public static final int ic_banner_background = 2131034240;
        public static final int ic_channel_background = 2131034241;
        public static final int ic_launcher_background = 2131034242;
        public static final int indicator_blue = 2131034243;
        public static final int indicator_grey = 2131034244;
        public static final int light_shadow = 2131034297;
        public static final int lime = 2131034298;
        public static final int maroon = 2131034911;
        public static final int more_check_text = 2131035076;
        public static final int navy = 2131035132;
        public static final int olive = 2131035136;
        public static final int pipe_color = 2131035137;
        public static final int purple = 2131035147;
        public static final int red = 2131035148;
        public static final int silver = 2131035159;
        public static final int slider_active = 2131035160;
        public static final int slider_inactive = 2131035161;
        public static final int slider_thumb = 2131035162;
        public static final int switch_grey = 2131035163;
        public static final int tab_grey = 2131035170;
        public static final int tab_grey_2 = 2131035171;
        public static final int teal = 2131035172;
        public static final int transparent = 2131035176;
        public static final int transparent_grey = 2131035177;
        public static final int tv_dark_background = 2131035178;
        public static final int tv_dark_link_text_color = 2131035179;
        public static final int tv_dark_surface_1 = 2131035180;
        public static final int tv_dark_surface_3 = 2131035181;
        public static final int tv_dark_text_accent_color = 2131035182;
        public static final int tv_dark_text_color = 2131035183;
        public static final int tv_dark_text_color20 = 2131035184;
        public static final int tv_dark_text_color80 = 2131035185;
        public static final int tv_dark_text_secondary_color = 2131035186;
        public static final int tv_dark_text_tertiary_color = 2131035187;
        public static final int very_dark_transparent = 2131035190;
        public static final int white = 2131035191;
        public static final int white10 = 2131035192;
        public static final int white20 = 2131035193;
        public static final int white40 = 2131035194;
        public static final int white50 = 2131035195;
        public static final int white60 = 2131035196;
        public static final int white80 = 2131035197;
        public static final int white_season_text = 2131035198;
        public static final int yellow = 2131035199;

        private color() {
        }
    }

    public static final class drawable {
        public static final int apple_tv_logo = 2131165304;
        public static final int background = 2131165307;
        public static final int banner = 2131165308;
        public static final int blue_button = 2131165309;
        public static final int blue_button_reverse = 2131165310;
        public static final int btn_service_filter = 2131165319;
        public static final int btn_service_filters_background_active = 2131165320;
        public static final int btn_service_filters_background_inactive = 2131165321;
        public static final int btn_service_filters_background_selected = 2131165322;
        public static final int btn_v3_background_movie = 2131165323;
        public static final int btn_v3_background_popup = 2131165324;
        public static final int btn_v3_background_selected = 2131165325;
        public static final int btn_v3_background_transparent = 2131165326;
        public static final int btn_v3_background_unselected = 2131165327;
        public static final int btn_v3_background_unselected_blue = 2131165328;
        public static final int button_background = 2131165329;
        public static final int button_selected_background = 2131165330;
        public static final int category_list_button = 2131165331;
        public static final int circle_add = 2131165332;
        public static final int circle_blue = 2131165333;
        public static final int circle_check = 2131165334;
        public static final int circle_gray = 2131165335;
        public static final int circle_outline = 2131165336;
        public static final int circle_play = 2131165337;
        public static final int circle_white = 2131165338;
        public static final int circle_white_border = 2131165339;
        public static final int circle_x = 2131165340;
        public static final int closed_circle_x = 2131165341;
        public static final int code_background = 2131165342;
        public static final int comedy_text = 2131165343;
        public static final int controls_bottom_gradient = 2131165363;
        public static final int controls_top_gradient = 2131165364;
        public static final int cursor = 2131165365;
        public static final int custom_eye = 2131165366;
        public static final int default_filters_button = 2131165367;
        public static final int description_v3 = 2131165368;
        public static final int description_v3_background_selected = 2131165369;
        public static final int description_v3_text = 2131165370;
        public static final int divider = 2131165376;
        public static final int divider_vertical = 2131165377;
        public static final int episode_watch_button = 2131165378;
        public static final int episode_watch_button_outline = 2131165379;
        public static final int fef_episode = 2131165381;
        public static final int ic_add_watchlist = 2131165384;
        public static final int ic_arrow = 2131165385;
        public static final int ic_arrow_down = 2131165387;
        public static final int ic_backspace = 2131165389;
        public static final int ic_cc = 2131165396;
        public static final int ic_check = 2131165397;
        public static final int ic_check_offer = 2131165398;
        public static final int ic_closed_eye = 2131165401;
        public static final int ic_delete = 2131165402;
        public static final int ic_filter = 2131165405;
        public static final int ic_filter_icon = 2131165406;
        public static final int ic_filter_white = 2131165407;
        public static final int ic_halo = 2131165408;
        public static final int ic_more_connected = 2131165413;
        public static final int ic_more_filters = 2131165414;
        public static final int ic_more_help = 2131165415;
        public static final int ic_more_system = 2131165416;
        public static final int ic_next = 2131165422;
        public static final int ic_opened_eye = 2131165423;
        public static final int ic_pause = 2131165424;
        public static final int ic_play = 2131165425;
        public static final int ic_play_icon = 2131165426;
        public static final int ic_qr_help = 2131165427;
        public static final int ic_reconnect_1 = 2131165428;
        public static final int ic_reconnect_2 = 2131165429;
        public static final int ic_reconnect_3 = 2131165430;
        public static final int ic_remove_watchlist = 2131165431;
        public static final int ic_rent_buy = 2131165432;
        public static final int ic_rent_buy_triangle = 2131165433;
        public static final int ic_search = 2131165434;
        public static final int ic_settings = 2131165436;
        public static final int ic_space = 2131165437;
        public static final int ic_subtitle_off = 2131165441;
        public static final int ic_subtitle_on = 2131165442;
        public static final int ic_thumb_down = 2131165443;
        public static final int ic_thumb_up = 2131165444;
        public static final int ic_verification_error = 2131165445;
        public static final int ic_watch_with = 2131165446;
        public static final int ic_watch_with_small = 2131165447;
        public static final int ic_work_error = 2131165448;
        public static final int ic_x = 2131165449;
        public static final int intro_button = 2131165450;
        public static final int keyboard_button = 2131165451;
        public static final int keyboard_button_text = 2131165452;
        public static final int line_background_w_radius = 2131165503;
        public static final int line_foreground_w_radius = 2131165504;
        public static final int login_qr_code_android = 2131165505;
        public static final int login_qr_code_fire = 2131165506;
        public static final int logout_button = 2131165507;
        public static final int menu_background = 2131165532;
        public static final int menu_button = 2131165533;
        public static final int menu_button_blue = 2131165534;
        public static final int menu_button_grey = 2131165535;
        public static final int menu_button_white = 2131165536;
        public static final int menu_text = 2131165537;
        public static final int more_button = 2131165538;
        public static final int more_button_logout = 2131165539;
        public static final int more_button_off = 2131165540;
        public static final int more_button_on = 2131165541;
        public static final int more_button_text = 2131165542;
        public static final int more_like_background = 2131165543;
        public static final int more_like_style = 2131165544;
        public static final int movie = 2131165545;
        public static final int movie_dark_fade = 2131165546;
        public static final int movie_dark_fade2 = 2131165547;
        public static final int nav_background = 2131165585;
        public static final int netflix_logo = 2131165587;
        public static final int pb_horizontal = 2131165601;
        public static final int player_button = 2131165603;
        public static final int prime_video_logo = 2131165605;
        public static final int profile_background = 2131165606;
        public static final int round_black_outline = 2131165609;
        public static final int round_blue = 2131165610;
        public static final int round_blue_1_5 = 2131165611;
        public static final int round_blue_outline = 2131165612;
        public static final int round_dark_blue = 2131165613;
        public static final int round_dark_blue_1_5 = 2131165614;
        public static final int round_gray = 2131165615;
        public static final int round_gray_outline = 2131165616;
        public static final int round_grey = 2131165617;
        public static final int round_thin_white_outline = 2131165618;
        public static final int round_white = 2131165619;
        public static final int round_white_outline_2_5 = 2131165620;
        public static final int round_white_outline_5 = 2131165621;
        public static final int round_white_outline_9 = 2131165622;
        public static final int rounder_white_outline = 2131165623;
        public static final int season_background = 2131165624;
        public static final int season_focused = 2131165625;
        public static final int season_selected = 2131165626;
        public static final int season_unselected = 2131165627;
        public static final int see_more_button = 2131165628;
        public static final int see_more_button_grey = 2131165629;
        public static final int selected_episode = 2131165630;
        public static final int selected_profile_background = 2131165631;
        public static final int selected_video = 2131165632;
        public static final int selected_video_blue = 2131165633;
        public static final int signup_qr_code = 2131165634;
        public static final int tag_hear_fhd = 2131165635;
        public static final int tag_mute_fhd = 2131165636;
        public static final int tag_remove_fhd = 2131165637;
        public static final int tag_see_fhd = 2131165638;
        public static final int tickmark = 2131165640;
        public static final int tmdb_logo = 2131165641;
        public static final int track_tick = 2131165644;
        public static final int transparent = 2131165645;
        public static final int transparent_outline = 2131165646;
        public static final int va_stream_limit = 2131165647;
        public static final int va_subtitles = 2131165648;
        public static final int va_subtitles_on = 2131165649;
        public static final int pelmetor_banner = 2131165650;
        public static final int pelmetor_logo = 2131165651;
        public static final int watch_button = 2131165652;
        public static final int white_background_text = 2131165653;
        public static final int white_button = 2131165654;
        public static final int white_button_text = 2131165655;
        public static final int white_circle = 2131165656;
        public static final int white_season_text = 2131165658;

        private drawable() {
        }
    }

    public static final class font {
        public static final int azo_sans_med = 2131230720;
        public static final int azo_sans_reg = 2131230721;
        public static final int azo_sans_thin = 2131230722;

        private font() {
        }
    }

    public static final class id {
        public static final int activateLink = 2131361871;
        public static final int bActivate = 2131361900;
        public static final int bAlphaSwitch = 2131361901;
        public static final int bBrowse = 2131361902;
        public static final int bCancel = 2131361903;
        public static final int bCaption = 2131361904;
        public static final int bCategories = 2131361905;
        public static final int bClearEmail = 2131361906;
        public static final int bClosedCaption = 2131361907;
        public static final int bConnect = 2131361908;
        public static final int bCreated = 2131361909;
        public static final int bDefaultFilters = 2131361910;
        public static final int bEnvironmentSwitchLayout = 2131361911;
        public static final int bEpisodes = 2131361912;
        public static final int bFilters = 2131361913;
        public static final int bHelp = 2131361914;
        public static final int bHome = 2131361915;
        public static final int bLogIn = 2131361916;
        public static final int bLogin = 2131361917;
        public static final int bLogout = 2131361918;
        public static final int bMore = 2131361919;
        public static final int bMoreLikeThis = 2131361920;
        public static final int bMovies = 2131361921;
        public static final int bOffer = 2131361922;
        public static final int bOk = 2131361923;
        public static final int bOptions = 2131361924;
        public static final int bOtherOffers = 2131361925;
        public static final int bPlayNext = 2131361926;
        public static final int bProductionSwitch = 2131361927;
        public static final int bSave = 2131361928;
        public static final int bSearch = 2131361929;
        public static final int bSeason = 2131361930;
        public static final int bSeeMore = 2131361931;
        public static final int bService = 2131361932;
        public static final int bSettings = 2131361933;
        public static final int bShow = 2131361934;
        public static final int bShowPassword = 2131361935;
        public static final int bSignUp = 2131361936;
        public static final int bSignup = 2131361937;
        public static final int bStagingSwitch = 2131361938;
        public static final int bSubscriptions = 2131361939;
        public static final int bSwitchProfile = 2131361940;
        public static final int bSync = 2131361941;
        public static final int bSyncLeft = 2131361942;
        public static final int bSyncRight = 2131361943;
        public static final int bSystem = 2131361944;
        public static final int bTvShows = 2131361945;
        public static final int bWatchNow = 2131361946;
        public static final int bWatchOffer = 2131361947;
        public static final int bWatchWithButton = 2131361948;
        public static final int bWatchWithExpandedButton = 2131361949;
        public static final int bWatchlist = 2131361950;
        public static final int bWatchlistTV = 2131361951;
        public static final int browseFrame = 2131361971;
        public static final int browseFrameLayout = 2131361972;
        public static final int browse_title_group = 2131361981;
        public static final int bwatchNow = 2131361990;
        public static final int categories_fragment = 2131361996;
        public static final int categoryListButton = 2131361997;
        public static final int category_fragment = 2131361998;
        public static final int detailButtonBar = 2131362063;
        public static final int etEmail = 2131362117;
        public static final int etPassword = 2131362118;
        public static final int etSearch = 2131362119;
        public static final int etSync = 2131362120;
        public static final int feedbackComposeView = 2131362128;
        public static final int flBottomSelected = 2131362139;
        public static final int flCategories = 2131362140;
        public static final int flEpisodesSelected = 2131362141;
        public static final int flFilters1 = 2131362142;
        public static final int flFilters2 = 2131362143;
        public static final int flMoreSelected = 2131362144;
        public static final int flRecyclerFocusUp = 2131362145;
        public static final int ibClose = 2131362201;
        public static final int ibFilterAll = 2131362202;
        public static final int include = 2131362212;
        public static final int intro_fragment = 2131362222;
        public static final int ivArrow = 2131362228;
        public static final int ivAvailableOffer = 2131362229;
        public static final int ivBackground = 2131362230;
        public static final int ivBanner = 2131362231;
        public static final int ivDarkFade = 2131362232;
        public static final int ivEpisodePlay = 2131362233;
        public static final int ivFef = 2131362234;
        public static final int ivHalo = 2131362235;
        public static final int ivHeroCover = 2131362236;
        public static final int ivLoadingBackground = 2131362237;
        public static final int ivNext = 2131362238;
        public static final int ivOffer = 2131362239;
        public static final int ivPlayPause = 2131362240;
        public static final int ivProfileImage = 2131362241;
        public static final int ivQRCode = 2131362242;
        public static final int ivQRLink = 2131362243;
        public static final int ivSelectedGradient = 2131362244;
        public static final int ivSelectedProfileImage = 2131362245;
        public static final int ivService = 2131362246;
        public static final int ivSubtitles = 2131362247;
        public static final int ivWorkCover = 2131362248;
        public static final int keyboard_0 = 2131362251;
        public static final int keyboard_1 = 2131362252;
        public static final int keyboard_2 = 2131362253;
        public static final int keyboard_3 = 2131362254;
        public static final int keyboard_4 = 2131362255;
        public static final int keyboard_5 = 2131362256;
        public static final int keyboard_6 = 2131362257;
        public static final int keyboard_7 = 2131362258;
        public static final int keyboard_8 = 2131362259;
        public static final int keyboard_9 = 2131362260;
        public static final int keyboard_a = 2131362261;
        public static final int keyboard_b = 2131362262;
        public static final int keyboard_backspace = 2131362263;
        public static final int keyboard_c = 2131362264;
        public static final int keyboard_d = 2131362265;
        public static final int keyboard_delete = 2131362266;
        public static final int keyboard_e = 2131362267;
        public static final int keyboard_f = 2131362268;
        public static final int keyboard_g = 2131362269;
        public static final int keyboard_h = 2131362270;
        public static final int keyboard_i = 2131362271;
        public static final int keyboard_j = 2131362272;
        public static final int keyboard_k = 2131362273;
        public static final int keyboard_l = 2131362274;
        public static final int keyboard_m = 2131362275;
        public static final int keyboard_n = 2131362276;
        public static final int keyboard_o = 2131362277;
        public static final int keyboard_p = 2131362278;
        public static final int keyboard_q = 2131362279;
        public static final int keyboard_r = 2131362280;
        public static final int keyboard_s = 2131362281;
        public static final int keyboard_space = 2131362282;
        public static final int keyboard_t = 2131362283;
        public static final int keyboard_u = 2131362284;
        public static final int keyboard_v = 2131362285;
        public static final int keyboard_w = 2131362286;
        public static final int keyboard_x = 2131362287;
        public static final int keyboard_y = 2131362288;
        public static final int keyboard_z = 2131362289;
        public static final int likeButtonBar = 2131362329;
        public static final int llAvailableFrom = 2131362335;
        public static final int llBottom = 2131362336;
        public static final int llContent = 2131362337;
        public static final int llControls = 2131362338;
        public static final int llCurrent = 2131362339;
        public static final int llDefaultFilters1 = 2131362340;
        public static final int llDefaultFilters2 = 2131362341;
        public static final int llDetails = 2131362342;
        public static final int llEpisodeRow = 2131362343;
        public static final int llError = 2131362344;
        public static final int llExitButtons = 2131362345;
        public static final int llFilter = 2131362346;
        public static final int llFilters1 = 2131362347;
        public static final int llFilters2 = 2131362348;
        public static final int llFilters3 = 2131362349;
        public static final int llFilters4 = 2131362350;
        public static final int llKeyboard = 2131362351;
        public static final int llLoading = 2131362352;
        public static final int llLoadingCategories = 2131362353;
        public static final int llLoadingHero = 2131362354;
        public static final int llNoOffers = 2131362355;
        public static final int llPlayPause = 2131362356;
        public static final int llProfile = 2131362357;
        public static final int llProgress = 2131362358;
        public static final int llReconnect = 2131362359;
        public static final int llSelectOffer = 2131362360;
        public static final int llSelectedProfile = 2131362361;
        public static final int llSidebar = 2131362362;
        public static final int llSync = 2131362363;
        public static final int llTop = 2131362364;
        public static final int llVerifying = 2131362365;
        public static final int llWorkError = 2131362366;
        public static final int loadingSpinner = 2131362367;
        public static final int lvList = 2131362372;
        public static final int main_browse_fragment = 2131362376;
        public static final int main_search_fragment = 2131362379;
        public static final int more_fragment = 2131362426;
        public static final int movie_fragment = 2131362428;
        public static final int onboard_fragment = 2131362480;
        public static final int pbProgress = 2131362514;
        public static final int pbWatchOffer = 2131362515;
        public static final int player_fragment = 2131362524;
        public static final int pvProgress = 2131362535;
        public static final int recyclerViewIndicator = 2131362539;
        public static final int rlEmail = 2131362550;
        public static final int rlEpisodes = 2131362551;
        public static final int rlErrorText = 2131362552;
        public static final int rlHeader = 2131362553;
        public static final int rlHear = 2131362554;
        public static final int rlHero = 2131362555;
        public static final int rlHeroHeader = 2131362556;
        public static final int rlLoading = 2131362557;
        public static final int rlMovieOffer = 2131362558;
        public static final int rlPage = 2131362559;
        public static final int rlPassword = 2131362560;
        public static final int rlProfiles = 2131362561;
        public static final int rlQRCode = 2131362562;
        public static final int rlRentBuy = 2131362563;
        public static final int rlSee = 2131362564;
        public static final int rlSubscriptions = 2131362565;
        public static final int rlVerification = 2131362566;
        public static final int rlWork = 2131362567;
        public static final int rlWorkCover = 2131362568;
        public static final int rvAmazon = 2131362575;
        public static final int rvBaseFilters = 2131362576;
        public static final int rvCategories = 2131362577;
        public static final int rvCategories2 = 2131362578;
        public static final int rvCategory = 2131362579;
        public static final int rvEpisodes = 2131362580;
        public static final int rvFilters = 2131362581;
        public static final int rvFiltersCategory = 2131362582;
        public static final int rvHeroBanners = 2131362583;
        public static final int rvMoreLike = 2131362584;
        public static final int rvOffers = 2131362585;
        public static final int rvProfiles = 2131362586;
        public static final int rvRentBuy = 2131362587;
        public static final int rvSeasons = 2131362588;
        public static final int rvServices = 2131362589;
        public static final int rvWatchlist = 2131362590;
        public static final int rvWorks = 2131362591;
        public static final int sAll = 2131362592;
        public static final int sBottom = 2131362593;
        public static final int sFilter = 2131362594;
        public static final int sProgress = 2131362595;
        public static final int scrollView = 2131362605;
        public static final int show_fragment = 2131362632;
        public static final int space = 2131362646;
        public static final int streamFeedbackOverlay = 2131362669;
        public static final int tv1 = 2131362746;
        public static final int tv2 = 2131362747;
        public static final int tv3 = 2131362748;
        public static final int tv4 = 2131362749;
        public static final int tv5 = 2131362750;
        public static final int tvCatTitle = 2131362751;
        public static final int tvCategoryTitle = 2131362752;
        public static final int tvCode = 2131362753;
        public static final int tvDescription = 2131362754;
        public static final int tvDevice = 2131362755;
        public static final int tvDuration = 2131362756;
        public static final int tvEmail = 2131362757;
        public static final int tvEpisode = 2131362758;
        public static final int tvError = 2131362759;
        public static final int tvErrorText = 2131362760;
        public static final int tvFilterName = 2131362761;
        public static final int tvFilterNumbers = 2131362762;
        public static final int tvFilters = 2131362763;
        public static final int tvFiltersOn = 2131362764;
        public static final int tvFreeAds = 2131362765;
        public static final int tvLink = 2131362766;
        public static final int tvMessage = 2131362767;
        public static final int tvMixed = 2131362768;
        public static final int tvMovieTitle = 2131362769;
        public static final int tvNoOffers = 2131362770;
        public static final int tvNumber = 2131362771;
        public static final int tvOffer = 2131362772;
        public static final int tvOfferMod = 2131362773;
        public static final int tvOfferType = 2131362774;
        public static final int tvPassword = 2131362775;
        public static final int tvPlayable = 2131362776;
        public static final int tvPosition = 2131362777;
        public static final int tvProfileName = 2131362778;
        public static final int tvProfileTitle = 2131362779;
        public static final int tvQRMessage = 2131362780;
        public static final int tvRating = 2131362781;
        public static final int tvRecMessage1 = 2131362782;
        public static final int tvRecMessage2 = 2131362783;
        public static final int tvRecMessage3 = 2131362784;
        public static final int tvRecTitle1 = 2131362785;
        public static final int tvRecTitle2 = 2131362786;
        public static final int tvRecTitle3 = 2131362787;
        public static final int tvSeasonCount = 2131362788;
        public static final int tvSeeAll = 2131362789;
        public static final int tvSelectedProfileName = 2131362790;
        public static final int tvService = 2131362791;
        public static final int tvSpeed = 2131362792;
        public static final int tvStream = 2131362793;
        public static final int tvStreaming = 2131362794;
        public static final int tvSubscriptions = 2131362795;
        public static final int tvTime = 2131362796;
        public static final int tvTimeLeft = 2131362797;
        public static final int tvTitle = 2131362798;
        public static final int tvTmdbPercent = 2131362799;
        public static final int tvWatchWith = 2131362800;
        public static final int tvWorkError = 2131362801;
        public static final int tvYear = 2131362802;
        public static final int vSeparatorBottom = 2131362808;
        public static final int vSeparatorTop = 2131362809;
        public static final int vSubtitleSeparator = 2131362810;
        public static final int vTransparentOverlay = 2131362811;
        public static final int videoView = 2131362814;
        public static final int video_view = 2131362817;
        public static final int watchlist_fragment = 2131362826;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_categories = 2131558428;
        public static final int activity_category = 2131558429;
        public static final int activity_intro = 2131558430;
        public static final int activity_main = 2131558431;
        public static final int activity_more = 2131558432;
        public static final int activity_movie = 2131558433;
        public static final int activity_onboard = 2131558434;
        public static final int activity_player = 2131558436;
        public static final int activity_search = 2131558437;
        public static final int activity_show = 2131558438;
        public static final int activity_theo_player = 2131558439;
        public static final int activity_watchlist = 2131558440;
        public static final int category_list_button = 2131558443;
        public static final int custom_title_view = 2131558445;
        public static final int custom_title_view_enclosing = 2131558446;
        public static final int fragment_browse = 2131558463;
        public static final int fragment_browse_v2 = 2131558464;
        public static final int fragment_categories = 2131558465;
        public static final int fragment_category = 2131558466;
        public static final int fragment_compliance_error = 2131558467;
        public static final int fragment_default_filters = 2131558468;
        public static final int fragment_default_filters_category = 2131558469;
        public static final int fragment_filters = 2131558470;
        public static final int fragment_intro_first = 2131558471;
        public static final int fragment_intro_landing = 2131558472;
        public static final int fragment_intro_login = 2131558473;
        public static final int fragment_intro_login_email = 2131558474;
        public static final int fragment_intro_signup = 2131558475;
        public static final int fragment_more = 2131558476;
        public static final int fragment_movie = 2131558477;
        public static final int fragment_movie_v3 = 2131558478;
        public static final int fragment_new_select_profile = 2131558479;
        public static final int fragment_offers = 2131558480;
        public static final int fragment_onboard_log_in = 2131558481;
        public static final int fragment_onboard_log_in_activate = 2131558482;
        public static final int fragment_onboard_log_in_textview = 2131558483;
        public static final int fragment_onboard_main = 2131558484;
        public static final int fragment_search = 2131558485;
        public static final int fragment_select_profile = 2131558486;
        public static final int fragment_service_filters = 2131558487;
        public static final int fragment_show = 2131558488;
        public static final int fragment_show_v3 = 2131558489;
        public static final int fragment_stream_feedback_overlay = 2131558491;
        public static final int fragment_verification_v1 = 2131558492;
        public static final int fragment_verification_v2 = 2131558493;
        public static final int fragment_watchlist = 2131558494;
        public static final int include_top_buttons = 2131558498;
        public static final int row_browse_works = 2131558643;
        public static final int row_browse_works_inner = 2131558644;
        public static final int row_caption = 2131558645;
        public static final int row_compliance_error = 2131558646;
        public static final int row_default_filters_base = 2131558647;
        public static final int row_default_filters_category = 2131558648;
        public static final int row_episode = 2131558649;
        public static final int row_filter_header = 2131558650;
        public static final int row_filter_item = 2131558651;
        public static final int row_filter_subheader = 2131558652;
        public static final int row_hero_banner = 2131558653;
        public static final int row_more_like = 2131558654;
        public static final int row_movie_offer = 2131558655;
        public static final int row_new_profile = 2131558656;
        public static final int row_offer_header = 2131558657;
        public static final int row_offer_item = 2131558658;
        public static final int row_profile = 2131558659;
        public static final int row_search_item = 2131558660;
        public static final int row_season = 2131558661;
        public static final int row_service_filter = 2131558662;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131689472;

        private mipmap() {
        }
    }

    public static final class raw {
        public static final int logo_bounce = 2131820549;

        private raw() {
        }
    }

    public static final class string {
        public static final int activate_link_androidtv = 2131886107;
        public static final int activate_link_firetv = 2131886108;
        public static final int activate_step_1 = 2131886109;
        public static final int activate_step_2 = 2131886110;
        public static final int activate_title = 2131886111;
        public static final int alpha = 2131886112;
        public static final int app_name = 2131886114;
        public static final int browse_title = 2131886122;
        public static final int buy_1 = 2131886123;
        public static final int buy_2 = 2131886124;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 2131886139;
        public static final int default_web_client_id = 2131886162;
        public static final int dismiss_error = 2131886163;
        public static final int downloading = 2131886164;
        public static final int email = 2131886166;
        public static final int error_fragment = 2131886168;
        public static final int error_fragment_message = 2131886169;
        public static final int gcm_defaultSenderId = 2131886190;
        public static final int google_api_key = 2131886191;
        public static final int google_app_id = 2131886192;
        public static final int google_crash_reporting_api_key = 2131886193;
        public static final int google_storage_bucket = 2131886194;
        public static final int grid_view = 2131886195;
        public static final int hide = 2131886196;
        public static final int log_in = 2131886240;
        public static final int movie = 2131886280;
        public static final int noTimeText = 2131886350;
        public static final int ok = 2131886353;
        public static final int onboard_activate = 2131886354;
        public static final int onboard_button_activate = 2131886355;
        public static final int onboard_button_device = 2131886356;
        public static final int onboard_check_1 = 2131886357;
        public static final int onboard_check_3 = 2131886358;
        public static final int onboard_choose = 2131886359;
        public static final int onboard_device = 2131886360;
        public static final int onboard_log_in = 2131886361;
        public static final int onboard_log_in_title = 2131886362;
        public static final int onboard_login_text = 2131886363;
        public static final int onboard_main_title = 2131886364;
        public static final int onboard_sign_up = 2131886365;
        public static final int password = 2131886367;
        public static final int personal_settings = 2131886373;
        public static final int production = 2131886375;
        public static final int project_id = 2131886376;
        public static final int related_movies = 2131886379;
        public static final int rent_1 = 2131886380;
        public static final int rent_2 = 2131886381;
        public static final int screen_refresh = 2131886382;
        public static final int see_all = 2131886387;
        public static final int show = 2131886389;
        public static final int signup_power = 2131886392;
        public static final int staging = 2131886393;
        public static final int storage_access_required = 2131886398;
        public static final int storage_permission_denied = 2131886399;
        public static final int title_activity_account_screen = 2131886416;
        public static final int title_file_download = 2131886417;
        public static final int update_later = 2131886420;
        public static final int update_message = 2131886421;
        public static final int update_now = 2131886422;
        public static final int watch_trailer_1 = 2131886425;
        public static final int watch_trailer_2 = 2131886426;
        public static final int close = 2131888320;

        private string() {
        }
    }

    public static final class style {
        public static final int AlertDialog = 2131951616;
        public static final int AppTheme_Leanback_CustomTitle = 2131951628;
        public static final int MyMaterialTheme = 2131951947;
        public static final int SlidingDialogAnimation = 2131952101;
        public static final int Theme_MyApplication = 2131952410;
        public static final int Theme_switch = 2131952411;

        private style() {
        }
    }

    public static final class styleable {
        public static final int DottedSlider_dots_drawable = 0;
        public static final int DottedSlider_dots_positions = 1;
        public static final int[] DottedSlider = {attr.dots_drawable, attr.dots_positions};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2132148224;
        public static final int extraction_rules = 2132148225;
        public static final int file_provider_paths = 2132148226;
        public static final int network_security_config = 2132148232;
        public static final int provider_paths = 2132148233;
        public static final int whisperplay = 2132148234;

        private xml() {
        }
    }

    private R() {
    }
}

package com.tortafen.sdk;

public final class R {
    private R() {}

    public static final class anim {
        public static int slide_down = 2130772013;
        public static int slide_up = 2130772014;

        private anim() {
        }
    }

    public static final class array {
        public static int com_google_android_gms_fonts_certs = 2130903041;
        public static int com_google_android_gms_fonts_certs_dev = 2130903042;
        public static int com_google_android_gms_fonts_certs_prod = 2130903043;
        public static int preloaded_fonts = 2130903045;

        private array() {
        }
    }

    public static final class attr {
        public static int metaButtonBarButtonStyle = 2130969311;
        public static int metaButtonBarStyle = 2130969312;

        private attr() {
        }
    }

    public static final class bool {
        public static int isUserDeviceIsTablet = 2131034117;

        private bool() {
        }
    }

    public static final class color {
        public static int black_overlay = 2131099687;
        public static int btActionActive = 2131099698;
        public static int btActionGreyActive = 2131099699;
        public static int btActionGreyHover = 2131099700;
        public static int btActionGreyPassive = 2131099701;
        public static int btActionHover = 2131099702;
        public static int btActionPassive = 2131099703;
        public static int btActionRedActive = 2131099704;
        public static int btActionRedHover = 2131099705;
        public static int btActionRedPassive = 2131099706;
        public static int colorBg = 2131099716;
        public static int colorBlack = 2131099717;
        public static int colorBorder = 2131099718;
        public static int colorBorderLight = 2131099719;
        public static int colorHint = 2131099720;
        public static int colorMenuBgActive = 2131099721;
        public static int colorMenuBgPassive = 2131099722;
        public static int colorSpinnerBg = 2131099723;
        public static int colorTextAction = 2131099724;
        public static int colorTextBgEmpty = 2131099725;
        public static int colorTextContent = 2131099726;
        public static int colorTitleBg = 2131099727;
        public static int colorWhite = 2131099728;
        public static int etValidBg = 2131099818;
        public static int etValidText = 2131099819;

        private color() {
        }
    }

    public static final class drawable {
        public static int apple = 2131230820;
        public static int apple_active = 2131230821;
        public static int apple_hover = 2131230822;
        public static int applrgc = 2131230823;
        public static int applrgc_active = 2131230824;
        public static int applrgc_hover = 2131230825;
        public static int badge_background = 2131230828;
        public static int badge_background_a = 2131230829;
        public static int bg_gradient = 2131230830;
        public static int bt_action_bg = 2131230831;
        public static int bt_action_bg_blue_gradient = 2131230832;
        public static int bt_action_bg_blue_gradient_a = 2131230833;
        public static int bt_action_bg_gradient = 2131230834;
        public static int bt_action_bg_gradient_a = 2131230835;
        public static int bt_action_bg_purple_gradient = 2131230836;
        public static int bt_action_bg_purple_gradient_a = 2131230837;
        public static int bt_action_bg_red_gradient = 2131230838;
        public static int bt_action_bg_red_gradient_a = 2131230839;
        public static int bt_action_blue_bg = 2131230840;
        public static int bt_action_grey_bg = 2131230841;
        public static int bt_action_purple_bg = 2131230842;
        public static int bt_action_red_bg = 2131230843;
        public static int bt_badge_red_bg = 2131230844;
        public static int bt_close_bg = 2131230845;
        public static int bt_fb_bg = 2131230846;
        public static int bt_google_bg = 2131230847;
        public static int bt_gpg_bg = 2131230848;
        public static int bt_huawei_bg = 2131230849;
        public static int bt_ok_bg = 2131230850;
        public static int bt_twitter_bg = 2131230851;
        public static int bt_vk_bg = 2131230852;
        public static int db_button_facebook = 2131230905;
        public static int db_button_google = 2131230906;
        public static int db_button_vk = 2131230907;
        public static int db_logout_btn = 2131230908;
        public static int db_spinner = 2131230909;
        public static int et_bg = 2131230919;
        public static int et_valid_bg = 2131230920;
        public static int fb = 2131230921;
        public static int fb_active = 2131230922;
        public static int fb_hover = 2131230923;
        public static int flag_cz = 2131230924;
        public static int flag_de = 2131230925;
        public static int flag_en = 2131230926;
        public static int flag_es = 2131230927;
        public static int flag_fr = 2131230928;
        public static int flag_it = 2131230929;
        public static int flag_jp = 2131230930;
        public static int flag_pl = 2131230931;
        public static int flag_ro = 2131230932;
        public static int flag_ru = 2131230933;
        public static int google = 2131230934;
        public static int google_active = 2131230935;
        public static int google_hover = 2131230936;
        public static int gp = 2131230939;
        public static int gp_active = 2131230940;
        public static int gp_hover = 2131230941;
        public static int gpg = 2131230942;
        public static int gpg_active = 2131230943;
        public static int gpg_hover = 2131230944;
        public static int ic_apple_a = 2131231066;
        public static int ic_apple_i = 2131231067;
        public static int ic_close = 2131231076;
        public static int ic_close_a = 2131231077;
        public static int ic_email = 2131231078;
        public static int ic_fb_a = 2131231079;
        public static int ic_fb_i = 2131231080;
        public static int ic_google_a = 2131231081;
        public static int ic_google_i = 2131231082;
        public static int ic_gp_a = 2131231083;
        public static int ic_gp_i = 2131231084;
        public static int ic_huawei_a = 2131231085;
        public static int ic_huawei_i = 2131231086;
        public static int ic_key = 2131231087;
        public static int ic_mail = 2131231093;
        public static int ic_pass = 2131231099;
        public static int ic_vk_a = 2131231102;
        public static int ic_vk_i = 2131231103;
        public static int loader = 2131231113;
        public static int menu_button_bg = 2131231134;
        public static int menu_icon = 2131231135;
        public static int ok = 2131231169;
        public static int ok_active = 2131231170;
        public static int ok_hover = 2131231171;
        public static int spinner = 2131231248;
        public static int spinner_outline = 2131231249;
        public static int spinner_outline_bg = 2131231250;
        public static int twi = 2131231256;
        public static int twi_active = 2131231257;
        public static int twi_hover = 2131231258;
        public static int vk = 2131231259;
        public static int vk_active = 2131231260;
        public static int vk_hover = 2131231265;
        public static int x_active = 2131231266;
        public static int x_close = 2131231267;
        public static int x_close_active = 2131231268;
        public static int x_close_hover = 2131231269;
        public static int x_hover = 2131231270;
        public static int x_pass = 2131231271;

        private drawable() {
        }
    }

    public static final class font {
        public static int arial = 2131296256;
        public static int calibri_bold = 2131296257;
        public static int philosopher_bold = 2131296258;
        public static int philosopher_bold_italic = 2131296259;
        public static int philosopher_italic = 2131296260;
        public static int philosopher_regular = 2131296261;
        public static int roboto = 2131296262;
        public static int roboto_medium = 2131296263;

        private font() {
        }
    }

    public static final class id {
        public static int btAuth = 2131361923;
        public static int btBuy = 2131361924;
        public static int btClose = 2131361925;
        public static int btCommunity = 2131361926;
        public static int btContinue = 2131361927;
        public static int btCreateAcc = 2131361928;
        public static int btExitGame = 2131361929;
        public static int btFb = 2131361930;
        public static int btGoogle = 2131361931;
        public static int btGooglePlay = 2131361932;
        public static int btGuest = 2131361933;
        public static int btHaveAcc = 2131361934;
        public static int btHuawei = 2131361935;
        public static int btLogOut = 2131361936;
        public static int btLogin = 2131361937;
        public static int btNegative = 2131361938;
        public static int btPositive = 2131361939;
        public static int btRegister = 2131361940;
        public static int btServer = 2131361941;
        public static int btSupport = 2131361942;
        public static int btVK = 2131361943;
        public static int etEmail = 2131362076;
        public static int etPass = 2131362077;
        public static int etPassConfirm = 2131362078;
        public static int glActions = 2131362098;
        public static int glSocials = 2131362099;
        public static int inHeader = 2131362128;
        public static int ivCountry = 2131362138;
        public static int ivMenu = 2131362139;
        public static int llFull = 2131362157;
        public static int llLogin = 2131362158;
        public static int llShort = 2131362159;
        public static int llSpacer = 2131362160;
        public static int omwv = 2131362247;
        public static int pb = 2131362278;
        public static int rlFb = 2131362323;
        public static int rlGoogle = 2131362324;
        public static int rlInbox = 2131362325;
        public static int rlLogOut = 2131362326;
        public static int rlRoot = 2131362327;
        public static int rlVk = 2131362328;
        public static int spLangs = 2131362411;
        public static int tvAccount = 2131362510;
        public static int tvAgree = 2131362511;
        public static int tvAuthBySocial = 2131362512;
        public static int tvAuthSignIn = 2131362513;
        public static int tvClose = 2131362514;
        public static int tvCountry = 2131362515;
        public static int tvFb = 2131362516;
        public static int tvForgotPassword = 2131362517;
        public static int tvGoogle = 2131362518;
        public static int tvInbox = 2131362519;
        public static int tvLogOut = 2131362520;
        public static int tvLoggedBy = 2131362521;
        public static int tvText = 2131362522;
        public static int tvTitle = 2131362523;
        public static int tvUnreadCount = 2131362524;
        public static int tvVersion = 2131362525;
        public static int tvVk = 2131362526;
        public static int webView = 2131362549;
        public static int wv = 2131362561;
        public static int wvContent = 2131362562;

        private id() {
        }
    }

    public static final class integer {
        public static int actions_columns = 2131427330;
        public static int buttons_orient = 2131427333;

        private integer() {
        }
    }

    public static final class layout {
        public static int activity_html = 2131558428;
        public static int activity_oauth = 2131558429;
        public static int dialog_actions = 2131558455;
        public static int dialog_auth_fancy_social = 2131558456;
        public static int dialog_html_game = 2131558458;
        public static int dialog_inform = 2131558459;
        public static int dialog_pay = 2131558461;
        public static int dialog_reg_login = 2131558462;
        public static int dialog_server = 2131558463;
        public static int dialog_wv_inform = 2131558464;
        public static int dialog_wv_inform_fs = 2131558465;
        public static int header = 2131558467;
        public static int item_lang = 2131558481;
        public static int menu_button = 2131558501;

        private layout() {
        }
    }

    public static final class string {
        public static int default_notification_channel_id = 2131820658;
        public static int game = 2131820678;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131886089;
        public static int DialogAnimationPopUp = 2131886365;
        public static int FullScreenBaseDialog = 2131886374;
        public static int FullscreenActionBarStyle = 2131886375;
        public static int FullscreenTheme = 2131886376;
        public static int GameDialogTheme = 2131886377;
        public static int PopupTheme = 2131886438;
        public static int Theme_AppCompat_Translucent = 2131886664;
        public static int Theme_App_Dialog_FullScreen = 2131886641;
        public static int Theme_Dialog = 2131886852;
        public static int action_text = 2131887204;
        public static int bt_action = 2131887205;
        public static int bt_action_blue = 2131887206;
        public static int bt_action_purple = 2131887207;
        public static int bt_action_red = 2131887208;
        public static int bt_social = 2131887209;
        public static int dialog_header = 2131887218;
        public static int dialog_header_close = 2131887219;
        public static int dialog_header_text = 2131887220;
        public static int et = 2131887221;
        public static int text = 2131887226;
        public static int text_action = 2131887227;

        private style() {
        }
    }

    public static final class styleable {
        public static int ButtonBarContainerTheme_metaButtonBarButtonStyle = 0;
        public static int ButtonBarContainerTheme_metaButtonBarStyle = 1;
        public static int[] ButtonBarContainerTheme = new int[]{ 2130969311, 2130969312 };

        private styleable() {
        }
    }
}

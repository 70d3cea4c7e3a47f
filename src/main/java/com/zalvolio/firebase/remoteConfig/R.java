package com.zalvolio.firebase.remoteConfig;

public final class R {
    public static final class attr {
        public static final int buttonSize = 2130771968;
        public static final int circleCrop = 2130771973;
        public static final int colorScheme = 2130771969;
        public static final int imageAspectRatio = 2130771972;
        public static final int imageAspectRatioAdjust = 2130771971;
        public static final int scopeUris = 2130771970;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131165193;
        public static final int common_google_signin_btn_text_dark_default = 2131165184;
        public static final int common_google_signin_btn_text_dark_disabled = 2131165185;
        public static final int common_google_signin_btn_text_dark_focused = 2131165186;
        public static final int common_google_signin_btn_text_dark_pressed = 2131165187;
        public static final int common_google_signin_btn_text_light = 2131165194;
        public static final int common_google_signin_btn_text_light_default = 2131165188;
        public static final int common_google_signin_btn_text_light_disabled = 2131165189;
        public static final int common_google_signin_btn_text_light_focused = 2131165190;
        public static final int common_google_signin_btn_text_light_pressed = 2131165191;
        public static final int opaque_blue = 2131165192;
    }

    public static final class drawable {
        public static final int air_72px_mobile_eula = 2130837504;
        public static final int alert_icon = 2130837505;
        public static final int banner = 2130837506;
        public static final int common_full_open_on_phone = 2130837507;
        public static final int common_google_signin_btn_icon_dark = 2130837508;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837509;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837510;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837511;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837512;
        public static final int common_google_signin_btn_icon_light = 2130837513;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837514;
        public static final int common_google_signin_btn_icon_light_focused = 2130837515;
        public static final int common_google_signin_btn_icon_light_normal = 2130837516;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837517;
        public static final int common_google_signin_btn_text_dark = 2130837518;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837519;
        public static final int common_google_signin_btn_text_dark_focused = 2130837520;
        public static final int common_google_signin_btn_text_dark_normal = 2130837521;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837522;
        public static final int common_google_signin_btn_text_light = 2130837523;
        public static final int common_google_signin_btn_text_light_disabled = 2130837524;
        public static final int common_google_signin_btn_text_light_focused = 2130837525;
        public static final int common_google_signin_btn_text_light_normal = 2130837526;
        public static final int common_google_signin_btn_text_light_pressed = 2130837527;
        public static final int common_ic_googleplayservices = 2130837528;
        public static final int document_icon = 2130837529;
        public static final int error_icon = 2130837530;
        public static final int flag_icon = 2130837531;
        public static final int home = 2130837532;
        public static final int ic_plusone_medium_off_client = 2130837533;
        public static final int ic_plusone_small_off_client = 2130837534;
        public static final int ic_plusone_standard_off_client = 2130837535;
        public static final int ic_plusone_tall_off_client = 2130837536;
        public static final int icon = 2130837537;
        public static final int info_icon = 2130837538;
        public static final int message_icon = 2130837539;
        public static final int mp_warning_32x32_n = 2130837540;
        public static final int ouya_icon = 2130837541;
    }

    public static final class id {
        public static final int CertificateDetails = 2131296284;
        public static final int Footer = 2131296283;
        public static final int Header = 2131296277;
        public static final int Line1 = 2131296282;
        public static final int Line2 = 2131296285;
        public static final int ROW1 = 2131296278;
        public static final int ROW2 = 2131296280;
        public static final int ServerName = 2131296281;
        public static final int TrustQuestion = 2131296286;
        public static final int WarningImage = 2131296279;
        public static final int adjust_height = 2131296263;
        public static final int adjust_width = 2131296264;
        public static final int auto = 2131296260;
        public static final int button_cancel = 2131296276;
        public static final int button_ok = 2131296275;
        public static final int crash_reporting_present = 2131296256;
        public static final int dark = 2131296261;
        public static final int empty = 2131296274;
        public static final int file_save_button = 2131296271;
        public static final int file_save_label = 2131296270;
        public static final int file_save_name = 2131296272;
        public static final int file_save_panel = 2131296269;
        public static final int filecheck = 2131296268;
        public static final int filename = 2131296266;
        public static final int filepath = 2131296267;
        public static final int icon_only = 2131296257;
        public static final int light = 2131296262;
        public static final int list = 2131296273;
        public static final int none = 2131296265;
        public static final int standard = 2131296258;
        public static final int wide = 2131296259;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131361792;
    }

    public static final class layout {
        public static final int expandable_chooser_row = 2130903040;
        public static final int expandable_multiple_chooser_row = 2130903041;
        public static final int main = 2130903042;
        public static final int multiple_file_selection_panel = 2130903043;
        public static final int ssl_certificate_warning = 2130903044;
    }

    public static final class raw {
        public static final int adobelogo = 2131034112;
        public static final int debugger = 2131034113;
        public static final int debuginfo = 2131034114;
        public static final int icon = 2131034115;
        public static final int mms_cfg = 2131034116;
        public static final int rgba8888 = 2131034117;
        public static final int ss_cfg = 2131034118;
        public static final int ss_sgn = 2131034119;
        public static final int startga = 2131034120;
    }

    public static final class string {
        public static final int IDA_APP_DEBUGGER_TIMEOUT_INFO = 2131230782;
        public static final int IDA_APP_UNABLE_LISTEN_ERROR = 2131230780;
        public static final int IDA_APP_WAITING_DEBUGGER_TITLE = 2131230779;
        public static final int IDA_APP_WAITING_DEBUGGER_WARNING = 2131230781;
        public static final int IDA_CERTIFICATE_DETAILS = 2131230778;
        public static final int IDA_CURL_INTERFACE_ALLSESS = 2131230772;
        public static final int IDA_CURL_INTERFACE_CERTIFICATE_DETAILS_TITLE = 2131230777;
        public static final int IDA_CURL_INTERFACE_CNAME_MSG = 2131230775;
        public static final int IDA_CURL_INTERFACE_NOSESS = 2131230769;
        public static final int IDA_CURL_INTERFACE_OK = 2131230770;
        public static final int IDA_CURL_INTERFACE_SERVER = 2131230773;
        public static final int IDA_CURL_INTERFACE_THISSESS = 2131230768;
        public static final int IDA_CURL_INTERFACE_TRUSTSER = 2131230774;
        public static final int IDA_CURL_INTERFACE_UNVERSER_2 = 2131230771;
        public static final int IDA_CURL_INTERFACE_VIEW_CERT = 2131230776;
        public static final int IDA_CURL_SSL_SECURITY_WARNING = 2131230767;
        public static final int app_name = 2131230766;
        public static final int app_version = 2131230783;
        public static final int application_name = 2131230752;
        public static final int audio_files = 2131230754;
        public static final int button_cancel = 2131230759;
        public static final int button_continue = 2131230760;
        public static final int button_exit = 2131230785;
        public static final int button_install = 2131230784;
        public static final int button_install_air_from_playstore = 2131230795;
        public static final int button_no = 2131230765;
        public static final int button_ok = 2131230758;
        public static final int button_yes = 2131230764;
        public static final int common_google_play_services_enable_button = 2131230720;
        public static final int common_google_play_services_enable_text = 2131230721;
        public static final int common_google_play_services_enable_title = 2131230722;
        public static final int common_google_play_services_install_button = 2131230723;
        public static final int common_google_play_services_install_text_phone = 2131230724;
        public static final int common_google_play_services_install_text_tablet = 2131230725;
        public static final int common_google_play_services_install_title = 2131230726;
        public static final int common_google_play_services_notification_ticker = 2131230727;
        public static final int common_google_play_services_unknown_issue = 2131230739;
        public static final int common_google_play_services_unsupported_text = 2131230728;
        public static final int common_google_play_services_unsupported_title = 2131230729;
        public static final int common_google_play_services_update_button = 2131230730;
        public static final int common_google_play_services_update_text = 2131230731;
        public static final int common_google_play_services_update_title = 2131230732;
        public static final int common_google_play_services_updating_text = 2131230733;
        public static final int common_google_play_services_updating_title = 2131230734;
        public static final int common_google_play_services_wear_update_text = 2131230735;
        public static final int common_open_on_phone = 2131230736;
        public static final int common_signin_button_text = 2131230737;
        public static final int common_signin_button_text_long = 2131230738;
        public static final int default_web_client_id = 2131230740;
        public static final int empty_file_list = 2131230757;
        public static final int file_download = 2131230762;
        public static final int file_save_as = 2131230761;
        public static final int file_upload = 2131230763;
        public static final int firebase_database_url = 2131230741;
        public static final int flash_browser_plugin = 2131230753;
        public static final int gcm_defaultSenderId = 2131230742;
        public static final int google_api_key = 2131230743;
        public static final int google_app_id = 2131230744;
        public static final int google_crash_reporting_api_key = 2131230745;
        public static final int google_storage_bucket = 2131230746;
        public static final int image_files = 2131230755;
        public static final int rate_dialog_cancel = 2131230747;
        public static final int rate_dialog_message = 2131230748;
        public static final int rate_dialog_no = 2131230749;
        public static final int rate_dialog_ok = 2131230750;
        public static final int rate_dialog_title = 2131230751;
        public static final int text_air_missing_header = 2131230793;
        public static final int text_air_missing_text = 2131230794;
        public static final int text_dont_show_again = 2131230796;
        public static final int text_gamepreview_loading = 2131230790;
        public static final int text_gamepreview_loading_error = 2131230791;
        public static final int text_install_gamepreview_app = 2131230792;
        public static final int text_install_runtime = 2131230788;
        public static final int text_runtime_on_external_storage = 2131230789;
        public static final int text_runtime_required = 2131230787;
        public static final int title_adobe_air = 2131230786;
        public static final int video_files = 2131230756;
    }

    public static final class style {
        public static final int CustomButtonBarButtonStyle = 2131099649;
        public static final int CustomButtonBarStyle = 2131099650;
        public static final int CustomLollipopDialogStyle = 2131099651;
        public static final int Theme_NoShadow = 2131099652;
        public static final int Theme_Transparent = 2131099648;
    }

    public static final class styleable {
        public static final int[] LoadingImageView = new int[]{2130771971, 2130771972, 2130771973};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = new int[]{2130771968, 2130771969, 2130771970};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }

    public static final class xml {
        public static final int provider_paths = 2130968576;
    }
}

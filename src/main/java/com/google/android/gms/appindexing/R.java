package com.google.android.gms.appindexing;

public final class R {

    private R() {
    }

    public static final class attr {
        public static final int circleCrop = 2130903159;
        public static final int imageAspectRatio = 2130903290;
        public static final int imageAspectRatioAdjust = 2130903291;

        private attr() {
        }
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131034161;
        public static final int common_signin_btn_dark_text_default = 2131034162;
        public static final int common_signin_btn_dark_text_disabled = 2131034163;
        public static final int common_signin_btn_dark_text_focused = 2131034164;
        public static final int common_signin_btn_dark_text_pressed = 2131034165;
        public static final int common_signin_btn_default_background = 2131034166;
        public static final int common_signin_btn_light_text_default = 2131034167;
        public static final int common_signin_btn_light_text_disabled = 2131034168;
        public static final int common_signin_btn_light_text_focused = 2131034169;
        public static final int common_signin_btn_light_text_pressed = 2131034170;
        public static final int common_signin_btn_text_dark = 2131034171;
        public static final int common_signin_btn_text_light = 2131034172;


        private color() {
        }
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131165281;
        public static final int common_ic_googleplayservices = 2131165282;


        private drawable() {
        }
    }

    public static final class id {
        public static final int adjust_height = 2131230772;
        public static final int adjust_width = 2131230773;
        public static final int none = 2131230922;
        public static final int normal = 2131230923;
        public static final int wrap_content = 2131231098;


        private id() {
        }
    }

    public static final class integer {
        public static final int google_play_services_version = 2131296264;


        private integer() {
        }
    }

    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name = 2131623988;
        public static final int auth_google_play_services_client_google_display_name = 2131623989;
        public static final int common_android_wear_notification_needs_update_text = 2131623994;
        public static final int common_android_wear_update_text = 2131623995;
        public static final int common_android_wear_update_title = 2131623996;
        public static final int common_google_play_services_api_unavailable_text = 2131623997;
        public static final int common_google_play_services_enable_button = 2131623998;
        public static final int common_google_play_services_enable_text = 2131623999;
        public static final int common_google_play_services_enable_title = 2131624000;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131624001;
        public static final int common_google_play_services_install_button = 2131624002;
        public static final int common_google_play_services_install_text_phone = 2131624003;
        public static final int common_google_play_services_install_text_tablet = 2131624004;
        public static final int common_google_play_services_install_title = 2131624005;
        public static final int common_google_play_services_invalid_account_text = 2131624006;
        public static final int common_google_play_services_invalid_account_title = 2131624007;
        public static final int common_google_play_services_needs_enabling_title = 2131624008;
        public static final int common_google_play_services_network_error_text = 2131624009;
        public static final int common_google_play_services_network_error_title = 2131624010;
        public static final int common_google_play_services_notification_needs_update_title = 2131624011;
        public static final int common_google_play_services_notification_ticker = 2131624012;
        public static final int common_google_play_services_sign_in_failed_text = 2131624013;
        public static final int common_google_play_services_sign_in_failed_title = 2131624014;
        public static final int common_google_play_services_unknown_issue = 2131624015;
        public static final int common_google_play_services_unsupported_text = 2131624016;
        public static final int common_google_play_services_unsupported_title = 2131624017;
        public static final int common_google_play_services_update_button = 2131624018;
        public static final int common_google_play_services_update_text = 2131624019;
        public static final int common_google_play_services_update_title = 2131624020;
        public static final int common_google_play_services_updating_text = 2131624021;
        public static final int common_google_play_services_updating_title = 2131624022;
        public static final int common_open_on_phone = 2131624023;


        private string() {
        }
    }

    public static final class styleable {
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] LoadingImageView = {2130903159, 2130903290, 2130903291};

        private styleable() {
        }
    }
}

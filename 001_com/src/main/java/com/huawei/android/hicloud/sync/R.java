package com.huawei.android.hicloud.sync;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int hisync_sdk_emui_accent = 0x7f060309;
        public static final int hisync_sdk_emui_black = 0x7f06030a;
        public static final int hisync_sdk_emui_color_1 = 0x7f06030b;
        public static final int hisync_sdk_emui_color_10 = 0x7f06030c;
        public static final int hisync_sdk_emui_color_11 = 0x7f06030d;
        public static final int hisync_sdk_emui_color_2 = 0x7f06030e;
        public static final int hisync_sdk_emui_color_3 = 0x7f06030f;
        public static final int hisync_sdk_emui_color_4 = 0x7f060310;
        public static final int hisync_sdk_emui_color_5 = 0x7f060311;
        public static final int hisync_sdk_emui_color_6 = 0x7f060312;
        public static final int hisync_sdk_emui_color_7 = 0x7f060313;
        public static final int hisync_sdk_emui_color_8 = 0x7f060314;
        public static final int hisync_sdk_emui_color_9 = 0x7f060315;
        public static final int hisync_sdk_emui_color_gray_1 = 0x7f060316;
        public static final int hisync_sdk_emui_color_gray_10 = 0x7f060317;
        public static final int hisync_sdk_emui_color_gray_2 = 0x7f060318;
        public static final int hisync_sdk_emui_color_gray_3 = 0x7f060319;
        public static final int hisync_sdk_emui_color_gray_4 = 0x7f06031a;
        public static final int hisync_sdk_emui_color_gray_5 = 0x7f06031b;
        public static final int hisync_sdk_emui_color_gray_6 = 0x7f06031c;
        public static final int hisync_sdk_emui_color_gray_7 = 0x7f06031d;
        public static final int hisync_sdk_emui_color_gray_8 = 0x7f06031e;
        public static final int hisync_sdk_emui_color_gray_9 = 0x7f06031f;
        public static final int hisync_sdk_emui_functional_blue = 0x7f060320;
        public static final int hisync_sdk_emui_functional_green = 0x7f060321;
        public static final int hisync_sdk_emui_functional_red = 0x7f060322;
        public static final int hisync_sdk_emui_primary = 0x7f060323;
        public static final int hisync_sdk_emui_white = 0x7f060324;
        public static final int hisync_sdk_hwbutton_pressed = 0x7f060325;
        public static final int upsdk_black = 0x7f0607c1;

        private color() {
        }
    }

    public static final class dimen {
        public static final int hisync_sdk_download_bar_height = 0x7f07028b;
        public static final int hisync_sdk_download_bar_item_icon_size = 0x7f07028c;
        public static final int hisync_sdk_download_bar_item_min_text = 0x7f07028d;
        public static final int hisync_sdk_download_bar_item_text = 0x7f07028e;
        public static final int hisync_sdk_emui_master_body_1 = 0x7f07028f;
        public static final int hisync_sdk_emui_master_body_2 = 0x7f070290;
        public static final int hisync_sdk_emui_master_caption_1 = 0x7f070291;
        public static final int hisync_sdk_emui_master_caption_2 = 0x7f070292;
        public static final int hisync_sdk_emui_master_display_1 = 0x7f070293;
        public static final int hisync_sdk_emui_master_display_2 = 0x7f070294;
        public static final int hisync_sdk_emui_master_display_3 = 0x7f070295;
        public static final int hisync_sdk_emui_master_display_4 = 0x7f070296;
        public static final int hisync_sdk_emui_master_display_5 = 0x7f070297;
        public static final int hisync_sdk_emui_master_subtitle = 0x7f070298;
        public static final int hisync_sdk_emui_master_title_1 = 0x7f070299;
        public static final int hisync_sdk_emui_master_title_2 = 0x7f07029a;
        public static final int hisync_sdk_linespacing_l = 0x7f07029b;
        public static final int hisync_sdk_linespacing_m = 0x7f07029c;
        public static final int hisync_sdk_linespacing_s = 0x7f07029d;
        public static final int hisync_sdk_margin_l = 0x7f07029e;
        public static final int hisync_sdk_margin_m = 0x7f07029f;
        public static final int hisync_sdk_margin_s = 0x7f0702a0;
        public static final int hisync_sdk_margin_xl = 0x7f0702a1;
        public static final int hisync_sdk_margin_xs = 0x7f0702a2;
        public static final int hisync_sdk_padding_l = 0x7f0702a3;
        public static final int hisync_sdk_padding_m = 0x7f0702a4;
        public static final int hisync_sdk_padding_s = 0x7f0702a5;
        public static final int hisync_sdk_padding_xl = 0x7f0702a6;
        public static final int hisync_sdk_padding_xs = 0x7f0702a7;
        public static final int hisync_sdk_radius_l = 0x7f0702a8;
        public static final int hisync_sdk_radius_m = 0x7f0702a9;
        public static final int hisync_sdk_radius_s = 0x7f0702aa;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int cancel_download = 0x7f0800f5;
        public static final int cancel_download9 = 0x7f0800f6;
        public static final int img_text_dot_gray = 0x7f08091b;
        public static final int upsdk_btn_emphasis_normal_layer = 0x7f080b1b;

        private drawable() {
        }
    }

    public static final class id {
        public static final int cancel_download = 0x7f0a014a;
        public static final int hisync_agreement_icon_1 = 0x7f0a033f;
        public static final int up_hisync_dialog_content = 0x7f0a0a85;
        public static final int up_hisync_dialog_content_tip = 0x7f0a0a86;
        public static final int up_hisync_download_dialog_content = 0x7f0a0a87;
        public static final int up_hisync_download_dialog_progress = 0x7f0a0a88;
        public static final int up_hisync_download_dialog_progress_text = 0x7f0a0a89;

        private id() {
        }
    }

    public static final class layout {
        public static final int up_hisync_dialog = 0x7f0d02bb;
        public static final int up_hisync_download_dialog = 0x7f0d02bc;

        private layout() {
        }
    }

    public static final class string {
        public static final int application_sign = 0x7f13003b;
        public static final int hi_cloud_sign = 0x7f130109;
        public static final int hisync_sdk_Emotion_B = 0x7f130483;
        public static final int hisync_sdk_Emotion_GB = 0x7f130484;
        public static final int hisync_sdk_Emotion_KB = 0x7f130485;
        public static final int hisync_sdk_Emotion_MB = 0x7f130486;
        public static final int hisync_sdk_Emotion_PB = 0x7f130487;
        public static final int hisync_sdk_Emotion_TB = 0x7f130488;
        public static final int hisync_sdk_cloud_app_name = 0x7f130489;
        public static final int hisync_sdk_download_app_fail = 0x7f13048a;
        public static final int hisync_sdk_download_cancle_alert = 0x7f13048b;
        public static final int hisync_sdk_download_stop_btn = 0x7f13048c;
        public static final int hisync_sdk_install_cancle = 0x7f13048d;
        public static final int hisync_sdk_progress_show = 0x7f13048e;
        public static final int hisync_sdk_server_error = 0x7f13048f;
        public static final int up_hisync_dialog_btn_cancel = 0x7f1305b7;
        public static final int up_hisync_dialog_btn_install = 0x7f1305b8;
        public static final int up_hisync_dialog_content = 0x7f1305b9;
        public static final int up_hisync_dialog_content_tip = 0x7f1305ba;
        public static final int up_hisync_download_dialog = 0x7f1305bb;

        private string() {
        }
    }

    public static final class style {
        public static final int updateDialog = 0x7f14058d;

        private style() {
        }
    }

    public static final class xml {
        public static final int application_sign = 0x7f160000;
        public static final int hi_cloud_sign = 0x7f160003;

        private xml() {
        }
    }
}

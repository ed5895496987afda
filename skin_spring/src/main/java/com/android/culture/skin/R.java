package com.android.culture.skin;

public final class R {
    public static final class mipmap {
        public static final int bg_cultural_memory = 0x7f030000;
        public static final int bg_store = 0x7f030001;
        public static final int bg_user = 0x7f030002;
        public static final int ic_book_n = 0x7f030003;
        public static final int ic_book_p = 0x7f030004;
        public static final int ic_credit = 0x7f030005;
        public static final int ic_culture_n = 0x7f030006;
        public static final int ic_culture_p = 0x7f030007;
        public static final int ic_gift = 0x7f030008;
        public static final int ic_hotbooks = 0x7f030009;
        public static final int ic_information_n = 0x7f03000a;
        public static final int ic_information_p = 0x7f03000b;
        public static final int ic_introduction = 0x7f03000c;
        public static final int ic_launcher = 0x7f03000d;
        public static final int ic_launcher_round = 0x7f03000e;
        public static final int ic_recommended = 0x7f03000f;
        public static final int ic_register_select_off = 0x7f030010;
        public static final int ic_register_select_on = 0x7f030011;
        public static final int ic_related_information = 0x7f030012;
        public static final int ic_selectbooks = 0x7f030013;
        public static final int ic_user_n = 0x7f030014;
        public static final int ic_user_p = 0x7f030015;
        public static final int ic_video_chosen = 0x7f030016;
        public static final int ic_video_hottest = 0x7f030017;
        public static final int ic_video_n = 0x7f030018;
        public static final int ic_video_newest = 0x7f030019;
        public static final int ic_video_p = 0x7f03001a;
        public static final int ic_video_selections = 0x7f03001b;
    }
    public static final class drawable {
        public static final int app_background = 0x7f020000;
        public static final int bg_btn = 0x7f020001;
        public static final int bg_oval_select = 0x7f020002;
        public static final int btn_main_book = 0x7f020003;
        public static final int btn_main_consult = 0x7f020004;
        public static final int btn_main_culture = 0x7f020005;
        public static final int btn_main_my = 0x7f020006;
        public static final int btn_main_video = 0x7f020007;
        public static final int cb_sex_style = 0x7f020008;
        public static final int gray_radius = 0x7f020009;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int status_padding_top = 0x7f040000;
    }
    public static final class color {
        public static final int colorAccent = 0x7f050000;
        public static final int colorPrimary = 0x7f050001;
        public static final int colorPrimaryDark = 0x7f050002;
        public static final int color_text_sub = 0x7f050003;
        public static final int main_my_bg_color = 0x7f050004;
        public static final int main_theme_color = 0x7f050005;
        public static final int normal_text_color = 0x7f050007;
        public static final int skin_theme_color = 0x7f050006;
    }
    public static final class string {
        public static final int app_name = 0x7f060000;
    }
}

package com.android.culture.autumn;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int colorAccent = 2131034112;
        public static final int colorPrimary = 2131034113;
        public static final int colorPrimaryDark = 2131034114;
        public static final int color_text_sub = 2131034115;
        public static final int main_my_bg_color = 2131034116;
        public static final int main_theme_color = 2131034117;
        public static final int normal_text_color = 2131034119;
        public static final int skin_theme_color = 2131034118;
    }
    public static final class dimen {
        public static final int status_padding_top = 2130968576;
    }
    public static final class drawable {
        public static final int app_background = 2130837504;
        public static final int bg_btn = 2130837505;
        public static final int bg_btn_theme = 2130837506;
        public static final int bg_oval_select = 2130837507;
        public static final int btn_main_book = 2130837508;
        public static final int btn_main_consult = 2130837509;
        public static final int btn_main_culture = 2130837510;
        public static final int btn_main_my = 2130837511;
        public static final int btn_main_video = 2130837512;
        public static final int btn_theme = 2130837513;
        public static final int cb_sex_style = 2130837514;
        public static final int gray_radius = 2130837515;
    }
    public static final class mipmap {
        public static final int bg_cultural_memory = 2130903040;
        public static final int bg_store = 2130903041;
        public static final int bg_user = 2130903042;
        public static final int ic_book_n = 2130903043;
        public static final int ic_book_p = 2130903044;
        public static final int ic_credit = 2130903045;
        public static final int ic_culture_n = 2130903046;
        public static final int ic_culture_p = 2130903047;
        public static final int ic_gift = 2130903048;
        public static final int ic_hotbooks = 2130903049;
        public static final int ic_information_n = 2130903050;
        public static final int ic_information_p = 2130903051;
        public static final int ic_introduction = 2130903052;
        public static final int ic_launcher = 2130903053;
        public static final int ic_launcher_round = 2130903054;
        public static final int ic_recommended = 2130903055;
        public static final int ic_register_select_off = 2130903056;
        public static final int ic_register_select_on = 2130903057;
        public static final int ic_related_information = 2130903058;
        public static final int ic_selectbooks = 2130903059;
        public static final int ic_user_n = 2130903060;
        public static final int ic_user_p = 2130903061;
        public static final int ic_video_chosen = 2130903062;
        public static final int ic_video_hottest = 2130903063;
        public static final int ic_video_n = 2130903064;
        public static final int ic_video_newest = 2130903065;
        public static final int ic_video_p = 2130903066;
        public static final int ic_video_selections = 2130903067;
    }
    public static final class string {
        public static final int app_name = 2131099648;
    }
}

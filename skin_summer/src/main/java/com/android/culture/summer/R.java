package com.android.culture.summer;

/** Aapt-generated resource ID class - provides integer constants for all app resources */
public final class R {
  public static final class attr {}

  public static final class color {
    public static final int color_text_sub = 0x7F050000;
    public static final int main_my_bg_color = 0x7F050001;
    public static final int main_theme_color = 0x7F050002;
    public static final int skin_theme_color = 0x7F050003;
    public static final int normal_text_color = 0x7F050004;
  }

  public static final class dimen {
    public static final int status_padding_top = 0x7F040000;
  }

  public static final class drawable {
    public static final int app_background = 0x7F020000;
    public static final int bg_btn = 0x7F020001;
    public static final int bg_oval_select = 0x7F020002;
    public static final int btn_main_book = 0x7F020003;
    public static final int btn_main_consult = 0x7F020004;
    public static final int btn_main_culture = 0x7F020005;
    public static final int btn_main_my = 0x7F020006;
    public static final int btn_main_video = 0x7F020007;
    public static final int cb_sex_style = 0x7F020008;
    public static final int gray_radius = 0x7F020009;
  }

  public static final class mipmap {
    public static final int bg_cultural_memory = 0x7F030000;
    public static final int bg_store = 0x7F030001;
    public static final int bg_user = 0x7F030002;
    public static final int ic_book_n = 0x7F030003;
    public static final int ic_book_p = 0x7F030004;
    public static final int ic_credit = 0x7F030005;
    public static final int ic_culture_n = 0x7F030006;
    public static final int ic_culture_p = 0x7F030007;
    public static final int ic_gift = 0x7F030008;
    public static final int ic_hotbooks = 0x7F030009;
    public static final int ic_information_n = 0x7F03000A;
    public static final int ic_information_p = 0x7F03000B;
    public static final int ic_introduction = 0x7F03000C;
    public static final int ic_launcher = 0x7F03000D;
    public static final int ic_launcher_round = 0x7F03000E;
    public static final int ic_recommended = 0x7F03000F;
    public static final int ic_register_select_off = 0x7F030010;
    public static final int ic_register_select_on = 0x7F030011;
    public static final int ic_related_information = 0x7F030012;
    public static final int ic_selectbooks = 0x7F030013;
    public static final int ic_user_n = 0x7F030014;
    public static final int ic_user_p = 0x7F030015;
    public static final int ic_video_chosen = 0x7F030016;
    public static final int ic_video_hottest = 0x7F030017;
    public static final int ic_video_n = 0x7F030018;
    public static final int ic_video_newest = 0x7F030019;
    public static final int ic_video_p = 0x7F03001A;
    public static final int ic_video_selections = 0x7F03001B;
  }

  public static final class string {
    public static final int app_name = 0x7F060000;
  }
}

package com.renletia.daily_quitsmoking;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f050001;
        public static final int white=0x7f050000;
    }
    public static final class dimen {
        public static final int padding_common=0x7f060008;
        public static final int padding_medium=0x7f060007;
        public static final int padding_middle=0x7f060005;
        public static final int padding_min=0x7f060000;
        public static final int padding_normal=0x7f060006;
        public static final int padding_petite=0x7f060003;
        public static final int padding_small=0x7f060004;
        public static final int padding_smaller=0x7f060002;
        public static final int padding_tiny=0x7f060001;
        public static final int title_bar_height=0x7f060009;
        public static final int title_button_height=0x7f06000a;
        public static final int title_title_width=0x7f06000b;
    }
    public static final class drawable {
        public static final int administrator=0x7f020000;
        public static final int alarm=0x7f020001;
        public static final int alarm_black=0x7f020002;
        public static final int alarm_gray=0x7f020003;
        public static final int btn_toggle_alarm=0x7f020004;
        public static final int btn_toggle_mute=0x7f020005;
        public static final int btn_toggle_mute_bg=0x7f020006;
        public static final int btn_toggle_play=0x7f020007;
        public static final int btn_toggle_play_bg=0x7f020008;
        public static final int fun_tab_btn_about=0x7f020009;
        public static final int fun_tab_btn_doctor=0x7f02000a;
        public static final int fun_tab_btn_more=0x7f02000b;
        public static final int fun_tab_btn_task=0x7f02000c;
        public static final int fun_tab_selected=0x7f02000d;
        public static final int fun_tab_selector=0x7f02000e;
        public static final int fun_tab_text_selector=0x7f02000f;
        public static final int fun_tab_unselected=0x7f020010;
        public static final int gift=0x7f020011;
        public static final int ic_action_search=0x7f020012;
        public static final int ic_launcher=0x7f020013;
        public static final int idea=0x7f020014;
        public static final int notification=0x7f020015;
        public static final int pause=0x7f020016;
        public static final int play=0x7f020017;
        public static final int progress_horizontal=0x7f020018;
        public static final int tab_indicator=0x7f020019;
        public static final int title_bar=0x7f02001a;
        public static final int title_btn=0x7f02001b;
        public static final int title_btn_add_task=0x7f02001c;
        public static final int title_btn_press=0x7f02001d;
        public static final int title_btn_ret=0x7f02001e;
        public static final int volume_down=0x7f02001f;
        public static final int volume_up=0x7f020020;
        public static final int welcome=0x7f020021;
        public static final int world=0x7f020022;
    }
    public static final class id {
        public static final int LinearLayout1=0x7f0a0022;
        public static final int RelativeLayout1=0x7f0a0014;
        public static final int ScrollView1=0x7f0a0015;
        public static final int about_text=0x7f0a0016;
        public static final int add_task_list=0x7f0a0000;
        public static final int exercise=0x7f0a0001;
        public static final int include1=0x7f0a0002;
        public static final int adsMogoView=0x7f0a0004;
        public static final int switcher=0x7f0a0003;
        public static final int exercise_remaining_layout=0x7f0a0005;
        public static final int exercise_remaining_text=0x7f0a0006;
        public static final int exercise_remaining_time=0x7f0a0007;
        public static final int exercise_remaining_control=0x7f0a0009;
        public static final int exercise_image=0x7f0a0008;
        public static final int exercise_playback=0x7f0a000a;
        public static final int exercise_mute=0x7f0a000b;
        public static final int exercise_volume=0x7f0a000c;
        public static final int exercise_desc=0x7f0a000d;
        public static final int txt_exercise_desc=0x7f0a000f;
        public static final int exercise_share=0x7f0a000e;
        public static final int list_row_state=0x7f0a0010;
        public static final int list_row_time=0x7f0a0011;
        public static final int list_row_title=0x7f0a0012;
        public static final int list_row_info=0x7f0a0013;
        public static final int main_task_list_layout=0x7f0a001b;
        public static final int main_task_list_unfinished=0x7f0a001c;
        public static final int main_task_list_completed=0x7f0a001d;
        public static final int main_task_image_tip=0x7f0a001e;
        public static final int main_task_banner=0x7f0a001a;
        public static final int doctor_desc_image=0x7f0a0017;
        public static final int doctor_desc_text=0x7f0a0018;
        public static final int listView1=0x7f0a0019;
        public static final int img=0x7f0a001f;
        public static final int title=0x7f0a0020;
        public static final int info=0x7f0a0021;
        public static final int tab_icon=0x7f0a0023;
        public static final int tab_title=0x7f0a0024;
        public static final int title_btn_left=0x7f0a0025;
        public static final int title_btn_right=0x7f0a0027;
        public static final int title_title=0x7f0a0026;
        public static final int welcome_logo=0x7f0a0028;
        public static final int menu_settings=0x7f0a0029;
    }
    public static final class layout {
        public static final int add_task=0x7f030000;
        public static final int exercise=0x7f030001;
        public static final int exercise_desc=0x7f030002;
        public static final int list_row=0x7f030003;
        public static final int list_row_addtask=0x7f030004;
        public static final int main=0x7f030005;
        public static final int main_about=0x7f030006;
        public static final int main_doctor=0x7f030007;
        public static final int main_more=0x7f030008;
        public static final int main_task=0x7f030009;
        public static final int main_task2=0x7f03000a;
        public static final int my_simple_list_item=0x7f03000b;
        public static final int tab_indicator=0x7f03000c;
        public static final int title_bar=0x7f03000d;
        public static final int welcome=0x7f03000e;
    }
    public static final class menu {
        public static final int welcome=0x7f090000;
    }
    public static final class raw {
        public static final int about=0x7f040000;
        public static final int alarm=0x7f040001;
        public static final int banner1=0x7f040002;
        public static final int banner2=0x7f040003;
        public static final int banner3=0x7f040004;
        public static final int bgmusic=0x7f040005;
        public static final int desc=0x7f040006;
        public static final int descimage=0x7f040007;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int menu_settings=0x7f070001;
        public static final int welcome_desc=0x7f070002;
        public static final int image_desc_welcome=0x7f070003;
        public static final int main_task_title=0x7f070004;
        public static final int main_more_title=0x7f070005;
        public static final int main_doctor_title=0x7f070006;
        public static final int main_about_title=0x7f070007;
    }
    public static final class style {
        public static final int AppTheme=0x7f080000;
        public static final int Text=0x7f080001;
        public static final int Text_Title=0x7f080002;
        public static final int Text_Title_text=0x7f080003;
        public static final int Text_Title_btn=0x7f080004;
    }
}

package com.ai.selfdomcall;

/** 自动生成的资源引用类，请勿手动修改 */
public final class R {

    public static final class attr {
    }
    /** 资源引用，颜色 */
    public static final class color {
        /** 透明 */
        public static final int transparent=0x7f040000;
        /** 标题栏背景 */
        public static final int top_bar=0x7f040001;
        /** 分隔线 */
        public static final int main_line=0x7f040002;
        public static final int win_btn_smile=0x7f040003;
        public static final int win_btn_time=0x7f040004;
        public static final int win_btn_name=0x7f040005;
        public static final int win_btn_yes=0x7f040006;
        public static final int win_btn_no=0x7f040007;
        public static final int win_btn_hide=0x7f040008;
        public static final int win_btn_hf=0x7f040009;
        public static final int win_btn_yes_press=0x7f04000a;
        public static final int win_btn_no_press=0x7f04000b;
        public static final int win_btn_hide_press=0x7f04000c;
        public static final int win_btn_hf_press=0x7f04000d;
        public static final int main_item_normal1=0x7f04000e;
        public static final int main_item_normal2=0x7f04000f;
        public static final int main_item_normal3=0x7f040010;
        public static final int main_item_press1=0x7f040011;
        public static final int main_item_press2=0x7f040012;
        public static final int main_item_press3=0x7f040013;
    }
    /** 资源引用，绘制对象 */
    public static final class drawable {
        public static final int ad_icon1=0x7f020000;
        public static final int ad_icon2=0x7f020001;
        public static final int ad_icon3=0x7f020002;
        public static final int ad_icon4=0x7f020003;
        public static final int android_hf_btn=0x7f020004;
        public static final int android_info_bg=0x7f020005;
        public static final int android_no_btn=0x7f020006;
        public static final int android_no_btn_press=0x7f020007;
        public static final int android_no_btn_select=0x7f020008;
        public static final int android_no_des=0x7f020009;
        /** 拒绝键 */
        public static final int android_no_icon=0x7f02000a;
        public static final int android_yes_btn=0x7f02000b;
        public static final int android_yes_btn_press=0x7f02000c;
        public static final int android_yes_btn_select=0x7f02000d;
        public static final int android_yes_des=0x7f02000e;
        /** 接听键 */
        public static final int android_yes_icon=0x7f02000f;
        public static final int bg1=0x7f020010;
        public static final int btn_left=0x7f020011;
        public static final int btn_right=0x7f020012;
        public static final int call_btn_bar=0x7f020013;
        public static final int change_icon=0x7f020014;
        public static final int checkbox_checked=0x7f020015;
        public static final int checkbox_uncheck=0x7f020016;
        public static final int green_btn_select=0x7f020017;
        public static final int hf_btn=0x7f020018;
        public static final int hf_icon=0x7f020019;
        public static final int hide_icon=0x7f02001a;
        public static final int icon=0x7f02001b;
        public static final int info_bar=0x7f02001c;
        public static final int iphone_slide_bg=0x7f02001d;
        public static final int list_normal=0x7f02001e;
        public static final int list_press=0x7f02001f;
        public static final int list_select=0x7f020020;
        /** 主界面图标 */
        public static final int main_icon1=0x7f020021;
        /** 主界面图标 */
        public static final int main_icon2=0x7f020022;
        /** 主界面图标 */
        public static final int main_icon3=0x7f020023;
        /** 主界面图标 */
        public static final int main_icon4=0x7f020024;
        /** 主界面图标 */
        public static final int main_icon5=0x7f020025;
        /** 主界面图标 */
        public static final int main_icon6=0x7f020026;
        public static final int main_item_select1=0x7f020027;
        public static final int main_item_select2=0x7f020028;
        public static final int main_item_select3=0x7f020029;
        public static final int no_btn=0x7f02002a;
        public static final int no_btn_press=0x7f02002b;
        /** 拒绝键 */
        public static final int no_icon=0x7f02002c;
        public static final int red_btn_select=0x7f02002d;
        public static final int set_icon=0x7f02002e;
        public static final int set_item_select=0x7f02002f;
        /** 设置阴影 */
        public static final int set_shadow=0x7f020030;
        public static final int slide_btn_no=0x7f020031;
        public static final int slide_btn_yes=0x7f020032;
        /** 分隔线 */
        public static final int space_line_h=0x7f020033;
        public static final int top_btn_select=0x7f020034;
        public static final int win_btn_hide_select=0x7f020035;
        public static final int win_btn_no_select=0x7f020036;
        public static final int win_btn_yes_select=0x7f020037;
        public static final int yes_btn=0x7f020038;
        public static final int yes_btn_press=0x7f020039;
        /** 接听键 */
        public static final int yes_icon=0x7f02003a;
    }
    /** 资源引用，控件id */
    public static final class id {
        public static final int btn_back=0x7f060000;
        public static final int btn_copy=0x7f060001;
        public static final int hide_no_layout=0x7f060002;
        public static final int hide_layout=0x7f060003;
        public static final int break_layout=0x7f060004;
        public static final int hf_layout=0x7f060005;
        public static final int slider_yes_no_layout=0x7f060006;
        public static final int slide_yes_btn=0x7f060007;
        public static final int slide_no_btn=0x7f060008;
        public static final int yes_no_layout=0x7f060009;
        public static final int yes_layout=0x7f06000a;
        public static final int no_layout=0x7f06000b;
        public static final int bg_top_text=0x7f06000c;
        public static final int btn_add_bg=0x7f06000d;
        public static final int bg_add_note_view=0x7f06000e;
        public static final int file_grid=0x7f06000f;
        public static final int choose_note_view=0x7f060010;
        public static final int list_view=0x7f060011;
        public static final int MyLetterListView01=0x7f060012;
        public static final int image_view=0x7f060013;
        public static final int name=0x7f060014;
        public static final int note=0x7f060015;
        public static final int file_item_icon=0x7f060016;
        public static final int file_item_name=0x7f060017;
        public static final int input_number=0x7f060018;
        public static final int input_location=0x7f060019;
        public static final int slide_text=0x7f06001a;
        public static final int slide_no_text=0x7f06001b;
        public static final int slide_yes_text=0x7f06001c;
        public static final int location_text=0x7f06001d;
        public static final int main_layout=0x7f06001e;
        public static final int main_top_image=0x7f06001f;
        public static final int main_time=0x7f060020;
        public static final int main_power=0x7f060021;
        public static final int main_date=0x7f060022;
        public static final int main_item1=0x7f060023;
        public static final int main_item2=0x7f060024;
        public static final int main_item3=0x7f060025;
        public static final int main_item4=0x7f060026;
        public static final int main_item5=0x7f060027;
        public static final int main_item6=0x7f060028;
        public static final int set_btn=0x7f060029;
        public static final int main_touch_layout=0x7f06002a;
        public static final int number_item1=0x7f06002b;
        public static final int number_item2=0x7f06002c;
        public static final int number_item3=0x7f06002d;
        public static final int number_item4=0x7f06002e;
        public static final int number_item5=0x7f06002f;
        public static final int number_item6=0x7f060030;
        public static final int number_list=0x7f060031;
        public static final int number_title=0x7f060032;
        public static final int number_num=0x7f060033;
        public static final int number_icon=0x7f060034;
        public static final int call_bg_view=0x7f060035;
        public static final int change_bg_btn=0x7f060036;
        public static final int number_text=0x7f060037;
        public static final int result_text=0x7f060038;
        public static final int one=0x7f060039;
        public static final int two=0x7f06003a;
        public static final int three=0x7f06003b;
        public static final int four=0x7f06003c;
        public static final int five=0x7f06003d;
        public static final int six=0x7f06003e;
        public static final int seven=0x7f06003f;
        public static final int eight=0x7f060040;
        public static final int nine=0x7f060041;
        public static final int query=0x7f060042;
        public static final int zero=0x7f060043;
        public static final int delete=0x7f060044;
        public static final int online=0x7f060045;
        public static final int location_list=0x7f060046;
        public static final int btn_add=0x7f060047;
        public static final int set_item1=0x7f060048;
        public static final int set_content=0x7f060049;
        public static final int set_item2=0x7f06004a;
        public static final int set_item4=0x7f06004b;
        public static final int set_item5=0x7f06004c;
        public static final int set_item6=0x7f06004d;
        public static final int call_contact_name=0x7f06004e;
        public static final int call_contact_location=0x7f06004f;
        public static final int call_time_view=0x7f060050;
        public static final int call_time_minute=0x7f060051;
        public static final int call_time_second=0x7f060052;
    }
    /** 资源引用，布局 */
    public static final class layout {
        /** 关于界面 */
        public static final int about=0x7f030000;
        public static final int android_hide_no=0x7f030001;
        public static final int android_slide=0x7f030002;
        public static final int android_yes_no=0x7f030003;
        public static final int bgmanager=0x7f030004;
        public static final int contact=0x7f030005;
        public static final int contact_item=0x7f030006;
        public static final int file_item_layout=0x7f030007;
        public static final int first=0x7f030008;
        public static final int inptu_location_dialog=0x7f030009;
        public static final int iphone_hide_no=0x7f03000a;
        public static final int iphone_slide=0x7f03000b;
        public static final int iphone_yes_no=0x7f03000c;
        public static final int list_item=0x7f03000d;
        public static final int main=0x7f03000e;
        public static final int main_space_line_h=0x7f03000f;
        public static final int number=0x7f030010;
        public static final int number_list_item=0x7f030011;
        public static final int overlay=0x7f030012;
        public static final int preview=0x7f030013;
        public static final int query=0x7f030014;
        public static final int self=0x7f030015;
        public static final int set=0x7f030016;
        public static final int view_android=0x7f030017;
        public static final int view_iphone=0x7f030018;
        public static final int view_win=0x7f030019;
        public static final int win_hide_no=0x7f03001a;
        public static final int win_slide=0x7f03001b;
        public static final int win_yes_no=0x7f03001c;
    }
    /** 资源引用，字符串 */
    public static final class string {
        /** 程序名称 */
        public static final int app_name=0x7f050000;
        /** 程序简称 */
        public static final int short_name=0x7f050001;
        public static final int about_ver=0x7f050002;
        public static final int about_text1=0x7f050003;
        public static final int about_text2=0x7f050004;
        public static final int about_text3=0x7f050005;
        public static final int about_text4=0x7f050006;
    }
}

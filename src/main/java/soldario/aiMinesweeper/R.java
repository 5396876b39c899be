package soldario.aiMinesweeper;

public final class R {
    public static final class anim {
        public static final int cycle_7=0x7f040000;
        public static final int push_left_in=0x7f040001;
        public static final int push_left_out=0x7f040002;
        public static final int shake=0x7f040003;
    }
    public static final class array {
        public static final int cell_sizes=0x7f0b0000;
        public static final int difficulty = 0x7f0b0001;
    }
    public static final class attr {
        public static final int description=0x7f010006;
        /**  Defines a maximum value for seek bar preference.
         */
        public static final int maxValue=0x7f010003;
        /**  Defines a minimum value for seek bar preference.
         */
        public static final int minValue=0x7f010002;
        public static final int numbers=0x7f010007;
        /** Defines a seek bar step increment.
         */
        public static final int step=0x7f010004;
        /** Defines progress drawable for seek bar view.
         */
        public static final int progressDrawable=0x7f010000;
        /** Defines thumb drawable for seek bar view.
         */
        public static final int thumbDrawable=0x7f010001;
        public static final int title=0x7f010005;
    }
    public static final class color {
        public static final int skin_text_color=0x7f060000;
        public static final int skin_text_description_color=0x7f060001;
    }
    public static final class dimen {
        public static final int about_bottom=0x7f080021;
        public static final int about_left=0x7f080022;
        public static final int about_right=0x7f080020;
        public static final int about_top=0x7f08001f;
        public static final int border_padding=0x7f08003a;
        public static final int button_margin_left=0x7f08003b;
        public static final int button_margin_right=0x7f08003c;
        public static final int checkbox_padding_left=0x7f080038;
        public static final int checkbox_text_size=0x7f080039;
        public static final int custom_game_text=0x7f080008;
        public static final int custom_game_text_margin=0x7f080009;
        public static final int game_indicator_bottom=0x7f08001a;
        public static final int game_indicator_left=0x7f080017;
        public static final int game_indicator_right=0x7f080019;
        public static final int game_indicator_top=0x7f080018;
        public static final int game_mark_bottom=0x7f080012;
        public static final int game_mark_left=0x7f08000f;
        public static final int game_mark_right=0x7f080011;
        public static final int game_mark_top=0x7f080010;
        public static final int game_minefield_bottom=0x7f08001e;
        public static final int game_minefield_left=0x7f08001b;
        public static final int game_minefield_right=0x7f08001d;
        public static final int game_minefield_top=0x7f08001c;
        /** 地雷指示
         */
        public static final int game_mines=0x7f08000b;
        /** 游戏结束对话框 说明文本字体大小
         */
        public static final int game_over_text=0x7f08000d;
        public static final int game_over_text_margin_left=0x7f08000e;
        /** 玩家位置指示
         */
        public static final int game_place=0x7f08000c;
        public static final int game_reset_bottom=0x7f080016;
        public static final int game_reset_left=0x7f080013;
        public static final int game_reset_right=0x7f080015;
        public static final int game_reset_top=0x7f080014;
        /** 计时器
         */
        public static final int game_timer=0x7f08000a;
        public static final int highscore_bottom=0x7f08002a;
        /** 记分牌第一行字体大小
         */
        public static final int highscore_first_line_size=0x7f08002c;
        public static final int highscore_left=0x7f080027;
        public static final int highscore_name_bottom=0x7f080026;
        public static final int highscore_name_left=0x7f080023;
        public static final int highscore_name_right=0x7f080025;
        public static final int highscore_name_top=0x7f080024;
        /** 记分牌填充( Padding )
         */
        public static final int highscore_padding=0x7f08002b;
        /** 记分牌名次行字体大小
         */
        public static final int highscore_place_size=0x7f08002d;
        public static final int highscore_right=0x7f080029;
        /** 记分牌第二行字体大小
         */
        public static final int highscore_second_line_size=0x7f08002e;
        public static final int highscore_top=0x7f080028;
        /** 菜单整体边界( MarginRect )
         */
        public static final int menu_bottom=0x7f080003;
        public static final int menu_left=0x7f080001;
        public static final int menu_right=0x7f080002;
        public static final int menu_top=0x7f080000;
        /** 选择框边界( MarginRect )
         */
        public static final int selector_bottom=0x7f080007;
        public static final int selector_left=0x7f080005;
        public static final int selector_right=0x7f080006;
        public static final int selector_top=0x7f080004;
        public static final int settings_item_margin_bottom=0x7f080036;
        public static final int settings_item_margin_left=0x7f080033;
        public static final int settings_item_margin_right=0x7f080035;
        public static final int settings_item_margin_top=0x7f080034;
        public static final int settings_padding_bottom=0x7f080037;
        /** 游戏设置 ( Game Settings )
         * 标题与( margin-bottom )
         */
        public static final int settings_title_margin_bottom=0x7f080031;
        /** 游戏设置 ( Game Settings )
         * 标题与( margin-left )
         */
        public static final int settings_title_margin_left=0x7f08002f;
        /** 游戏设置 ( Game Settings )
         * 标题与( margin-right )
         */
        public static final int settings_title_margin_right=0x7f080032;
        /** 游戏设置 ( Game Settings )
         * 标题与( margin-top )
         */
        public static final int settings_title_margin_top=0x7f080030;
    }
    public static final class drawable {
        public static final int about_text_color=0x7f0200ac;
        public static final int arrow_down=0x7f020000;
        public static final int arrow_left=0x7f020001;
        public static final int arrow_right=0x7f020002;
        public static final int arrow_up=0x7f020003;
        public static final int background=0x7f020004;
        public static final int background_empty=0x7f020005;
        public static final int background_game=0x7f020006;
        public static final int button_cancel=0x7f020007;
        public static final int button_cancel_focused=0x7f020008;
        public static final int button_cancel_pressed=0x7f020009;
        public static final int button_cancel_selector=0x7f02000a;
        public static final int button_clear=0x7f02000b;
        public static final int button_clear_focused=0x7f02000c;
        public static final int button_clear_pressed=0x7f02000d;
        public static final int button_clear_selector=0x7f02000e;
        public static final int button_hall=0x7f02000f;
        public static final int button_hall_focused=0x7f020010;
        public static final int button_hall_pressed=0x7f020011;
        public static final int button_hall_selector=0x7f020012;
        public static final int button_menu=0x7f020013;
        public static final int button_menu_focused=0x7f020014;
        public static final int button_menu_pressed=0x7f020015;
        public static final int button_menu_selector=0x7f020016;
        public static final int button_no=0x7f020017;
        public static final int button_no_focused=0x7f020018;
        public static final int button_no_pressed=0x7f020019;
        public static final int button_no_selector=0x7f02001a;
        public static final int button_ok=0x7f02001b;
        public static final int button_ok_disable=0x7f02001c;
        public static final int button_ok_focused=0x7f02001d;
        public static final int button_ok_pressed=0x7f02001e;
        public static final int button_ok_selector=0x7f02001f;
        public static final int button_restart=0x7f020020;
        public static final int button_restart_game=0x7f020021;
        public static final int button_restart_game_focused=0x7f020022;
        public static final int button_restart_game_pressed=0x7f020023;
        public static final int button_restart_game_selector=0x7f020024;
        public static final int button_restart_pressed=0x7f020025;
        public static final int button_restart_selector=0x7f020026;
        public static final int button_save=0x7f020027;
        public static final int button_save_focused=0x7f020028;
        public static final int button_save_pressed=0x7f020029;
        public static final int button_save_selector=0x7f02002a;
        public static final int button_www=0x7f02002b;
        public static final int button_www_focused=0x7f02002c;
        public static final int button_www_pressed=0x7f02002d;
        public static final int button_www_selector=0x7f02002e;
        public static final int button_yes=0x7f02002f;
        public static final int button_yes_focused=0x7f020030;
        public static final int button_yes_pressed=0x7f020031;
        public static final int button_yes_selector=0x7f020032;
        public static final int cell_bomb=0x7f020033;
        public static final int cell_bomb_explode=0x7f020034;
        public static final int cell_closed=0x7f020035;
        public static final int cell_cursor=0x7f020036;
        public static final int cell_empty=0x7f020037;
        public static final int cell_marked=0x7f020038;
        public static final int cell_nobomb=0x7f020039;
        public static final int cell_number1=0x7f02003a;
        public static final int cell_number2=0x7f02003b;
        public static final int cell_number3=0x7f02003c;
        public static final int cell_number4=0x7f02003d;
        public static final int cell_number5=0x7f02003e;
        public static final int cell_number6=0x7f02003f;
        public static final int cell_number7=0x7f020040;
        public static final int cell_number8=0x7f020041;
        public static final int check=0x7f020042;
        public static final int check_focused=0x7f020043;
        public static final int check_on=0x7f020044;
        public static final int check_on_focused=0x7f020045;
        public static final int check_selector=0x7f020046;
        public static final int custom_game_text_color=0x7f0200b2;
        public static final int dot=0x7f020047;
        public static final int doubledots=0x7f020048;
        public static final int game_mines_color=0x7f0200b1;
        public static final int game_over_nickname=0x7f0200b6;
        public static final int game_over_text=0x7f0200b5;
        public static final int game_place_color=0x7f0200b0;
        public static final int game_time_color=0x7f0200af;
        public static final int highscore_item_selector=0x7f020049;
        public static final int highscores=0x7f02004a;
        public static final int ic_check_count_down=0x7f02004b;
        public static final int ic_count_down=0x7f02004c;
        public static final int ic_giveup=0x7f02004d;
        public static final int ic_menu_mapmode=0x7f02004e;
        public static final int ic_menu_rotate=0x7f02004f;
        public static final int ic_menu_save=0x7f020050;
        public static final int ic_menu_upload=0x7f020051;
        public static final int ic_music=0x7f020052;
        public static final int ic_skins=0x7f020053;
        public static final int icon=0x7f020054;
        public static final int large_cell_bomb=0x7f020055;
        public static final int large_cell_bomb_explode=0x7f020056;
        public static final int large_cell_closed=0x7f020057;
        public static final int large_cell_cursor=0x7f020058;
        public static final int large_cell_empty=0x7f020059;
        public static final int large_cell_marked=0x7f02005a;
        public static final int large_cell_nobomb=0x7f02005b;
        public static final int large_cell_number1=0x7f02005c;
        public static final int large_cell_number2=0x7f02005d;
        public static final int large_cell_number3=0x7f02005e;
        public static final int large_cell_number4=0x7f02005f;
        public static final int large_cell_number5=0x7f020060;
        public static final int large_cell_number6=0x7f020061;
        public static final int large_cell_number7=0x7f020062;
        public static final int large_cell_number8=0x7f020063;
        public static final int logo=0x7f020064;
        public static final int logo_about=0x7f020065;
        public static final int logo_aicar=0x7f020066;
        public static final int logo_aifinance=0x7f020067;
        public static final int menu_game_selector=0x7f020068;
        public static final int menu_main_selector=0x7f020069;
        public static final int mnu_about=0x7f02006a;
        public static final int mnu_beginner=0x7f02006b;
        public static final int mnu_continue=0x7f02006c;
        public static final int mnu_custom=0x7f02006d;
        public static final int mnu_exit=0x7f02006e;
        public static final int mnu_expert=0x7f02006f;
        public static final int mnu_highscores=0x7f020070;
        public static final int mnu_intermediate=0x7f020071;
        public static final int mnu_main=0x7f020072;
        public static final int mnu_main_over=0x7f020073;
        public static final int mnu_main_pressed=0x7f020074;
        public static final int mnu_newgame=0x7f020075;
        public static final int mnu_rules=0x7f020076;
        public static final int mnu_select=0x7f020077;
        public static final int mnu_select_over=0x7f020078;
        public static final int mnu_select_pressed=0x7f020079;
        public static final int mnu_settings=0x7f02007a;
        public static final int mnu_settings_pressed=0x7f02007b;
        public static final int num0=0x7f02007c;
        public static final int num1=0x7f02007d;
        public static final int num2=0x7f02007e;
        public static final int num3=0x7f02007f;
        public static final int num4=0x7f020080;
        public static final int num5=0x7f020081;
        public static final int num6=0x7f020082;
        public static final int num7=0x7f020083;
        public static final int num8=0x7f020084;
        public static final int num9=0x7f020085;
        public static final int numbers_level_list=0x7f020086;
        public static final int seek_thumb=0x7f020087;
        public static final int seek_thumb_focused=0x7f020088;
        public static final int seek_thumb_pressed=0x7f020089;
        public static final int seekbar_progress_selector=0x7f02008a;
        public static final int seekbar_selector=0x7f02008b;
        public static final int seekbar_thumb_selector=0x7f02008c;
        public static final int sens_background=0x7f02008d;
        public static final int sens_progress=0x7f02008e;
        public static final int settings_text_color=0x7f0200b3;
        public static final int settings_text_description_color=0x7f0200b4;
        public static final int settings_title=0x7f02008f;
        public static final int small_cell_bomb=0x7f020090;
        public static final int small_cell_bomb_explode=0x7f020091;
        public static final int small_cell_closed=0x7f020092;
        public static final int small_cell_cursor=0x7f020093;
        public static final int small_cell_empty=0x7f020094;
        public static final int small_cell_marked=0x7f020095;
        public static final int small_cell_nobomb=0x7f020096;
        public static final int small_cell_number1=0x7f020097;
        public static final int small_cell_number2=0x7f020098;
        public static final int small_cell_number3=0x7f020099;
        public static final int small_cell_number4=0x7f02009a;
        public static final int small_cell_number5=0x7f02009b;
        public static final int small_cell_number6=0x7f02009c;
        public static final int small_cell_number7=0x7f02009d;
        public static final int small_cell_number8=0x7f02009e;
        public static final int switch_bomb=0x7f02009f;
        public static final int switch_bomb_pressed=0x7f0200a0;
        public static final int switch_bomb_selector=0x7f0200a1;
        public static final int switch_flag=0x7f0200a2;
        public static final int switch_flag_highlight=0x7f0200a3;
        public static final int switch_flag_pressed=0x7f0200a4;
        public static final int switch_flag_selector=0x7f0200a5;
        public static final int table_row_name_color=0x7f0200ad;
        public static final int table_row_secondline_color=0x7f0200ae;
        public static final int text_input=0x7f0200a6;
        public static final int text_input_focused=0x7f0200a7;
        public static final int text_input_selected=0x7f0200a8;
        public static final int text_input_selected_focused=0x7f0200a9;
        public static final int text_input_selector=0x7f0200aa;
        public static final int text_spliter=0x7f0200ab;
        public static final int splash_company_portrait = 0x7f0200b7;
        public static final int splash_car_portrait = 0x7f0200b8;
        public static final int splash_finance_portrait = 0x7f0200b9;
        public static final int splash_company_landscale = 0x7f0200ba;
        public static final int splash_car_landscale = 0x7f0200bb;
        public static final int splash_finance_landscale = 0x7f0200bc;
    }
    public static final class id {
        public static final int about_image_view=0x7f0a0003;
        public static final int adview=0x7f0a001e;
        public static final int buttonLeft=0x7f0a002f;
        public static final int buttonRight=0x7f0a0030;
        public static final int button_about=0x7f0a002a;
        public static final int button_beginner=0x7f0a0022;
        public static final int button_custom=0x7f0a0025;
        public static final int button_exit=0x7f0a002b;
        public static final int button_expert=0x7f0a0024;
        public static final int button_highscores=0x7f0a0029;
        public static final int button_intermediate=0x7f0a0023;
        public static final int button_newgame=0x7f0a0026;
        public static final int button_rules=0x7f0a0028;
        public static final int button_settings=0x7f0a0027;
        public static final int buttons=0x7f0a000b;
        public static final int cancel=0x7f0a002e;
        public static final int checkbox=0x7f0a0033;
        public static final int chkAnimation=0x7f0a0041;
        public static final int chkLongpress=0x7f0a0043;
        public static final int chkSound=0x7f0a0044;
        public static final int chkTrackball=0x7f0a0040;
        public static final int chkVibro=0x7f0a0042;
        public static final int custom_columns=0x7f0a0015;
        public static final int custom_columns_title=0x7f0a0014;
        public static final int custom_mines=0x7f0a001b;
        public static final int custom_mines_title=0x7f0a001a;
        public static final int custom_rows=0x7f0a0018;
        public static final int custom_rows_title=0x7f0a0017;
        public static final int description=0x7f0a0035;
        public static final int game_header=0x7f0a000c;
        public static final int game_mark=0x7f0a000d;
        public static final int game_minefield=0x7f0a0012;
        public static final int game_mines=0x7f0a0011;
        public static final int game_place=0x7f0a000f;
        public static final int game_reset=0x7f0a000e;
        public static final int game_time=0x7f0a0010;
        public static final int id_dialog_close=0x7f0a0000;
        public static final int id_dialog_continue=0x7f0a0002;
        public static final int id_dialog_rules=0x7f0a0001;
        public static final int imgHighscores=0x7f0a0050;
        public static final int log_body=0x7f0a001c;
        public static final int menu_count_down=0x7f0a0053;
        public static final int menu_difficulty=0x7f0a0021;
        public static final int menu_give_up=0x7f0a0052;
        public static final int menu_highscores=0x7f0a0056;
        public static final int menu_list=0x7f0a001f;
        public static final int menu_main=0x7f0a0020;
        public static final int menu_music=0x7f0a0057;
        public static final int menu_publish=0x7f0a0055;
        public static final int menu_save=0x7f0a0054;
        public static final int menu_skins=0x7f0a0058;
        public static final int message=0x7f0a0009;
        public static final int nickname=0x7f0a000a;
        public static final int ok=0x7f0a001d;
        public static final int progressbar=0x7f0a0013;
        public static final int root=0x7f0a0049;
        public static final int row_bottom=0x7f0a004c;
        public static final int row_date=0x7f0a004d;
        public static final int row_difficulty=0x7f0a004e;
        public static final int row_nickname=0x7f0a004a;
        public static final int row_place=0x7f0a004b;
        public static final int row_time=0x7f0a004f;
        public static final int rules_body=0x7f0a0031;
        public static final int save=0x7f0a0045;
        public static final int seekCellSize=0x7f0a003f;
        public static final int seekSensivity=0x7f0a003b;
        public static final int settings_list=0x7f0a0037;
        public static final int settings_title=0x7f0a0036;
        public static final int skin_radiobutton=0x7f0a0046;
        public static final int skin_source=0x7f0a0047;
        public static final int sphLogo=0x7f0a0048;
        public static final int spinner=0x7f0a0032;
        public static final int spliterCellSize=0x7f0a003c;
        public static final int spliterSensivity=0x7f0a0038;
        public static final int splitter1=0x7f0a0016;
        public static final int splitter2=0x7f0a0019;
        public static final int table_list = 0x7f0a0051;
        public static final int text = 0x7f0a0008;
        public static final int title=0x7f0a0034;
        public static final int txtCellSize=0x7f0a003d;
        public static final int txtFoot=0x7f0a0007;
        public static final int txtHead=0x7f0a0004;
        public static final int txtSensivity=0x7f0a0039;
        public static final int txtVersion=0x7f0a0006;
        public static final int txtVersionName=0x7f0a0005;
        public static final int username_edit=0x7f0a002d;
        public static final int username_view=0x7f0a002c;
        public static final int value=0x7f0a003a;
        public static final int valueCellSize=0x7f0a003e;
        public static final int game_new = 0x7f0a0059;
        public static final int game_rules = 0x7f0a005a;
        public static final int game_highscore = 0x7f0a005b;
        public static final int game_about = 0x7f0a005c;
        public static final int game_exit = 0x7f0a005d;
        public static final int rules_root = 0x7f0a005e;
        public static final int splash_root = 0x7f0a005f;
        public static final int splash_flipper = 0x7f0a0060;
        public static final int diff_easy = 0x7f0a0061;
        public static final int diff_medium = 0x7f0a0062;
        public static final int diff_expert = 0x7f0a0063;
        public static final int diff_custom = 0x7f0a0064;
        public static final int table_back = 0x7f0a0065;
        public static final int table_clear = 0x7f0a0066;
    }
    public static final class integer {
        public static final int colums_max=0x7f070006;
        public static final int colums_min=0x7f070005;
        public static final int def_columns_count=0x7f070001;
        public static final int def_mines_count=0x7f070002;
        public static final int def_rows_count=0x7f070000;
        public static final int rows_max=0x7f070004;
        public static final int rows_min=0x7f070003;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int continue_game=0x7f030001;
        public static final int dialog_exit=0x7f030002;
        public static final int dialog_game_over=0x7f030003;
        public static final int game=0x7f030004;
        public static final int game_custom=0x7f030005;
        public static final int log_changes=0x7f030006;
        public static final int menu=0x7f030007;
        public static final int menu_difficulty=0x7f030008;
        public static final int menu_main=0x7f030009;
        public static final int part_nickname=0x7f03000a;
        public static final int part_two_buttons=0x7f03000b;
        public static final int rules=0x7f03000c;
        public static final int setting_item=0x7f03000d;
        public static final int settings=0x7f03000e;
        public static final int skin_item=0x7f03000f;
        public static final int splash=0x7f030010;
        public static final int tablerow=0x7f030011;
        public static final int tablescore=0x7f030012;
        public static final int game_selector = 0x7f030013;
    }
    public static final class menu {
        public static final int game=0x7f0d0000;
        public static final int highscore=0x7f0d0001;
        public static final int main=0x7f0d0002;
    }
    public static final class raw {
        public static final int button=0x7f050000;
        public static final int click=0x7f050001;
        public static final int explosion=0x7f050002;
    }
    public static final class string {
        public static final int about_text=0x7f090038;
        public static final int app_company=0x7f090004;
        public static final int app_name=0x7f090003;
        public static final int app_version=0x7f090047;
        public static final int available_skins=0x7f090002;
        public static final int company_url=0x7f09000e;
        public static final int continue_game_msg=0x7f09002d;
        public static final int continue_game_title=0x7f09002c;
        public static final int dlg_about_button_www=0x7f09004e;
        public static final int dlg_about_copyright=0x7f090037;
        public static final int dlg_about_program=0x7f090035;
        public static final int dlg_about_text=0x7f090036;
        public static final int dlg_about_title=0x7f09004d;
        public static final int dlg_about_url=0x7f09000b;
        public static final int dlg_clear_body=0x7f09003f;
        public static final int dlg_clear_title=0x7f09003e;
        public static final int dlg_close_msg=0x7f090031;
        public static final int dlg_close_no=0x7f090049;
        public static final int dlg_close_title=0x7f090030;
        public static final int dlg_close_yes=0x7f090048;
        public static final int dlg_custom_cancel=0x7f09004c;
        public static final int dlg_custom_columns=0x7f090032;
        public static final int dlg_custom_mines=0x7f090034;
        public static final int dlg_custom_ok=0x7f09004b;
        public static final int dlg_custom_rows=0x7f090033;
        public static final int dlg_custom_title=0x7f09004a;
        public static final int dlg_difficulty_title=0x7f090050;
        public static final int dlg_gameover_lose_exit=0x7f090056;
        public static final int dlg_gameover_lose_msg=0x7f090054;
        public static final int dlg_gameover_lose_ok=0x7f090055;
        public static final int dlg_gameover_lose_title=0x7f090053;
        public static final int dlg_gameover_nickname=0x7f09003d;
        public static final int dlg_gameover_nickname_hall=0x7f09005b;
        public static final int dlg_gameover_nickname_menu=0x7f09005a;
        public static final int dlg_gameover_nickname_msg=0x7f090058;
        public static final int dlg_gameover_nickname_restart=0x7f090059;
        public static final int dlg_gameover_nickname_title=0x7f090057;
        public static final int dlg_gameover_win_msg=0x7f09003c;
        public static final int dlg_gameover_win_ok=0x7f090052;
        public static final int dlg_gameover_win_title=0x7f090051;
        public static final int dlg_music=0x7f09002e;
        public static final int dlg_no_music=0x7f09002f;
        public static final int dlg_rules_close=0x7f09004f;
        public static final int dlg_rules_text=0x7f09003a;
        public static final int dlg_rules_title=0x7f090039;
        public static final int dlg_skin=0x7f090027;
        public static final int dlg_skin_default=0x7f090028;
        public static final int dlg_skin_get_from_market=0x7f090029;
        public static final int dlg_skin_get_from_vendor=0x7f09002a;
        public static final int highscore_post_url=0x7f09000d;
        public static final int highscore_url=0x7f09000c;
        public static final int highscores_is_empty=0x7f090015;
        public static final int http_post_network_is_not_available=0x7f090016;
        public static final int http_post_success=0x7f090017;
        public static final int log_changes=0x7f09003b;
        /** 市场定位符
         */
        public static final int market_query=0x7f090012;
        public static final int menu_count_down=0x7f090042;
        public static final int menu_give_up=0x7f090041;
        public static final int menu_music=0x7f090043;
        public static final int menu_next_skin=0x7f090046;
        public static final int menu_previous_skin=0x7f090045;
        public static final int menu_save=0x7f090040;
        public static final int menu_skins=0x7f090044;
        public static final int menu_vibro=0x7f09005e;
        public static final int menu_vibro_off=0x7f09005c;
        public static final int menu_vibro_on=0x7f09005d;
        /** Meta Deffinition
         */
        public static final int meta_data_minversioncode=0x7f090000;
        public static final int meta_data_skin=0x7f090001;
        public static final int player_place_format=0x7f090018;
        public static final int pref_cell_size=0x7f09000a;
        public static final int pref_enable_sound=0x7f090009;
        public static final int pref_enable_trackball=0x7f090006;
        public static final int pref_enable_vibro=0x7f090007;
        public static final int pref_long_press=0x7f090008;
        public static final int pref_sensitivity=0x7f090005;
        public static final int skin_name=0x7f090019;
        public static final int skin_selected=0x7f09002b;
        public static final int skin_url=0x7f09000f;
        public static final int summary_animation=0x7f090026;
        public static final int summary_enable_trackball=0x7f09001b;
        public static final int summary_long_press=0x7f090021;
        public static final int summary_sensitivity=0x7f09001d;
        public static final int summary_sound=0x7f090024;
        public static final int summary_vibro=0x7f090020;
        public static final int title_animation=0x7f090025;
        public static final int title_cell_size=0x7f09001e;
        public static final int title_enable_trackball=0x7f09001a;
        public static final int title_enable_vibro=0x7f09001f;
        public static final int title_long_press=0x7f090022;
        public static final int title_sensitivity=0x7f09001c;
        public static final int title_sound=0x7f090023;
        public static final int uninstall_button_exit=0x7f090011;
        public static final int uninstall_button_market=0x7f090010;
        public static final int uninstall_message_body=0x7f090013;
        public static final int uninstall_message_title=0x7f090014;
    }
    public static final class style {
        public static final int CustomField=0x7f0c0000;
        public static final int GameInficator=0x7f0c0001;
        public static final int DefaultTheme=0x7f0c0002;
        public static final int DefaultThemeDialog=0x7f0c0003;
    }
    public static final class styleable {
        /**
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #NumericTextView_numbers soldario.aiMinesweeper:numbers}</code></td><td></td></tr>
         </table>


         @see #NumericTextView_numbers
         */
        public static final int[] NumericTextView = {
                0x7f010007
        };
        /**
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #SeekBarPreference_maxValue soldario.aiMinesweeper:maxValue}</code></td><td>Defines a maximum value for seek bar preference.</td></tr>
         <tr><td><code>{@link #SeekBarPreference_minValue soldario.aiMinesweeper:minValue}</code></td><td>Defines a minimum value for seek bar preference.</td></tr>
         <tr><td><code>{@link #SeekBarPreference_step soldario.aiMinesweeper:step}</code></td><td>Defines a seek bar step increment.</td></tr>
         </table>
         @see #SeekBarPreference_maxValue
         @see #SeekBarPreference_minValue
         @see #SeekBarPreference_step
         */
        public static final int[] SeekBarPreference = {
                0x7f010002, 0x7f010003, 0x7f010004
        };
        /**
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #SeekBarView_progressDrawable soldario.aiMinesweeper:progressDrawable}</code></td><td>Defines progress drawable for seek bar view.</td></tr>
         <tr><td><code>{@link #SeekBarView_thumbDrawable soldario.aiMinesweeper:thumbDrawable}</code></td><td>Defines thumb drawable for seek bar view.</td></tr>
         </table>
         @see #SeekBarView_progressDrawable
         @see #SeekBarView_thumbDrawable
         */
        public static final int[] SeekBarView = {
                0x7f010000, 0x7f010001
        };
        /**
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #CheckboxTwoLineView_title soldario.aiMinesweeper:title}</code></td><td></td></tr>
         <tr><td><code>{@link #CheckboxTwoLineView_description soldario.aiMinesweeper:description}</code></td><td></td></tr>
         </table>
         @see #CheckboxTwoLineView_title
         @see #CheckboxTwoLineView_description
         */
        public static final int[] CheckboxTwoLineView = {
                0x7f010005, 0x7f010006
        };
        public static final int[] ImageButtonView = {
                0x7f010008, 0x7f010009, 0x7f01000a
        };
        /**
         * <p>This symbol is the offset where the {@link soldario.aiMinesweeper.R.attr#numbers}
         * attribute's value can be found in the {@link #NumericTextView} array.
         */
        public static final int NumericTextView_numbers = 0;
        /**
         * This symbol is the offset where the {@link soldario.aiMinesweeper.R.attr#maxValue}
         * attribute's value can be found in the {@link #SeekBarPreference} array.
         */
        public static final int SeekBarPreference_maxValue = 1;
        /**
         * This symbol is the offset where the {@link soldario.aiMinesweeper.R.attr#minValue}
         * attribute's value can be found in the {@link #SeekBarPreference} array.
         */
        public static final int SeekBarPreference_minValue = 0;
        /**
         * This symbol is the offset where the {@link soldario.aiMinesweeper.R.attr#step}
         * attribute's value can be found in the {@link #SeekBarPreference} array.
         */
        public static final int SeekBarPreference_step = 2;
        /**
         * This symbol is the offset where the {@link soldario.aiMinesweeper.R.attr#progressDrawable}
         * attribute's value can be found in the {@link #SeekBarView} array.
         */
        public static final int SeekBarView_progressDrawable = 0;
        /**
         * This symbol is the offset where the {@link soldario.aiMinesweeper.R.attr#thumbDrawable}
         * attribute's value can be found in the {@link #SeekBarView} array.
         */
        public static final int SeekBarView_thumbDrawable = 1;
        /**
         * This symbol is the offset where the {@link soldario.aiMinesweeper.R.attr#title}
         * attribute's value can be found in the {@link #CheckboxTwoLineView} array.
         */
        public static final int CheckboxTwoLineView_title = 0;
        /**
         * <p>This symbol is the offset where the {@link soldario.aiMinesweeper.R.attr#description}
         * attribute's value can be found in the {@link #CheckboxTwoLineView} array.
         */
        public static final int CheckboxTwoLineView_description = 1;
    }
}

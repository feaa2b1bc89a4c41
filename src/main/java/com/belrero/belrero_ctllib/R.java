package com.belrero.belrero_ctllib;

public final class R {
	public static final class attr {
		public static final int centered=0x7f010000;
		public static final int selectedColor=2130771973;
		public static final int textwidth=2130771975;
		public static final int strokeWidth=2130771974;
		public static final int typeface=2130771977;
		public static final int unselectedColor=2130771978;
		public static final int lineWidth=2130772067;
		public static final int gapWidth=2130772068;
		public static final int fillColor=2130772027;
		public static final int pageColor=2130772028;
		public static final int radius=2130772029;
		public static final int snap=2130772030;
		public static final int strokeColor=2130772031;
		public static final int clipPadding=2130772295;
		public static final int footerColor=2130772296;
		public static final int footerLineHeight=2130772297;
		public static final int footerIndicatorStyle=2130772298;
		public static final int footerIndicatorHeight=2130772299;
		public static final int footerIndicatorUnderlinePadding=2130772300;
		public static final int footerPadding=2130772301;
		public static final int linePosition=2130772302;
		public static final int selectedBold=2130772303;
		public static final int titlePadding=2130772304;
		public static final int topPadding=2130772305;
		public static final int fades=2130772318;
		public static final int fadeDelay=2130772319;
		public static final int fadeLength=2130772320;
		public static final int vpiCirclePageIndicatorStyle=2130772326;
		public static final int vpiIconPageIndicatorStyle=2130772327;
		public static final int vpiLinePageIndicatorStyle=2130772328;
		public static final int vpiTitlePageIndicatorStyle=2130772329;
		public static final int vpiTabPageIndicatorStyle=2130772330;
		public static final int vpiUnderlinePageIndicatorStyle=2130772331;
		public static final int border_thickness=2130772332;
		public static final int border_inside_color=2130772333;
		public static final int border_outside_color=2130772334;
		public static final int mode=2130772137;
		public static final int viewAbove=2130772138;
		public static final int viewBehind=2130772139;
		public static final int behindOffset=2130772140;
		public static final int behindWidth=2130772141;
		public static final int behindScrollScale=2130772142;
		public static final int touchModeAbove=2130772143;
		public static final int touchModeBehind=2130772144;
		public static final int shadowDrawable=2130772145;
		public static final int shadowWidth=2130772146;
		public static final int fadeEnabled=2130772147;
		public static final int fadeDegree=2130772148;
		public static final int selectorEnabled=2130772149;
		public static final int selectorDrawable=2130772150;
		public static final int ptrMode=2130772102;
		public static final int ptrShowIndicator=2130772103;
		public static final int ptrHeaderBackground=2130772099;
		public static final int ptrHeaderTextColor=2130772100;
		public static final int ptrHeaderSubTextColor=2130772101;
		public static final int ptrAdapterViewBackground=2130772098;
		public static final int ptrDrawable=2130772104;
		public static final int ptrOverScroll=2130772105;
	}
	public static final class color {
		public static final int indicator_title=2131558479;
		public static final int line_bg = 2131558483;
		/** Default stroke color */
		public static final int default_circle_indicator_stroke_color = 2131558444;
		/** Default fill color */
		public static final int default_circle_indicator_fill_color = 2131558442;
		/** Default page color */
		public static final int default_circle_indicator_page_color = 2131558443;
		
		/** Default selected color. */
		public static final int default_line_indicator_selected_color = 2131558445;
		/** Default unselected color. */
		public static final int default_line_indicator_unselected_color = 2131558446;

		/** Default selected color. */
		public static final int default_title_indicator_selected_color = 2131558448;
		/** Default text color. */
		public static final int default_title_indicator_text_color = 2131558449;
		/** Default footer color. */
		public static final int default_title_indicator_footer_color = 2131558447;

		public static final int white = 2131558634;

		public static final int default_underline_indicator_selected_color = 2131558450;
		public static final int white_tab_indicator_textselector = 2131558651;
		public static final int vpi__background_holo_dark = 2131558624;
		public static final int vpi__background_holo_light = 2131558625;
		public static final int vpi__bright_foreground_disabled_holo_dark = 2131558626;
		public static final int vpi__bright_foreground_disabled_holo_light = 2131558627;
		public static final int vpi__bright_foreground_holo_dark = 2131558628;
		public static final int vpi__bright_foreground_holo_light = 2131558629;
		public static final int vpi__bright_foreground_inverse_holo_dark = 2131558630;
		public static final int vpi__bright_foreground_inverse_holo_light = 2131558631;
		public static final int vpi__dark_theme = 2131558649;
		public static final int vpi__light_theme = 2131558650;
		public static final int green_tab_indicator_textselector = 2131558645;
		
	}
	public static final class dimen {
		public static final int indicator_corner_radius = 2131230851;
		public static final int indicator_internal_padding = 2131230852;
		public static final int indicator_right_padding = 2131230853;
		public static final int header_footer_internal_padding = 2131230848;
		public static final int header_footer_left_right_padding = 2131230849;
		public static final int header_footer_top_bottom_padding = 2131230850;

		/** Default radius of the circles */
		public static final int default_circle_indicator_radius = 2131230815;
		/** Default stroke width of the circles */
		public static final int default_circle_indicator_stroke_width = 2131230816;
		/** Default line width of the lines */
		public static final int default_line_indicator_line_width = 2131230818;
		/** Default gap between lines */
		public static final int default_line_indicator_gap_width = 2131230817;
		/** Default stroke width */
		public static final int default_line_indicator_stroke_width = 2131230819;
		/** Default clip padding */
		public static final int default_title_indicator_clip_padding = 2131230820;
		/** Default text size */
		public static final int default_title_indicator_text_size = 2131230825;
		public static final int default_title_indicator_title_padding = 2131230826;
		/** Default top padding */
		public static final int default_title_indicator_top_padding = 2131230827;

		/** Default footer line height */
		public static final int default_title_indicator_footer_line_height = 2131230823;
		/** Default footer indicator height */
		public static final int default_title_indicator_footer_indicator_height = 2131230821;
		/** Default footer indicator underline padding */
		public static final int default_title_indicator_footer_indicator_underline_padding = 2131230822;
		/** Default footer padding */
		public static final int default_title_indicator_footer_padding = 2131230824;

		public static final int base_weather_des = 2131230799;

		public static final int base_dialog_msg = 2131230797;
		public static final int base_shadow_width = 2131230798;
	}

	public static final class drawable {
		public static final int ic_launcher=2130838061;
		public static final int kprogresshud_spinner = 2130838264;
		public static final int base_btn_back_f1 = 2130837609;
		public static final int base_btn_back_f2 = 2130837610;
		public static final int base_btn_back_selector = 2130837611;
		public static final int base_memory_white = 2130837640;
		public static final int base_ic_pager_index_f1 = 2130837632;
		public static final int base_ic_pager_index_f2 = 2130837633;
		public static final int base_close_btn = 2130837625;
		public static final int iv_map_set= 2130838215;
		public static final int base_btn_style_alert_dialog_button = 2130837616;
		public static final int base_btn_style_alert_dialog_cancel = 2130837619;
		public static final int base_btn_style_alert_dialog_special_pressed= 2130837622;
		public static final int base_btn_style_alert_dialog_cancel_normal= 2130837620;

		public static final int base_btn_blue_selector = 2130837614;
		public static final int base_green_tab_indicator = 2130837628;
		public static final int white_tab_indicator = 2130839038;
		public static final int white_tab_indicator_focused = 2130839039;
		public static final int white_tab_indicator_selected = 2130839040;
		public static final int white_tab_indicator_selected_pressed = 2130839042;

		public static final int white_tab_indicator_unselected = 2130839043;
		public static final int white_tab_indicator_unselected_pressed = 2130839045;

		public static final int custom_tab_indicator_selected_focused_green= 2130837825;

		public static final int custom_tab_indicator_selected_green = 2130837826;

		public static final int custom_tab_indicator_selected_pressed_green= 2130837827;

		public static final int custom_tab_indicator_unselected_focused_green = 2130837828;

		public static final int custom_tab_indicator_unselected_green= 2130837829;

		public static final int custom_tab_indicator_unselected_pressed_green = 2130837830;

		public static final int base_nodata = 2130837641;
		public static final int base_default_ptr_drawable = 2130837626;
		public static final int base_sliding_shadow = 2130837645;
		public static final int base_sliding_shadowright = 2130837646;
		public static final int base_fav_selector = 2130837627;
		public static final int base_ic_fav_gray = 2130837631;
		public static final int base_ic_refresh_f1 = 2130837634;
		public static final int base_ic_refresh_f2 = 2130837635;
		public static final int base_bg_top = 2130837606;
		public static final int base_bg_uroadimge = 2130837607;
		public static final int base_ic_fav_f1 = 2130837629;
		public static final int base_refresh_selector = 2130837643;
		public static final int base_ic_fav_f2 = 2130837630;
		public static final int custom_tab_indicator_divider = 2130837823;
		public static final int custom_tab_indicator_focused_green = 2130837824;

		public static final int arrow = 2130837599;
		public static final int base_loading = 2130837637;
		public static final int base_loading1 = 2130837638;
		public static final int base_arrow_down = 2130837604;
		public static final int base_arrow_up = 2130837605;

		public static final int base_reload = 2130837644;

		public static final int white_tab_indicator_unselected_focused = 2130839044;
		public static final int white_tab_indicator_selected_focused = 2130839041;

		public static final int shape_dialog_bg = 2130838738;
		public static final int base_iosdialog = 2130837636;
		public static final int base_btn_style_alert_dialog_special_normal = 2130837621;
		public static final int btn_dialog_f1 = 2130837709;
		public static final int base_btn_style_alert_dialog_background = 2130837615;
		public static final int base_btn_style_alert_dialog_button_normal = 2130837617;
		public static final int base_btn_style_alert_dialog_button_pressed= 2130837618;
		public static final int base_btn_blue_f1 = 2130837612;
		public static final int base_cctv_nodata = 2130837623;
		public static final int base_cctvdialog_bg = 2130837624;
		public static final int base_memory_bg = 2130837639;
		public static final int ic_launcher_notification = 2130838063;
		public static final int ic_launcher_cst = 2130838062;

		public static final int btn_dialog_f2 = 2130837710;
		public static final int base_btn_blue_f2 = 2130837613;
		public static final int progressloadingbg = 2130838374;
		public static final int delete_selector = 2130837882;
		public static final int img_no_cctv = 2130838140;
		public static final int title_back1 = 2130838780;
		public static final int title_back2 = 2130838781;

		public static final int n00 = 2130838312;
		public static final int n01 = 2130838313;
		public static final int n02 = 2130838314;
		public static final int n03 = 2130838315;
		public static final int n04 = 2130838316;
		public static final int n05 = 2130838317;
		public static final int n06 = 2130838318;
		public static final int n07 = 2130838319;
		public static final int n08 = 2130838320;
		public static final int n09 = 2130838321;
		public static final int n10 = 2130838322;
		public static final int n11 = 2130838323;
		public static final int n12 = 2130838324;
		public static final int n13 = 2130838325;
		public static final int n14 = 2130838326;
		public static final int n15 = 2130838327;
		public static final int n16 = 2130838328;
		public static final int n17 = 2130838329;
		public static final int n18 = 2130838330;
		public static final int n19 = 2130838331;
		public static final int n20 = 2130838332;
		public static final int n21 = 2130838333;
		public static final int n22 = 2130838334;
		public static final int n23 = 2130838335;
		public static final int n24 = 2130838336;
		public static final int n25 = 2130838337;
		public static final int n26 = 2130838338;
		public static final int n27 = 2130838339;
		public static final int n28 = 2130838340;
		public static final int n29 = 2130838341;
		public static final int n30 = 2130838343;
		public static final int n31 = 2130838344;

		public static final int d00 = 2130837831;
		public static final int d01 = 2130837832;
		public static final int d02 = 2130837833;
		public static final int d03 = 2130837834;
		public static final int d04 = 2130837835;
		public static final int d05 = 2130837836;
		public static final int d06 = 2130837837;
		public static final int d07 = 2130837838;
		public static final int d08 = 2130837839;
		public static final int d09 = 2130837840;
		public static final int d10 = 2130837841;
		public static final int d11 = 2130837842;
		public static final int d12 = 2130837843;
		public static final int d13 = 2130837844;
		public static final int d14 = 2130837845;
		public static final int d15 = 2130837846;
		public static final int d16 = 2130837847;
		public static final int d17 = 2130837848;
		public static final int d18 = 2130837849;
		public static final int d19 = 2130837850;
		public static final int d20 = 2130837851;
		public static final int d21 = 2130837852;
		public static final int d22 = 2130837853;
		public static final int d23 = 2130837854;
		public static final int d24 = 2130837855;
		public static final int d25 = 2130837856;
		public static final int d26 = 2130837857;
		public static final int d27 = 2130837858;
		public static final int d28 = 2130837859;
		public static final int d29 = 2130837860;
		public static final int d30 = 2130837861;
		public static final int d31 = 2130837862;

		public static final int n3 = 2130838342;
		public static final int n4 = 2130838345;
		public static final int n5 = 2130838346;
		public static final int n6 = 2130838347;
		public static final int n7 = 2130838348;
		public static final int n8 = 2130838349;
		public static final int n9 = 2130838350;

		public static final int vpi__tab_indicator = 2130839022;
		public static final int vpi__tab_selected_focused_holo = 2130839023;
		public static final int vpi__tab_selected_holo = 2130839024;
		public static final int vpi__tab_selected_pressed_holo = 2130839025;
		public static final int vpi__tab_unselected_focused_holo = 2130839026;
		public static final int vpi__tab_unselected_holo = 2130839027;
		public static final int vpi__tab_unselected_pressed_holo = 2130839028;

		public static final int search_clear_normal = 2130838732;
		public static final int search_clear_pressed = 2130838733;
		public static final int iv_map_list = 2130838213;
		public static final int iv_teles = 2130838246;

	}
	public static final class string {
		public static final int app_name=2131165578;
		public static final int TTS_Id=2131165516;
		public static final int qqshare_Id=2131165775;
		public static final int weixinshare_Id=2131165952;
	}
	public static final class bool {
		public static final int default_circle_indicator_centered  = 2131361799;
		public static final int default_circle_indicator_snap  = 2131361800;
		public static final int default_line_indicator_centered  = 2131361801;
		public static final int default_title_indicator_selected_bold  = 2131361802;
		public static final int default_underline_indicator_fades  = 2131361803;
	}
	public static final class integer {
		public static final int default_circle_indicator_orientation = 2131427333;
		public static final int default_title_indicator_footer_indicator_style = 2131427334;
		public static final int default_title_indicator_line_position = 2131427335;
		public static final int default_underline_indicator_fade_delay = 2131427336;
		public static final int default_underline_indicator_fade_length= 2131427337;
	}
	public static final class styleable {
		public static final int[] CirclePageIndicator={ 16842948, 16842964, 2130771968, 2130771974,
				2130772027, 2130772028, 2130772029, 2130772030, 2130772031 };
		public static final int CirclePageIndicator_android_background=1;
		public static final int CirclePageIndicator_android_orientation=0;
		public static final int CirclePageIndicator_centered=2;
		public static final int CirclePageIndicator_fillColor=4;
		public static final int CirclePageIndicator_pageColor=5;
		public static final int CirclePageIndicator_radius=6;
		public static final int CirclePageIndicator_snap=7;
		public static final int CirclePageIndicator_strokeColor=8;
		public static final int CirclePageIndicator_strokeWidth=3;
		public static final int[] LinePageIndicator={ 16842964, 2130771968, 2130771973, 2130771974,
				2130771978, 2130772067, 2130772068 };
		public static final int LinePageIndicator_android_background=0;
		public static final int LinePageIndicator_centered=1;
		public static final int LinePageIndicator_gapWidth=6;
		public static final int LinePageIndicator_lineWidth=5;
		public static final int LinePageIndicator_selectedColor=2;
		public static final int LinePageIndicator_strokeWidth=3;
		public static final int LinePageIndicator_unselectedColor=4;
		public static final int[] PullToRefresh={ 2130772098, 2130772099, 2130772100, 2130772101,
				2130772102, 2130772103, 2130772104, 2130772105 };
		public static final int PullToRefresh_ptrAdapterViewBackground=0;
		public static final int PullToRefresh_ptrDrawable=6;
		public static final int PullToRefresh_ptrHeaderBackground=1;
		public static final int PullToRefresh_ptrHeaderSubTextColor=3;
		public static final int PullToRefresh_ptrHeaderTextColor=2;
		public static final int PullToRefresh_ptrMode=4;
		public static final int PullToRefresh_ptrOverScroll=7;
		public static final int PullToRefresh_ptrShowIndicator=5;
		public static final int[] SlidingMenu={ 2130771972, 2130772137, 2130772138,
				2130772139, 2130772140, 2130772141, 2130772142, 2130772143, 2130772144, 2130772145, 2130772146,
				2130772147, 2130772148, 2130772149, 2130772150 };
		public static final int SlidingMenu_behindOffset=4;
		public static final int SlidingMenu_behindScrollScale=6;
		public static final int SlidingMenu_behindWidth=5;
		public static final int SlidingMenu_fadeDegree=12;
		public static final int SlidingMenu_fadeEnabled=11;
		public static final int SlidingMenu_mode=1;
		public static final int SlidingMenu_selectorDrawable=14;
		public static final int SlidingMenu_selectorEnabled=13;
		public static final int SlidingMenu_shadowDrawable=9;
		public static final int SlidingMenu_shadowWidth=10;
		public static final int SlidingMenu_touchModeAbove=7;
		public static final int SlidingMenu_touchModeBehind=8;
		public static final int SlidingMenu_viewAbove=2;
		public static final int SlidingMenu_viewBehind=3;
		public static final int[] TitlePageIndicator={ 16842901, 16842904, 16842964,
				2130771973, 2130772295, 2130772296, 2130772297, 2130772298, 2130772299, 2130772300, 2130772301,
				2130772302, 2130772303, 2130772304, 2130772305 };
		public static final int TitlePageIndicator_android_background=2;
		public static final int TitlePageIndicator_android_textColor=1;
		public static final int TitlePageIndicator_android_textSize=0;
		public static final int TitlePageIndicator_clipPadding=4;
		public static final int TitlePageIndicator_footerColor=5;
		public static final int TitlePageIndicator_footerIndicatorHeight=8;
		public static final int TitlePageIndicator_footerIndicatorStyle=7;
		public static final int TitlePageIndicator_footerIndicatorUnderlinePadding=9;
		public static final int TitlePageIndicator_footerLineHeight=6;
		public static final int TitlePageIndicator_footerPadding=10;
		public static final int TitlePageIndicator_linePosition=11;
		public static final int TitlePageIndicator_selectedBold=12;
		public static final int TitlePageIndicator_selectedColor=3;
		public static final int TitlePageIndicator_titlePadding=13;
		public static final int TitlePageIndicator_topPadding=14;
		public static final int[] UnderlinePageIndicator={ 16842964, 2130771973, 2130772318, 2130772319,
				2130772320 };
		public static final int UnderlinePageIndicator_android_background=0;
		public static final int UnderlinePageIndicator_fadeDelay=3;
		public static final int UnderlinePageIndicator_fadeLength=4;
		public static final int UnderlinePageIndicator_fades=2;
		public static final int UnderlinePageIndicator_selectedColor=1;
		public static final int[] ViewPagerIndicator={ 2130772326, 2130772327, 2130772328,
				2130772329, 2130772330, 2130772331 };
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle=0;
		public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle=1;
		public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle=2;
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle=4;
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle=3;
		public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle=5;
		public static final int[] roundedimageview={ 2130772332, 2130772333, 2130772334 };
		public static final int roundedimageview_border_inside_color=1;
		
		
		public static final int roundedimageview_border_outside_color=2;
		public static final int roundedimageview_border_thickness=0;
	}

	public static final class style {

		public static final int TextAppearance_TabPageIndicator=2131296507;
		public static final int Theme_PageIndicatorDefaults=2131296525;
		public static final int Widget=2131296537;
		public static final int Widget_IconPageIndicator=2131296611;
		public static final int Widget_TabPageIndicator=2131296612;
		
		public static final int baseCustomDialog=2131296615;
		
		public static final int fullscreenDialog=2131296634;
		public static final int base_cctvdialog_style=2131296620;
		
		public static final int base_popup_animation=2131296621;
		public static final int base_weather_text=2131296622;

		public static final int WhiteTabPageIndicator=2131296536;
		public static final int StyledIndicators_green=2131296459;

		public static final int GreenTabPageIndicator=2131296438;
		public static final int base_AnimBottom=2131296617;
		public static final int base_Title=2131296618;

		public static final int baseCustomDialogNobg=2131296616;
		public static final int loading_dialog=2131296638;
    }
	public static final class layout {
		public static final int base_main_activity_copy1=2130903243;
		public static final int base_main_activity_copy3=2130903244;
		public static final int base_main_activity_copy4=2130903245;
		public static final int base_main_activity=2130903241;
		public static final int base_main_activity_copy=2130903242;
		public static final int base_memory=2130903246;
		
		public static final int base_textview=2130903259;
		public static final int base_dialog_tip=2130903229;
		public static final int base_fragment_layout=2130903230;
		
		public static final int base_pulltorefresh_header=2130903256;
		public static final int base_pulltorefresh_footer=2130903255;
		public static final int base_cctvfragment_layout=2130903228;
		public static final int base_gridview_layout=2130903232;
		public static final int base_slidingmenu_layout=2130903257;
		public static final int base_slidingmenu_rightlayout=2130903258;

		public static final int title_layout=2130903566;
		public static final int title_layout_copy=2130903567;
		public static final int base_update_notification_layout=2130903260;
		public static final int base_loading_layout=2130903239;
		public static final int base_loadfailed_layout=2130903238;
		public static final int base_loadnodata_layout=2130903240;
		public static final int dialog_base_update=2130903302;
		

		public static final int title_layout_copy1=2130903568;
		public static final int title_layout_copy3=2130903569;
		public static final int title_layout_copy4=2130903570;
		public static final int dialog_base1=2130903298;
		public static final int dialog_base2=2130903299;
		public static final int dialog_base3=2130903300;

		public static final int base_button=2130903226;
		public static final int base_cctv_dialog=2130903227;
		public static final int base_framelayout=2130903231;
		public static final int base_imageview=2130903233;
		public static final int loading_dialog=2130903411;
		public static final int cusprogressdialoglayout=2130903272;
		public static final int base_iosdialog = 2130903234;

		public static final int base_listview=2130903237;
		public static final int base_pop_cctv_showimage=2130903249;
		public static final int base_pop_cctv_showimage_1=2130903250;
		public static final int base_popuwindow_halfscreen=2130903251;
		public static final int base_pulltogridview=2130903252;
		public static final int base_pulltolistview=2130903253;
		public static final int base_weather_layout=2130903261;
		public static final int base_webview=2130903262;
		public static final int base_newpulltorefreshlistview = 2130903247;

		public static final int view_item_cctv = 2130903596;
		public static final int view_pinned_listview = 2130903597;


	}
	public static final class anim {
		public static final int base_dialog_enter=2130968590;
	    
		public static final int base_dialog_exit=2130968591;
	    
		public static final int base_fade_in=2130968592;
	    
		public static final int base_fade_out=2130968593;
		public static final int base_pop_hide=2130968594;
		public static final int base_pop_show=2130968595;
		public static final int base_push_bottom_in=2130968596;
		public static final int base_push_bottom_out=2130968597;
		public static final int base_push_left_in=2130968598;
		public static final int base_push_left_out=2130968599;
		public static final int base_push_right_in=2130968600;
		public static final int base_push_right_out=2130968601;

		public static final int base_slide_in_from_bottom=2130968602;
		

		public static final int base_slide_in_from_top=2130968603;
		

		public static final int base_slide_out_to_bottom=2130968604;
		

		public static final int base_slide_out_to_top=2130968605;
		public static final int loading_animation = 2130968615;
	}

	public static final class id {
		public static final int auto_focus = 2131623940;
		public static final int base_content = 2131625168;
		public static final int base_frame = 2131625169;
		public static final int base_ivloadingfail = 2131625185;
		public static final int base_ld_container = 2131625194;
		public static final int base_lf_container = 2131625195;
		public static final int base_ln_container = 2131625196;
		public static final int base_loadprogressBar = 2131625188;
		public static final int base_main_relative = 2131625192;
		public static final int base_pager = 2131625155;
		public static final int base_slidingmenu_content = 2131625226;
		public static final int base_slidingmenu_rightcontent = 2131625227;
		public static final int base_titlelayout = 2131626039;
		public static final int base_tvcctvdialogTitle = 2131625154;
		public static final int base_txt_neterr = 2131625186;
		public static final int base_view_load_fail = 2131625184;
		public static final int base_view_load_nodata = 2131625190;
		public static final int base_viewloading = 2131625187;
		public static final int both = 2131624067;
		public static final int bottom = 2131624042;
		public static final int btnBaseBaoliao = 2131625191;
		public static final int btnBaseLeft = 2131625012;
		public static final int btnBaseRight = 2131626041;
		public static final int btnButton1 = 2131625293;
		public static final int btnButton2 = 2131625294;
		public static final int btnCancel = 2131625295;
		public static final int btnItem = 2131625153;
		public static final int btnLeft = 2131625291;
		public static final int btnRefresh = 2131625161;
		public static final int btnRight = 2131625292;
		public static final int btnSure = 2131625167;
		public static final int btn_cancel = 2131625214;
		public static final int cImageView1 = 2131625162;
		public static final int decode = 2131623941;
		public static final int decode_failed = 2131623942;
		public static final int decode_succeeded = 2131623943;
		public static final int dialog_view = 2131625699;
		public static final int disabled = 2131624068;
		public static final int encode_failed = 2131623944;
		public static final int encode_succeeded = 2131623945;
		public static final int f_logo = 2131625208;
		public static final int f_memory_avail = 2131625198;
		public static final int f_memory_cpuUsage = 2131625202;
		public static final int f_memory_low = 2131625199;
		public static final int f_memory_memSize = 2131625200;
		public static final int f_memory_pid = 2131625201;
		public static final int f_memory_processName = 2131625203;
		public static final int f_memory_total = 2131625197;
		public static final int fullscreen = 2131624076;
		public static final int gridview = 2131623947;
		public static final int gvList = 2131625171;
		public static final int head_contentLayout = 2131625221;
		public static final int id_tv_loadingmsg = 2131625177;
		public static final int image = 2131624097;
		public static final int imageView4 = 2131625166;
		public static final int img = 2131625700;
		public static final int imgDelete = 2131625163;
		public static final int imgNodata = 2131625172;
		public static final int imgSplot1 = 2131625158;
		public static final int imgSplot2 = 2131625159;
		public static final int imgSplot3 = 2131625160;
		public static final int imgView = 2131625210;
		public static final int ivPic = 2131624833;
		public static final int iv_rttitle = 2131626045;
		public static final int ivloading = 2131625262;
		public static final int launch_product_query = 2131623950;
		public static final int left = 2131624052;
		public static final int listview = 2131624210;
		public static final int llLoadMore = 2131625173;
		public static final int llSplot = 2131625157;
		public static final int ll_BaseRight = 2131626044;
		public static final int ll_btnBaseRight = 2131626042;
		public static final int llbg = 2131625175;
		public static final int loadingImageView = 2131625176;
		public static final int lvHP = 2131625213;
		public static final int lvRoad = 2131625183;
		public static final int margin = 2131624077;
		public static final int monospace = 2131624021;
		public static final int name = 2131625228;
		public static final int network_lastSecondUsage = 2131625205;
		public static final int network_limit_bandwidth = 2131625206;
		public static final int network_usage = 2131625204;
		public static final int network_wakeuptime = 2131625207;
		public static final int none = 2131624029;
		public static final int normal = 2131624022;
		public static final int pbLoading = 2131625219;
		public static final int pbMoreLoading = 2131625174;
		public static final int pop_layout = 2131625212;
		public static final int prlvbase = 2131625215;
		public static final int progressbar = 2131625230;
		public static final int pullDownFromTop = 2131624069;
		public static final int pullUpFromBottom = 2131624070;
		public static final int pull_to_img = 2131625222;
		public static final int pull_to_refresh_progress = 2131625223;
		public static final int pull_to_refresh_sub_text = 2131625225;
		public static final int pull_to_refresh_text = 2131625224;
		public static final int quit = 2131623953;
		public static final int restart_preview = 2131624011;
		public static final int return_scan_result = 2131624012;
		public static final int right = 2131624053;
		public static final int rlBackground = 2131625170;
		public static final int rldialog = 2131625261;
		public static final int sans = 2131624023;
		public static final int scrollview = 2131624013;
		public static final int search_book_contents_failed = 2131624014;
		public static final int search_book_contents_succeeded = 2131624015;
		public static final int selected_view = 2131624016;
		public static final int serif = 2131624024;
		public static final int swipe_container = 2131625209;
		public static final int tbFav = 2131625156;
		public static final int tipTextView = 2131625701;
		public static final int top = 2131624055;
		public static final int topLayout = 2131625218;
		public static final int toplayout = 2131625193;
		public static final int triangle = 2131624085;
		public static final int tvBaseTitle = 2131626040;
		public static final int tvCity = 2131625232;
		public static final int tvLoadMsg = 2131625220;
		public static final int tvRoadName = 2131625211;
		public static final int tvSnapDescrition = 2131625164;
		public static final int tvTemplate = 2131625234;
		public static final int tvTip = 2131625165;
		public static final int tvTitle = 2131624539;
		public static final int tvWeather = 2131625233;
		public static final int tv_progress = 2131625229;
		public static final int tv_rttitle = 2131626046;
		public static final int tv_wendu = 2131626043;
		public static final int tvshowtxt = 2131625263;
		public static final int uiv_weather_icon = 2131625231;
		public static final int underline = 2131624086;
		public static final int belreroImageview = 2131626131;
		public static final int webtrafficnews = 2131625076;
		public static final int webview = 2131624020;
	}


}

package org.zaltador.guitest;

public final class R {
    public static final class anim {
        public static final int bjmgf_sdk_animation_fadein_splash=2130968576;
        public static final int bjmgf_sdk_animation_fadeout_splash=2130968577;
    }
    public static final class color {
        public static final int bjm_bg_color=2131230720;
        public static final int bjm_contents_text=2131230721;
        public static final int bjm_encode_view=2131230722;
        public static final int bjm_grgray=2131230746;
        public static final int bjm_header=2131230745;
        public static final int bjm_help_button_view=2131230723;
        public static final int bjm_help_view=2131230724;
        public static final int bjm_possible_result_points=2131230725;
        public static final int bjm_result_image_border=2131230726;
        public static final int bjm_result_minor_text=2131230727;
        public static final int bjm_result_points=2131230728;
        public static final int bjm_result_text=2131230729;
        public static final int bjm_result_view=2131230730;
        public static final int bjm_sbc_header_text=2131230731;
        public static final int bjm_sbc_header_view=2131230732;
        public static final int bjm_sbc_layout_view=2131230734;
        public static final int bjm_sbc_list_item=2131230733;
        public static final int bjm_sbc_page_number_text=2131230735;
        public static final int bjm_sbc_snippet_text=2131230736;
        public static final int bjm_share_text=2131230737;
        public static final int bjm_share_view=2131230738;
        public static final int bjm_status_text=2131230740;
        public static final int bjm_status_view=2131230739;
        public static final int bjm_title_black=2131230749;
        public static final int bjm_title_blue=2131230747;
        public static final int bjm_title_gray=2131230748;
        public static final int bjm_transparent=2131230741;
        public static final int bjm_viewfinder_frame=2131230742;
        public static final int bjm_viewfinder_laser=2131230743;
        public static final int bjm_viewfinder_mask=2131230744;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=2131099648;
        public static final int activity_vertical_margin=2131099649;
        public static final int bjm_activity_horizontal_margin=2131099650;
        public static final int bjm_activity_vertical_margin=2131099651;
    }
    public static final class drawable {
        public static final int bjm_fill_blank_bottom=2130837504;
        public static final int bjm_fill_blank_left=2130837505;
        public static final int bjm_fill_blank_right=2130837506;
        public static final int bjm_fill_blank_top=2130837507;
        public static final int bjm_gui_btn_normal_bg=2130837508;
        public static final int bjm_gui_btn_pressed_bg=2130837509;
        public static final int bjm_gui_button_selector=2130837510;
        public static final int bjm_qrcode_back=2130837511;
        public static final int bjm_qrcode_scan_line=2130837512;
        public static final int icon=2130837513;
        public static final int no_photo=2130837514;
    }
    public static final class id {
        public static final int bjm_auto_focus=2131296256;
        public static final int bjm_decode=2131296257;
        public static final int bjm_decode_failed=2131296258;
        public static final int bjm_decode_succeeded=2131296259;
        public static final int bjm_dialog_buttons_layout=2131296276;
        public static final int bjm_dialog_content=2131296282;
        public static final int bjm_dialog_content_layout=2131296281;
        public static final int bjm_dialog_divider=2131296275;
        public static final int bjm_dialog_negative_btn=2131296278;
        public static final int bjm_dialog_negative_btn_layout=2131296277;
        public static final int bjm_dialog_positive_btn=2131296280;
        public static final int bjm_dialog_positive_btn_layout=2131296279;
        public static final int bjm_dialog_title=2131296274;
        public static final int bjm_encode_failed=2131296260;
        public static final int bjm_encode_succeeded=2131296261;
        public static final int bjm_gallery_cancel=2131296271;
        public static final int bjm_gallery_ok=2131296270;
        public static final int bjm_gallery_text=2131296273;
        public static final int bjm_gallery_text_title=2131296268;
        public static final int bjm_gallery_top=2131296269;
        public static final int bjm_launch_product_query=2131296262;
        public static final int bjm_preview_view=2131296284;
        public static final int bjm_progress_message=2131296283;
        public static final int bjm_qr_back=2131296286;
        public static final int bjm_quit=2131296263;
        public static final int bjm_restart_preview=2131296264;
        public static final int bjm_return_scan_result=2131296265;
        public static final int bjm_search_book_contents_failed=2131296266;
        public static final int bjm_search_book_contents_succeeded=2131296267;
        public static final int bjm_viewfinder_view=2131296285;
        public static final int cancleBtn=2131296290;
        public static final int clipImageLayout=2131296287;
        public static final int layout=2131296288;
        public static final int okBtn=2131296289;
        public static final int viewer=2131296272;
    }
    public static final class layout {
        public static final int bjm_gallery=2130903040;
        public static final int bjm_gui_dialog=2130903041;
        public static final int bjm_gui_progressbar=2130903042;
        public static final int bjm_scan_activity_capture=2130903043;
        public static final int crop_image_layout=2130903044;
        public static final int main=2130903045;
    }
    public static final class raw {
        public static final int qrcode_beep=2131034112;
        public static final int realm_properties=2131034113;
    }
    public static final class string {
        public static final int bjm_bjmgui_btn_cancel=2131165208;
        public static final int bjm_bjmgui_btn_ok=2131165207;
        public static final int bjm_zaltador_hwy_QR_scan=2131165187;
        public static final int bjm_zaltador_hwy_camera_null=2131165189;
        public static final int bjm_zaltador_hwy_cancel=2131165191;
        public static final int bjm_zaltador_hwy_ok=2131165190;
        public static final int bjm_zaltador_hwy_scan_text=2131165186;
        public static final int bjm_zaltador_hwy_tip=2131165188;
        public static final int bjm_zaltador_sdk_power_allow=2131165192;
        public static final int bjm_zaltador_sdk_power_allow_close=2131165193;
        public static final int bjm_zaltador_sdk_power_allow_get_pressmion=2131165194;
        public static final int bjm_zaltador_sdk_power_toast_allow=2131165195;
        public static final int bjm_zaltador_sdk_power_toast_allow_quit=2131165196;
        public static final int bjm_zaltador_sdk_power_toast_allow_setting=2131165197;
        public static final int bjm_zaltador_sdk_power_toast_floatview_tip=2131165198;
        public static final int bjm_cancel=2131165202;
        public static final int bjm_choose_browser=2131165206;
        public static final int bjm_force_update=2131165199;
        public static final int bjm_gui_loading_string_name=2131165210;
        public static final int bjm_gui_open_page_string_name=2131165211;
        public static final int bjm_no=2131165204;
        public static final int bjm_normal_update=2131165200;
        public static final int bjm_ok=2131165201;
        public static final int bjm_splash_duration_time=2131165209;
        public static final int bjm_update_message=2131165205;
        public static final int bjm_yes=2131165203;
        public static final int clipimage_btn_cancel=2131165185;
        public static final int clipimage_btn_ok=2131165184;
    }
}

package com.jalvetra.app;

public final class R {
   private R() {}

   public static final class color {
      public static int accent_blue = 2131034137;
      public static int admin_bg = 2131034140;
      public static int admin_card_bg = 2131034141;
      public static int admin_text = 2131034142;
      public static int admin_text_secondary = 2131034143;
      public static int bg_color = 2131034150;
      public static int bottom_nav_color = 2131034151;
      public static int card_surface = 2131034162;
      public static int count_btn_yellow = 2131034167;
      public static int count_btn_yellow_dark = 2131034168;
      public static int grass_deep = 2131034215;
      public static int grass_mist = 2131034216;
      public static int gray_border = 2131034217;
      public static int ic_launcher_background = 2131034220;
      public static int orange_light = 2131034874;
      public static int primary = 2131034875;
      public static int primary_dark = 2131034876;
      public static int primary_light = 2131034879;
      public static int text_input_stroke = 2131034898;
      public static int text_primary = 2131034899;
      public static int text_secondary = 2131034900;
      public static int today_busy = 2131034901;
      public static int today_free = 2131034902;
      public static int today_unknown = 2131034903;
      public static int white = 2131034906;

      private color() {}
   }

   public static final class drawable {
      public static int bg_avatar_circle = 2131165305;
      public static int bg_button_primary = 2131165306;
      public static int bg_button_red = 2131165307;
      public static int bg_card_grass = 2131165308;
      public static int bg_chat_input = 2131165309;
      public static int bg_grass_header = 2131165310;
      public static int charwa = 2131165319;
      public static int charwadashlogo = 2131165320;
      public static int chat_bubble_other = 2131165321;
      public static int chat_bubble_self = 2131165322;
      public static int ic_cage = 2131165329;
      public static int ic_camel = 2131165336;
      public static int ic_chevron_right = 2131165337;
      public static int ic_cow = 2131165340;
      public static int ic_empty_box = 2131165341;
      public static int ic_goat = 2131165342;
      public static int ic_heart_filled = 2131165343;
      public static int ic_heart_outline = 2131165344;
      public static int ic_horse = 2131165345;
      public static int ic_nav_camel = 2131165354;
      public static int ic_nav_chat = 2131165355;
      public static int ic_nav_cow = 2131165356;
      public static int ic_nav_donkey = 2131165357;
      public static int ic_nav_goat = 2131165358;
      public static int ic_nav_home = 2131165359;
      public static int ic_nav_my = 2131165360;
      public static int ic_nav_publish = 2131165361;
      public static int ic_nav_sheep = 2131165362;
      public static int ic_placeholder = 2131165363;
      public static int ic_plus_white = 2131165364;
      public static int ic_sheep = 2131165366;
      public static int kepterdashlogo = 2131165367;
      public static int logo = 2131165368;
      public static int nav_spacer = 2131165427;

      private drawable() {}
   }

   public static final class id {
      public static int actv_city = 2131230790;
      public static int actv_type = 2131230791;
      public static int age_layout = 2131230793;
      public static int avatar = 2131230810;
      public static int avatar_hint = 2131230811;
      public static int bottom_nav = 2131230819;
      public static int breed_layout = 2131230824;
      public static int btn_add_record = 2131230825;
      public static int btn_back = 2131230826;
      public static int btn_call = 2131230827;
      public static int btn_cancel = 2131230828;
      public static int btn_capture = 2131230829;
      public static int btn_chat = 2131230830;
      public static int btn_count_livestock = 2131230831;
      public static int btn_delete = 2131230832;
      public static int btn_detect = 2131230833;
      public static int btn_edit = 2131230834;
      public static int btn_export = 2131230835;
      public static int btn_gallery = 2131230836;
      public static int btn_gender_female = 2131230837;
      public static int btn_gender_male = 2131230838;
      public static int btn_save = 2131230839;
      public static int btn_save_image = 2131230840;
      public static int btn_sell = 2131230841;
      public static int btn_send_comment = 2131230842;
      public static int card_image = 2131230847;
      public static int card_thumb = 2131230848;
      public static int card_time = 2131230849;
      public static int chat_empty = 2131230859;
      public static int chat_image = 2131230860;
      public static int chat_input = 2131230861;
      public static int chat_input_bar = 2131230862;
      public static int chat_product_city = 2131230863;
      public static int chat_product_header = 2131230864;
      public static int chat_product_image = 2131230865;
      public static int chat_product_price = 2131230866;
      public static int chat_product_title = 2131230867;
      public static int chat_recycler = 2131230868;
      public static int chat_send = 2131230869;
      public static int chat_text = 2131230870;
      public static int chat_time = 2131230871;
      public static int city_bar = 2131230876;
      public static int city_layout = 2131230877;
      public static int city_picker = 2131230878;
      public static int city_text = 2131230879;
      public static int color_layout = 2131230886;
      public static int comment_avatar = 2131230887;
      public static int comment_content = 2131230888;
      public static int comment_input = 2131230889;
      public static int comment_name = 2131230890;
      public static int comment_time = 2131230891;
      public static int comments_recycler = 2131230892;
      public static int comments_section = 2131230893;
      public static int contact_layout = 2131230897;
      public static int container = 2131230898;
      public static int content_layout = 2131230901;
      public static int desc_layout = 2131230919;
      public static int detail_cancel_btn = 2131230925;
      public static int detail_card_image = 2131230926;
      public static int detail_card_title = 2131230927;
      public static int detail_chat_btn = 2131230928;
      public static int detail_city = 2131230929;
      public static int detail_city_label = 2131230930;
      public static int detail_comment_count = 2131230931;
      public static int detail_comment_icon = 2131230932;
      public static int detail_contact = 2131230933;
      public static int detail_content_layout = 2131230934;
      public static int detail_desc = 2131230935;
      public static int detail_description = 2131230936;
      public static int detail_fav_btn = 2131230937;
      public static int detail_images = 2131230938;
      public static int detail_like_count = 2131230939;
      public static int detail_like_icon = 2131230940;
      public static int detail_phone = 2131230941;
      public static int detail_price = 2131230942;
      public static int detail_title = 2131230943;
      public static int ear_tag_layout = 2131230961;
      public static int empty = 2131230971;
      public static int empty_container = 2131230972;
      public static int empty_hint = 2131230973;
      public static int empty_text = 2131230974;
      public static int et_age = 2131230979;
      public static int et_breed = 2131230980;
      public static int et_color = 2131230981;
      public static int et_contact = 2131230982;
      public static int et_desc = 2131230983;
      public static int et_ear_tag = 2131230984;
      public static int et_note = 2131230985;
      public static int et_pen_number = 2131230986;
      public static int et_phone = 2131230987;
      public static int et_price = 2131230988;
      public static int et_title = 2131230989;
      public static int images_container = 2131231032;
      public static int img = 2131231033;
      public static int item_comment_count = 2131231042;
      public static int item_comment_icon = 2131231043;
      public static int item_contact = 2131231044;
      public static int item_favorite = 2131231045;
      public static int item_job_city = 2131231046;
      public static int item_job_contact = 2131231047;
      public static int item_job_date = 2131231048;
      public static int item_job_phone = 2131231049;
      public static int item_job_salary = 2131231050;
      public static int item_job_type = 2131231051;
      public static int item_like_count = 2131231052;
      public static int item_like_icon = 2131231053;
      public static int item_msg_avatar = 2131231054;
      public static int item_msg_badge = 2131231055;
      public static int item_msg_name = 2131231056;
      public static int item_msg_preview = 2131231057;
      public static int item_msg_time = 2131231058;
      public static int item_product_city = 2131231059;
      public static int item_product_image = 2131231060;
      public static int item_product_price = 2131231061;
      public static int item_product_title = 2131231062;
      public static int item_published = 2131231063;
      public static int item_worker_age = 2131231065;
      public static int item_worker_city = 2131231066;
      public static int item_worker_name = 2131231067;
      public static int item_worker_phone = 2131231068;
      public static int item_worker_skill = 2131231069;
      public static int item_worker_today = 2131231070;
      public static int iv_arrow = 2131231071;
      public static int iv_icon = 2131231072;
      public static int iv_image = 2131231073;
      public static int iv_remove = 2131231074;
      public static int iv_result = 2131231075;
      public static int iv_thumb = 2131231076;
      public static int label_images = 2131231079;
      public static int lang_chevron = 2131231081;
      public static int lang_label = 2131231082;
      public static int lang_row = 2131231083;
      public static int lang_value = 2131231084;
      public static int login_btn = 2131231094;
      public static int login_password = 2131231095;
      public static int login_password_layout = 2131231096;
      public static int login_phone = 2131231097;
      public static int login_phone_layout = 2131231098;
      public static int login_welcome = 2131231099;
      public static int msg_header = 2131231136;
      public static int my_name_edit = 2131231161;
      public static int myinfo_save = 2131231162;
      public static int myinfo_signup_layout = 2131231163;
      public static int nav_chat = 2131231164;
      public static int nav_home = 2131231165;
      public static int nav_my = 2131231166;
      public static int nav_pen = 2131231167;
      public static int nav_publish = 2131231168;
      public static int note_layout = 2131231184;
      public static int pen_number_layout = 2131231218;
      public static int pending_overlay = 2131231219;
      public static int phone_layout = 2131231221;
      public static int preview_close = 2131231227;
      public static int preview_image = 2131231228;
      public static int price_layout = 2131231229;
      public static int recycler = 2131231235;
      public static int refresh = 2131231236;
      public static int release_btn = 2131231237;
      public static int release_cancel_btn = 2131231238;
      public static int release_city = 2131231239;
      public static int release_city_layout = 2131231240;
      public static int release_contact = 2131231241;
      public static int release_contact_layout = 2131231242;
      public static int release_day = 2131231243;
      public static int release_day_layout = 2131231244;
      public static int release_job_type = 2131231245;
      public static int release_job_type_layout = 2131231246;
      public static int release_month = 2131231247;
      public static int release_month_layout = 2131231248;
      public static int release_phone = 2131231249;
      public static int release_phone_layout = 2131231250;
      public static int release_salary = 2131231251;
      public static int release_salary_layout = 2131231252;
      public static int rv_images = 2131231261;
      public static int scroll_body = 2131231271;
      public static int signup_age = 2131231292;
      public static int signup_age_layout = 2131231293;
      public static int signup_btn = 2131231294;
      public static int signup_cancel_btn = 2131231295;
      public static int signup_city = 2131231296;
      public static int signup_city_layout = 2131231297;
      public static int signup_name = 2131231298;
      public static int signup_name_layout = 2131231299;
      public static int signup_phone = 2131231300;
      public static int signup_phone_layout = 2131231301;
      public static int signup_skill = 2131231302;
      public static int signup_skill_layout = 2131231303;
      public static int simple_list_back = 2131231304;
      public static int simple_list_empty = 2131231305;
      public static int simple_list_recycler = 2131231306;
      public static int simple_list_title = 2131231307;
      public static int sort_picker = 2131231316;
      public static int sort_text = 2131231317;
      public static int text_block = 2131231363;
      public static int title = 2131231374;
      public static int title_layout = 2131231376;
      public static int toolbar = 2131231379;
      public static int toolbar_publish_btn = 2131231380;
      public static int tv_age = 2131231392;
      public static int tv_breed = 2131231393;
      public static int tv_count = 2131231394;
      public static int tv_ear_tag = 2131231395;
      public static int tv_gender_label = 2131231396;
      public static int tv_hint = 2131231397;
      public static int tv_pen = 2131231398;
      public static int tv_record_time = 2131231399;
      public static int tv_record_time_label = 2131231400;
      public static int tv_stats = 2131231401;
      public static int tv_time = 2131231402;
      public static int tv_title = 2131231403;
      public static int type_layout = 2131231404;
      public static int type_picker = 2131231405;
      public static int type_text = 2131231406;
      public static int v_divider = 2131231412;

      private id() {}
   }

   public static final class layout {
      public static int activity_card_detail = 2131427356;
      public static int activity_chat = 2131427357;
      public static int activity_chat2 = 2131427358;
      public static int activity_image_preview = 2131427359;
      public static int activity_livestock_count = 2131427360;
      public static int activity_livestock_detail = 2131427361;
      public static int activity_livestock_pen = 2131427362;
      public static int activity_livestock_record = 2131427363;
      public static int activity_login = 2131427364;
      public static int activity_main = 2131427365;
      public static int activity_my_published = 2131427366;
      public static int activity_myinfo = 2131427367;
      public static int activity_product_detail = 2131427368;
      public static int activity_publish_product = 2131427369;
      public static int activity_release = 2131427370;
      public static int activity_signup = 2131427371;
      public static int activity_simple_list = 2131427372;
      public static int dialog_product_detail = 2131427389;
      public static int fragment_home = 2131427390;
      public static int fragment_livestock_pen = 2131427391;
      public static int fragment_message = 2131427392;
      public static int fragment_my = 2131427393;
      public static int item_chat_other = 2131427396;
      public static int item_chat_self = 2131427397;
      public static int item_comment = 2131427398;
      public static int item_detail_image = 2131427399;
      public static int item_home_job = 2131427400;
      public static int item_home_worker = 2131427401;
      public static int item_image_picker = 2131427402;
      public static int item_livestock_record = 2131427403;
      public static int item_message = 2131427404;
      public static int item_my_published_card = 2131427405;
      public static int item_product_card = 2131427406;
      public static int view_settings_item = 2131427468;

      private layout() {}
   }

   public static final class menu {
      public static int bottom_nav_menu = 2131558400;

      private menu() {}
   }

   public static final class mipmap {
      public static int ic_launcher = 2131623936;
      public static int ic_launcher_background = 2131623937;
      public static int ic_launcher_foreground = 2131623938;
      public static int ic_launcher_round = 2131623939;

      private mipmap() {}
   }

   public static final class string {
      public static int app_name = 2131755036;

      private string() {}
   }

   public static final class style {
      public static int Theme_Charwadash = 2131821089;
      public static int Theme_Charwadash_Fullscreen = 2131821090;
      public static int Widget_Charwadash_Button_Primary = 2131821358;
      public static int Widget_Charwadash_Button_Red = 2131821359;
      public static int Widget_Charwadash_Button_Small = 2131821360;

      private style() {}
   }

   public static final class xml {
      public static int file_paths = 2131951616;

      private xml() {}
   }
}

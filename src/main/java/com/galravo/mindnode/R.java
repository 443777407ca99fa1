package com.galravo.mindnode;

public final class R {
  private R() {
  }

  public static final class color {
    public static final int black = 2131034145;

    public static final int ic_launcher_background = 2131034179;

    public static final int purple_200 = 2131034202;

    public static final int purple_500 = 2131034203;

    public static final int purple_700 = 2131034204;

    public static final int teal_200 = 2131034217;

    public static final int teal_700 = 2131034218;

    public static final int white = 2131034223;

    private color() {
    }
  }

  public static final class drawable {
    public static final int add = 2131165263;

    public static final int add_icon = 2131165264;

    public static final int add_node_left = 2131165265;

    public static final int add_node_right = 2131165266;

    public static final int add_sub_node_left = 2131165267;

    public static final int add_sub_node_right = 2131165268;

    public static final int brush = 2131165271;

    public static final int brush_off = 2131165272;

    public static final int brush_variant = 2131165273;

    public static final int center_focus = 2131165282;

    public static final int check = 2131165283;

    public static final int check_circle = 2131165284;

    public static final int checklist = 2131165285;

    public static final int close = 2131165286;

    public static final int color = 2131165287;

    public static final int color_filled = 2131165288;

    public static final int color_picker = 2131165289;

    public static final int copy_icon = 2131165309;

    public static final int cursor_move = 2131165310;

    public static final int delete = 2131165311;

    public static final int drag = 2131165312;

    public static final int edit = 2131165313;

    public static final int eraser = 2131165314;

    public static final int eye = 2131165315;

    public static final int eye_outline = 2131165316;

    public static final int file_pdf_box = 2131165317;

    public static final int file_png_box = 2131165318;

    public static final int format_bold = 2131165319;

    public static final int format_font_size_decrease = 2131165320;

    public static final int format_font_size_increase = 2131165321;

    public static final int format_italic = 2131165322;

    public static final int format_strikethrough = 2131165323;

    public static final int format_text_variant = 2131165324;

    public static final int grid_view = 2131165327;

    public static final int group = 2131165328;

    public static final int head_snowflake = 2131165329;

    public static final int hidden_icon = 2131165330;

    public static final int ic_baseline_redo_24 = 2131165331;

    public static final int ic_launcher_background = 2131165332;

    public static final int ic_launcher_foreground = 2131165333;

    public static final int image = 2131165334;

    public static final int label = 2131165335;

    public static final int layers_outline = 2131165336;

    public static final int left_arrow = 2131165337;

    public static final int list_view = 2131165338;

    public static final int lock = 2131165339;

    public static final int lock_open_variant = 2131165340;

    public static final int mindnode = 2131165341;

    public static final int monitor_eye = 2131165342;

    public static final int move_resize_variant = 2131165343;

    public static final int paste_icon = 2131165356;

    public static final int path_layer = 2131165357;

    public static final int pen = 2131165358;

    public static final int pin = 2131165359;

    public static final int pin_off = 2131165360;

    public static final int redo = 2131165361;

    public static final int refresh = 2131165362;

    public static final int resize = 2131165363;

    public static final int right_arrow = 2131165364;

    public static final int rotate_left = 2131165365;

    public static final int settings = 2131165366;

    public static final int shape = 2131165367;

    public static final int sine_wave = 2131165368;

    public static final int text_node = 2131165370;

    public static final int trash_can = 2131165373;

    public static final int uncheck_icon = 2131165374;

    public static final int undo = 2131165375;

    public static final int visible_icon = 2131165376;

    public static final int vk = 2131165377;

    private drawable() {
    }
  }

  public static final class mipmap {
    public static final int ic_launcher = 2131492864;

    public static final int ic_launcher_round = 2131492865;

    private mipmap() {
    }
  }

  public static final class string {
    public static final int all = 2131623963;

    public static final int app_name = 2131623965;

    public static final int cancel = 2131623966;

    public static final int collapse_all = 2131623969;

    public static final int color_picker_icon = 2131623971;

    public static final int com_google_firebase_crashlytics_mapping_file_id = 2131623972;

    public static final int confirm = 2131623991;

    public static final int copy = 2131623992;

    public static final int couldnt_create_file = 2131623994;

    public static final int create_tag = 2131623995;

    public static final int default_web_client_id = 2131623998;

    public static final int delete = 2131623999;

    public static final int delete_confirm_msg = 2131624000;

    public static final int delete_layer = 2131624001;

    public static final int drag_icon = 2131624003;

    public static final int edit = 2131624005;

    public static final int edit_tag = 2131624006;

    public static final int expand_all = 2131624007;

    public static final int export = 2131624009;

    public static final int export_mindmap_msg = 2131624010;

    public static final int export_mindnodes = 2131624011;

    public static final int export_pdf = 2131624012;

    public static final int export_png = 2131624013;

    public static final int exporting_mindmap = 2131624014;

    public static final int gcm_defaultSenderId = 2131624018;

    public static final int google_api_key = 2131624019;

    public static final int google_app_id = 2131624020;

    public static final int google_crash_reporting_api_key = 2131624021;

    public static final int google_storage_bucket = 2131624022;

    public static final int group = 2131624023;

    public static final int hide_children = 2131624024;

    public static final int import_failed_msg = 2131624025;

    public static final int import_mindnodes = 2131624026;

    public static final int importi = 2131624027;

    public static final int importing_mindmap = 2131624028;

    public static final int ink_recognizer = 2131624031;

    public static final int layers = 2131624032;

    public static final int left_tree = 2131624033;

    public static final int mindmap_import_msg = 2131624034;

    public static final int move_down = 2131624035;

    public static final int move_up = 2131624036;

    public static final int no_file_selected = 2131624038;

    public static final int no_tags_matching = 2131624039;

    public static final int numbering = 2131624041;

    public static final int out_of_memory = 2131624051;

    public static final int outline = 2131624052;

    public static final int oval = 2131624053;

    public static final int paste = 2131624054;

    public static final int paste_left = 2131624055;

    public static final int paste_right = 2131624056;

    public static final int project_id = 2131624057;

    public static final int remove_ads = 2131624060;

    public static final int rename = 2131624061;

    public static final int rename_layer = 2131624062;

    public static final int right_tree = 2131624063;

    public static final int round_brush = 2131624064;

    public static final int save_exit = 2131624072;

    public static final int save_exit_msg = 2131624073;

    public static final int scale = 2131624074;

    public static final int search = 2131624075;

    public static final int select_in_map = 2131624077;

    public static final int selected_file_invalid = 2131624079;

    public static final int ungroup = 2131624084;

    public static final int unknown_error = 2131624085;

    public static final int update_tag = 2131624086;

    public static final int view = 2131624087;

    public static final int visible_children = 2131624088;

    private string() {
    }
  }

  public static final class style {
    public static final int Theme_MindNode = 2131689742;

    private style() {
    }
  }

  public static final class xml {
    public static final int backup_rules = 2131820544;

    public static final int data_extraction_rules = 2131820545;

    private xml() {
    }
  }
}

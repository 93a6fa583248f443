/*
 * Holds a fixed table of integer ids, one static final int per name, in the nested Ids class. The
 * names run in character-code order, and their values climb by one from 2131230720 to 2131231078
 * with no gap or repeat, so a name's place in the list fixes its number. Most fields get their
 * value from a constant initializer. The rest are left blank and filled in by the static block at
 * the end, which keeps the same numbering but changes how callers read the value. There is no
 * behavior and no mutable state: every member is read-only once the class is initialized.
 */
package com.draronor.hd.gardenphotoframes.resources;

/**
 * Declared final so it cannot be subclassed; apart from the nested Ids class it has no members,
 * and Ids carries every value.
 */
public final class Resources {
    /**
     * Each field is a public static final int read directly by name, with no map or method between
     * a name and its number. Each value equals 2131230720 plus the field's zero-based position in
     * declaration order. If that pattern is kept, inserting or removing a name anywhere before the
     * end shifts every later number.
     */
    public static final class Ids {
        /**
         * First entry and lowest value. The list is sorted by character code, where 'A' to 'Z'
         * come before the lowercase letters, so ALT (2131230720) and CTRL (2131230721) sit ahead
         * of every lowercase name.
         */
        public static final int ALT = 2131230720;
        public static final int CTRL = 2131230721;
        /**
         * CropOverlayView follows CTRL because 'T' has a lower code than 'r', which shows that the
         * sort uses raw character codes and does not ignore case.
         */
        public static final int CropOverlayView = 2131230722;
        public static final int CropProgressBar = 2131230723;
        public static final int FUNCTION = 2131230724;
        public static final int ImageView_image = 2131230725;
        public static final int META = 2131230726;
        public static final int SHIFT = 2131230727;
        public static final int SYM = 2131230728;
        public static final int accessibility_action_clickable_span = 2131230729;
        /**
         * The 32 custom action names, suffixes 0 to 31, are ordered as text, not as numbers. _0 is
         * 2131230730 and _1 is 2131230731, then _10 through _19 take 2131230732 to 2131230741
         * before _2 gets 2131230742, and _9 ends the run at 2131230761.
         */
        public static final int accessibility_custom_action_0 = 2131230730;
        public static final int accessibility_custom_action_1 = 2131230731;
        public static final int accessibility_custom_action_10 = 2131230732;
        public static final int accessibility_custom_action_11 = 2131230733;
        public static final int accessibility_custom_action_12 = 2131230734;
        public static final int accessibility_custom_action_13 = 2131230735;
        public static final int accessibility_custom_action_14 = 2131230736;
        public static final int accessibility_custom_action_15 = 2131230737;
        public static final int accessibility_custom_action_16 = 2131230738;
        public static final int accessibility_custom_action_17 = 2131230739;
        public static final int accessibility_custom_action_18 = 2131230740;
        public static final int accessibility_custom_action_19 = 2131230741;
        public static final int accessibility_custom_action_2 = 2131230742;
        public static final int accessibility_custom_action_20 = 2131230743;
        public static final int accessibility_custom_action_21 = 2131230744;
        public static final int accessibility_custom_action_22 = 2131230745;
        public static final int accessibility_custom_action_23 = 2131230746;
        public static final int accessibility_custom_action_24 = 2131230747;
        public static final int accessibility_custom_action_25 = 2131230748;
        public static final int accessibility_custom_action_26 = 2131230749;
        public static final int accessibility_custom_action_27 = 2131230750;
        public static final int accessibility_custom_action_28 = 2131230751;
        public static final int accessibility_custom_action_29 = 2131230752;
        public static final int accessibility_custom_action_3 = 2131230753;
        public static final int accessibility_custom_action_30 = 2131230754;
        public static final int accessibility_custom_action_31 = 2131230755;
        public static final int accessibility_custom_action_4 = 2131230756;
        public static final int accessibility_custom_action_5 = 2131230757;
        public static final int accessibility_custom_action_6 = 2131230758;
        public static final int accessibility_custom_action_7 = 2131230759;
        public static final int accessibility_custom_action_8 = 2131230760;
        public static final int accessibility_custom_action_9 = 2131230761;
        /**
         * The action_ names run from 2131230762 to 2131230779 with action_bar first; a name that
         * extends a shorter one, such as action_bar_activity_content after action_bar, comes right
         * after it here.
         */
        public static final int action_bar = 2131230762;
        public static final int action_bar_activity_content = 2131230763;
        public static final int action_bar_container = 2131230764;
        public static final int action_bar_root = 2131230765;
        public static final int action_bar_spinner = 2131230766;
        public static final int action_bar_subtitle = 2131230767;
        public static final int action_bar_title = 2131230768;
        public static final int action_container = 2131230769;
        public static final int action_context_bar = 2131230770;
        public static final int action_divider = 2131230771;
        public static final int action_image = 2131230772;
        public static final int action_menu_divider = 2131230773;
        public static final int action_menu_presenter = 2131230774;
        public static final int action_mode_bar = 2131230775;
        public static final int action_mode_bar_stub = 2131230776;
        public static final int action_mode_close_button = 2131230777;
        public static final int action_save = 2131230778;
        public static final int action_text = 2131230779;
        public static final int actions = 2131230780;
        public static final int activity_chooser_view_content = 2131230781;
        public static final int ad_app_icon = 2131230782;
        public static final int ad_attribution = 2131230783;
        public static final int ad_body = 2131230784;
        public static final int ad_call_to_action = 2131230785;
        public static final int ad_choices_container = 2131230786;
        public static final int ad_headline = 2131230787;
        public static final int ad_media = 2131230788;
        public static final int ad_price = 2131230789;
        public static final int ad_view = 2131230790;
        public static final int add = 2131230791;
        public static final int adjust_height = 2131230792;
        public static final int adjust_width = 2131230793;
        public static final int alertTitle = 2131230794;
        public static final int all = 2131230795;
        public static final int always = 2131230796;
        /**
         * appImage and appName are blank finals whose values, 2131230797 and 2131230798, are set
         * in the static block below. They still fill the slots between always (2131230796) and
         * appbar (2131230799), so the numbering has no hole here.
         */
        public static final int appImage;
        public static final int appName;
        public static final int appbar = 2131230799;
        public static final int arrow_down = 2131230800;
        public static final int arrow_up = 2131230801;
        public static final int async = 2131230802;
        public static final int auto = 2131230803;
        /**
         * Blank final set later to 2131230804, the value between auto (2131230803) and beginning
         * (2131230805).
         */
        public static final int banner_ad_container;
        public static final int beginning = 2131230805;
        public static final int blocking = 2131230806;
        public static final int bottom = 2131230807;
        public static final int bottomLayout = 2131230808;
        public static final int bottom_menu = 2131230809;
        public static final int browser_actions_header_text = 2131230810;
        public static final int browser_actions_menu_item_icon = 2131230811;
        public static final int browser_actions_menu_item_text = 2131230812;
        public static final int browser_actions_menu_items = 2131230813;
        public static final int browser_actions_menu_view = 2131230814;
        /**
         * The fifteen btn_ names from btn_camera to btn_tryAgain are all blank finals. They
         * receive 2131230815 through 2131230829 in the static block, one per name in the same
         * order as declared here, and buttonPanel then resumes the constant initializers at
         * 2131230830.
         */
        public static final int btn_camera;
        public static final int btn_cancel;
        public static final int btn_change_pic;
        public static final int btn_close;
        public static final int btn_delete;
        public static final int btn_download;
        public static final int btn_effect;
        public static final int btn_flip;
        public static final int btn_frames;
        public static final int btn_gallery;
        public static final int btn_save;
        public static final int btn_setWall;
        public static final int btn_share;
        public static final int btn_sticker;
        public static final int btn_tryAgain;
        public static final int buttonPanel = 2131230830;
        public static final int center = 2131230831;
        public static final int centerCrop = 2131230832;
        public static final int centerInside = 2131230833;
        public static final int center_horizontal = 2131230834;
        public static final int center_vertical = 2131230835;
        public static final int checkbox = 2131230836;
        public static final int checked = 2131230837;
        public static final int chronometer = 2131230838;
        public static final int clip_horizontal = 2131230839;
        public static final int clip_vertical = 2131230840;
        public static final int collapseActionView = 2131230841;
        public static final int container = 2131230842;
        public static final int content = 2131230843;
        public static final int contentPanel = 2131230844;
        public static final int coordinator = 2131230845;
        public static final int cropImageView = 2131230846;
        public static final int crop_image_menu_crop = 2131230847;
        public static final int crop_image_menu_flip = 2131230848;
        public static final int crop_image_menu_flip_horizontally = 2131230849;
        public static final int crop_image_menu_flip_vertically = 2131230850;
        public static final int crop_image_menu_rotate_left = 2131230851;
        public static final int crop_image_menu_rotate_right = 2131230852;
        public static final int custom = 2131230853;
        public static final int customPanel = 2131230854;
        public static final int cv_creation = 2131230855;
        public static final int dark = 2131230856;
        public static final int decor_content_parent = 2131230857;
        /**
         * defaultImage is assigned 2131230858 in the static block, matching its place between
         * decor_content_parent (2131230857) and default_activity_button (2131230859); 'I' has a
         * lower code than '_', which is why it comes first.
         */
        public static final int defaultImage;
        public static final int default_activity_button = 2131230859;
        public static final int design_bottom_sheet = 2131230860;
        public static final int design_menu_item_action_area = 2131230861;
        public static final int design_menu_item_action_area_stub = 2131230862;
        public static final int design_menu_item_text = 2131230863;
        public static final int design_navigation_view = 2131230864;
        public static final int disableHome = 2131230865;
        /**
         * Blank final; the static block gives it 2131230866, one after disableHome at 2131230865.
         */
        public static final int drawer_layout;
        public static final int edit_query = 2131230867;
        public static final int effectLayout;
        public static final int end = 2131230869;
        public static final int enterAlways = 2131230870;
        public static final int enterAlwaysCollapsed = 2131230871;
        public static final int exitUntilCollapsed = 2131230872;
        public static final int expand_activities_button = 2131230873;
        public static final int expanded_menu = 2131230874;
        public static final int fill = 2131230875;
        public static final int fill_horizontal = 2131230876;
        public static final int fill_vertical = 2131230877;
        public static final int filled = 2131230878;
        public static final int filter_recycler_view;
        public static final int fitCenter = 2131230880;
        public static final int fixed = 2131230881;
        public static final int forever = 2131230882;
        /**
         * frameLayout, frameLayout1, frame_more, frame_recycler_view and frameimage are a run of
         * five blank finals valued 2131230883 to 2131230887. After the shared prefix they sort by
         * 'L', '_' and 'i' in rising code order, and a name that is a prefix of another, such as
         * frameLayout before frameLayout1, comes first.
         */
        public static final int frameLayout;
        public static final int frameLayout1;
        public static final int frame_more;
        public static final int frame_recycler_view;
        public static final int frameimage;
        public static final int ghost_view = 2131230888;
        public static final int give_us_a_review_landmine_button = 2131230889;
        public static final int give_us_a_review_landmine_main_layout = 2131230890;
        public static final int give_us_a_review_landmine_text_1 = 2131230891;
        public static final int give_us_a_review_landmine_text_2 = 2131230892;
        public static final int glide_custom_view_target_tag = 2131230893;
        public static final int group_divider = 2131230894;
        public static final int home = 2131230895;
        public static final int homeAsUp = 2131230896;
        public static final int icon = 2131230897;
        public static final int icon_group = 2131230898;
        public static final int icon_only = 2131230899;
        public static final int ifRoom = 2131230900;
        public static final int image = 2131230901;
        /**
         * imageFrame, imageView and image_item sort as 'F', 'V', '_' after the shared prefix,
         * giving 2131230902, 2131230903 and 2131230904; of the three, only imageView has a
         * constant initializer.
         */
        public static final int imageFrame;
        public static final int imageView = 2131230903;
        public static final int image_item;
        /**
         * img_Wallpaper comes before img_album because uppercase 'W' has a lower code than
         * lowercase 'a'. It and the next three names take 2131230905 to 2131230908 from the static
         * block.
         */
        public static final int img_Wallpaper;
        public static final int img_album;
        public static final int img_camera;
        public static final int img_gallery;
        public static final int info = 2131230909;
        public static final int italic = 2131230910;
        public static final int item_touch_helper_previous_elevation = 2131230911;
        public static final int iv_icon = 2131230912;
        public static final int labeled = 2131230913;
        public static final int largeLabel = 2131230914;
        public static final int layout_point;
        public static final int left = 2131230916;
        public static final int light = 2131230917;
        public static final int line1 = 2131230918;
        public static final int line3 = 2131230919;
        public static final int listMode = 2131230920;
        public static final int list_item = 2131230921;
        public static final int loadProgressBar;
        public static final int mainLayout = 2131230923;
        public static final int main_content = 2131230924;
        public static final int masked = 2131230925;
        public static final int menu_bottom = 2131230926;
        public static final int menu_top = 2131230927;
        public static final int message = 2131230928;
        public static final int middle = 2131230929;
        public static final int mini = 2131230930;
        /**
         * moreAppsItemLayout (2131230931), moreText (2131230932) and more_app_ly (2131230933) mix
         * static-block and constant assignments, so the two kinds of field cannot be regrouped
         * without breaking the sequence.
         */
        public static final int moreAppsItemLayout;
        public static final int moreText = 2131230932;
        public static final int more_app_ly;
        public static final int more_text;
        public static final int mtrl_child_content_container = 2131230935;
        public static final int mtrl_internal_children_alpha_tag = 2131230936;
        public static final int multiply = 2131230937;
        public static final int native_ad_body = 2131230938;
        public static final int native_ad_call_to_action = 2131230939;
        /**
         * native_ad_container is the only native_ad_ name assigned in the static block, at
         * 2131230940; its neighbors native_ad_call_to_action and native_ad_icon keep constant
         * initializers.
         */
        public static final int native_ad_container;
        public static final int native_ad_icon = 2131230941;
        public static final int native_ad_media = 2131230942;
        public static final int native_ad_social_context = 2131230943;
        public static final int native_ad_sponsored_label = 2131230944;
        public static final int native_ad_title = 2131230945;
        public static final int nav_album = 2131230946;
        public static final int nav_camera = 2131230947;
        public static final int nav_exit = 2131230948;
        public static final int nav_gallery = 2131230949;
        public static final int nav_more = 2131230950;
        public static final int nav_rate = 2131230951;
        public static final int nav_share = 2131230952;
        /**
         * Blank final set to 2131230953, between nav_share and nav_wall.
         */
        public static final int nav_view;
        public static final int nav_wall = 2131230954;
        public static final int navigation_header_container = 2131230955;
        public static final int never = 2131230956;
        public static final int none = 2131230957;
        public static final int normal = 2131230958;
        public static final int notification_background = 2131230959;
        public static final int notification_main_column = 2131230960;
        public static final int notification_main_column_container = 2131230961;
        public static final int off = 2131230962;
        public static final int on = 2131230963;
        public static final int onTouch = 2131230964;
        public static final int outline = 2131230965;
        public static final int oval = 2131230966;
        public static final int pager;
        public static final int parallax = 2131230968;
        public static final int parentPanel = 2131230969;
        public static final int parent_matrix = 2131230970;
        public static final int photoFrameItemLayout;
        public static final int pin = 2131230972;
        public static final int previewImage;
        public static final int progressBar;
        public static final int progress_circular = 2131230975;
        public static final int progress_horizontal = 2131230976;
        public static final int radio = 2131230977;
        public static final int rectangle = 2131230978;
        public static final int right = 2131230979;
        public static final int right_icon = 2131230980;
        public static final int right_side = 2131230981;
        /**
         * rv_image_list, rv_more_apps and rv_more_frames receive the consecutive values 2131230982
         * to 2131230984 in the static block.
         */
        public static final int rv_image_list;
        public static final int rv_more_apps;
        public static final int rv_more_frames;
        public static final int save_image_matrix = 2131230985;
        public static final int save_non_transition_alpha = 2131230986;
        public static final int save_scale_type = 2131230987;
        public static final int savedLayout = 2131230988;
        public static final int screen = 2131230989;
        public static final int scroll = 2131230990;
        public static final int scrollIndicatorDown = 2131230991;
        public static final int scrollIndicatorUp = 2131230992;
        public static final int scrollView = 2131230993;
        public static final int scrollable = 2131230994;
        public static final int scroller = 2131230995;
        public static final int search_badge = 2131230996;
        public static final int search_bar = 2131230997;
        public static final int search_button = 2131230998;
        public static final int search_close_btn = 2131230999;
        public static final int search_edit_frame = 2131231000;
        public static final int search_go_btn = 2131231001;
        public static final int search_mag_icon = 2131231002;
        public static final int search_plate = 2131231003;
        public static final int search_src_text = 2131231004;
        public static final int search_voice_btn = 2131231005;
        public static final int select_dialog_listview = 2131231006;
        public static final int selected = 2131231007;
        /**
         * selected_view gets 2131231008 later, so the constants selected at 2131231007 and
         * shortcut at 2131231009 sit on either side of it.
         */
        public static final int selected_view;
        public static final int shortcut = 2131231009;
        public static final int showCustom = 2131231010;
        public static final int showHome = 2131231011;
        public static final int showTitle = 2131231012;
        public static final int smallLabel = 2131231013;
        public static final int snackbar_action = 2131231014;
        public static final int snackbar_text = 2131231015;
        public static final int snap = 2131231016;
        public static final int snapMargins = 2131231017;
        public static final int spacer = 2131231018;
        public static final int split_action_bar = 2131231019;
        public static final int src_atop = 2131231020;
        public static final int src_in = 2131231021;
        public static final int src_over = 2131231022;
        public static final int standard = 2131231023;
        public static final int start = 2131231024;
        /**
         * Four blank finals in a row, valued 2131231025 to 2131231028. stickerLayout comes before
         * stickerViewLayout since 'L' is lower than 'V', and sticker_more follows both because '_'
         * is higher than any uppercase letter.
         */
        public static final int stickerLayout;
        public static final int stickerViewLayout;
        public static final int sticker_more;
        public static final int sticker_recycler_view;
        public static final int stretch = 2131231029;
        public static final int submenuarrow = 2131231030;
        public static final int submit_area = 2131231031;
        /**
         * tabLayout, tabMode and tab_layout differ only by case and underscore. tabLayout's
         * static-block value 2131231032 comes before tabMode's 2131231033 and tab_layout's
         * 2131231034, so the look-alike names tabLayout and tab_layout are distinct ids.
         */
        public static final int tabLayout;
        public static final int tabMode = 2131231033;
        public static final int tab_layout = 2131231034;
        /**
         * The eight tag_ names hold 2131231035 to 2131231042, all as constant initializers.
         */
        public static final int tag_accessibility_actions = 2131231035;
        public static final int tag_accessibility_clickable_spans = 2131231036;
        public static final int tag_accessibility_heading = 2131231037;
        public static final int tag_accessibility_pane_title = 2131231038;
        public static final int tag_screen_reader_focusable = 2131231039;
        public static final int tag_transition_group = 2131231040;
        public static final int tag_unhandled_key_event_manager = 2131231041;
        public static final int tag_unhandled_key_listeners = 2131231042;
        public static final int text = 2131231043;
        public static final int text2 = 2131231044;
        public static final int textSpacerNoButtons = 2131231045;
        public static final int textSpacerNoTitle = 2131231046;
        public static final int textStart = 2131231047;
        public static final int text_input_password_toggle = 2131231048;
        /**
         * textinput_counter comes after text_input_password_toggle because '_' has a lower code
         * than 'i', which puts it at 2131231049.
         */
        public static final int textinput_counter = 2131231049;
        public static final int textinput_error = 2131231050;
        public static final int textinput_helper_text = 2131231051;
        public static final int time = 2131231052;
        public static final int title = 2131231053;
        public static final int titleDividerNoCustom = 2131231054;
        public static final int title_template = 2131231055;
        /**
         * Blank final set to 2131231056 in the static block.
         */
        public static final int toolbar;
        public static final int top = 2131231057;
        public static final int topPanel = 2131231058;
        public static final int touch_outside = 2131231059;
        public static final int tracks = 2131231060;
        public static final int transition_current_scene = 2131231061;
        public static final int transition_layout_save = 2131231062;
        public static final int transition_position = 2131231063;
        public static final int transition_scene_layoutid_cache = 2131231064;
        public static final int transition_transform = 2131231065;
        public static final int tv_title = 2131231066;
        /**
         * Blank final given 2131231067 later; it follows tv_title because 'x' has a higher code
         * than 'v'.
         */
        public static final int txtnoimage;
        public static final int unchecked = 2131231068;
        public static final int uniform = 2131231069;
        public static final int unlabeled = 2131231070;
        public static final int up = 2131231071;
        public static final int useLogo = 2131231072;
        /**
         * viewPager is the last blank final, at 2131231073, between useLogo and
         * view_offset_helper.
         */
        public static final int viewPager;
        public static final int view_offset_helper = 2131231074;
        public static final int visible = 2131231075;
        public static final int wide = 2131231076;
        public static final int withText = 2131231077;
        /**
         * Highest value in the table, 2131231078. The 359 fields cover the 359 values from
         * 2131230720 up to here, so a name appended after this one would take 2131231079 to keep
         * the pattern.
         */
        public static final int wrap_content = 2131231078;

        // These ids are assigned at class initialization, so they are not compile-time constants
        static {
            // Every blank final declared above must be assigned exactly once here, or the compiler
            // rejects the class. Other classes read these fields at run time, after Ids is
            // initialized, and they cannot serve as switch case labels. A changed value reaches
            // callers without recompiling them, unlike the constant fields, whose numbers are
            // copied into callers when those callers are compiled.
            appImage = 2131230797;
            appName = 2131230798;
            banner_ad_container = 2131230804;
            btn_camera = 2131230815;
            btn_cancel = 2131230816;
            btn_change_pic = 2131230817;
            btn_close = 2131230818;
            btn_delete = 2131230819;
            btn_download = 2131230820;
            btn_effect = 2131230821;
            btn_flip = 2131230822;
            btn_frames = 2131230823;
            btn_gallery = 2131230824;
            btn_save = 2131230825;
            btn_setWall = 2131230826;
            btn_share = 2131230827;
            btn_sticker = 2131230828;
            btn_tryAgain = 2131230829;
            // Assignments follow the declaration order, so each value here still equals 2131230720
            // plus the field's position. For example, defaultImage is field index 138 and gets
            // 2131230720 + 138 = 2131230858.
            defaultImage = 2131230858;
            drawer_layout = 2131230866;
            effectLayout = 2131230868;
            filter_recycler_view = 2131230879;
            frameLayout = 2131230883;
            frameLayout1 = 2131230884;
            frame_more = 2131230885;
            frame_recycler_view = 2131230886;
            frameimage = 2131230887;
            imageFrame = 2131230902;
            image_item = 2131230904;
            img_Wallpaper = 2131230905;
            img_album = 2131230906;
            img_camera = 2131230907;
            img_gallery = 2131230908;
            layout_point = 2131230915;
            loadProgressBar = 2131230922;
            moreAppsItemLayout = 2131230931;
            more_app_ly = 2131230933;
            more_text = 2131230934;
            native_ad_container = 2131230940;
            nav_view = 2131230953;
            pager = 2131230967;
            photoFrameItemLayout = 2131230971;
            previewImage = 2131230973;
            progressBar = 2131230974;
            rv_image_list = 2131230982;
            rv_more_apps = 2131230983;
            rv_more_frames = 2131230984;
            selected_view = 2131231008;
            stickerLayout = 2131231025;
            stickerViewLayout = 2131231026;
            sticker_more = 2131231027;
            sticker_recycler_view = 2131231028;
            tabLayout = 2131231032;
            toolbar = 2131231056;
            txtnoimage = 2131231067;
            // Last assignment: viewPager at index 353 gets 2131230720 + 353 = 2131231073, the same
            // as its slot among the declarations.
            viewPager = 2131231073;
        }
    }
}

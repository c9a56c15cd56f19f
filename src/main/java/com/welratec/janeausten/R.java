package com.welratec.janeausten;

public final class R {
    public static final class array {
        public static final int background_files=0x7f070001;
        public static final int background_names=0x7f070000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int default_background_color=0x7f050000;
        public static final int default_text_color=0x7f050001;
        public static final int history_text_color=0x7f050003;
        public static final int history_transparency_mask=0x7f050002;
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int blue_stencil_widget_frame=0x7f020001;
        public static final int christmas_candle_widget_frame=0x7f020002;
        public static final int christmas_tree_widget_frame=0x7f020003;
        public static final int dark_widget_frame=0x7f020004;
        public static final int embroidered_roses_widget_frame=0x7f020005;
        public static final int football_widget_frame=0x7f020006;
        public static final int gallery_selected_default_widget_frame=0x7f020007;
        public static final int glass_widget_frame=0x7f020008;
        public static final int heart_biner_widget_frame=0x7f020009;
        public static final int heart_widget_frame=0x7f02000a;
        public static final int holly_widget_frame=0x7f02000b;
        public static final int icon=0x7f02000c;
        public static final int inset_background=0x7f02000d;
        public static final int lace_widget_frame=0x7f02000e;
        public static final int large_icon=0x7f02000f;
        public static final int light_widget_frame=0x7f020010;
        public static final int ornaments_widget_frame=0x7f020011;
        public static final int parchment_widget_frame=0x7f020012;
        public static final int picture_frame_pressed_blue_widget_frame=0x7f020013;
        public static final int pink_ribbon_widget_frame=0x7f020014;
        public static final int popup_full_dark_widget_frame=0x7f020015;
        public static final int pumpkin_widget_frame=0x7f020016;
        public static final int qr=0x7f020017;
        public static final int raised_background=0x7f020018;
        public static final int saint_patricks_beer_widget_frame=0x7f020019;
        public static final int saint_patricks_for_him_widget_frame=0x7f02001a;
        public static final int saint_patricks_shamrock_widget_frame=0x7f02001b;
        public static final int transparent_background=0x7f02001c;
        public static final int transparent_tile=0x7f02001d;
        public static final int valentine_for_him_widget_frame=0x7f02001e;
        public static final int white_widget_frame=0x7f02001f;
        public static final int widget_preview=0x7f020020;
    }
    public static final class id {
        public static final int ad=0x7f090006;
        public static final int color_chooser_configurator_sample_background=0x7f090000;
        public static final int current_fact_container=0x7f09000d;
        public static final int fact_history=0x7f090007;
        public static final int history_item_text=0x7f09000a;
        public static final int history_list=0x7f090009;
        public static final int preferences_button=0x7f090012;
        public static final int sample_color=0x7f090005;
        public static final int seek_bar_blue=0x7f090003;
        public static final int seek_bar_green=0x7f090002;
        public static final int seek_bar_opacity=0x7f090004;
        public static final int seek_bar_red=0x7f090001;
        public static final int share_button=0x7f090008;
        public static final int widget=0x7f09000b;
        public static final int widget_background=0x7f09000c;
        public static final int widget_frame_preference_item=0x7f090010;
        public static final int widget_frame_preference_item_preview=0x7f090011;
        public static final int widget_icon=0x7f09000e;
        public static final int widget_text=0x7f09000f;
    }
    public static final class layout {
        public static final int color_chooser_configurator=0x7f030000;
        public static final int color_chooser_widget=0x7f030001;
        public static final int fact_history=0x7f030002;
        public static final int fact_history_item=0x7f030003;
        public static final int widget=0x7f030004;
        public static final int widget_frame_preference_item=0x7f030005;
    }
    public static final class menu {
        public static final int history_menu=0x7f080000;
    }
    public static final class string {
        public static final int ad_keywords=0x7f06000a;
        public static final int app_name=0x7f060000;
        public static final int file_pattern=0x7f060005;
        public static final int first_fact=0x7f060008;
        public static final int history_activity_name=0x7f060001;
        public static final int image_folder=0x7f060004;
        public static final int preferences_activity_name=0x7f060002;
        public static final int publication_url=0x7f060003;
        public static final int publisher_url_extension=0x7f060009;
        public static final int share_subject=0x7f060006;
        public static final int widget_loading_error_text=0x7f060007;
    }
    public static final class xml {
        public static final int facts_preferences=0x7f040000;
        public static final int widget_info=0x7f040001;
    }
}

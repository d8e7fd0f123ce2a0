package com.cyrelor.entertainment;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int button_background=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int language_selector=0x7f020002;
        public static final int language_selector_off=0x7f020003;
        public static final int language_selector_on=0x7f020004;
        public static final int pause_off=0x7f020005;
        public static final int piks_progress_bar=0x7f020006;
        public static final int play_off=0x7f020007;
        public static final int player_top_gradient=0x7f020008;
        public static final int progress_background=0x7f020009;
        public static final int progress_progress=0x7f02000a;
        public static final int progress_thumb=0x7f02000b;
        public static final int screen=0x7f02000c;
        public static final int sound_on=0x7f02000d;
        public static final int volume_up=0x7f02000e;
        public static final int x_off=0x7f02000f;
    }
    public static final class id {
        public static final int bottom_left=0x7f08000c;
        public static final int contentTitle=0x7f080007;
        public static final int currTime=0x7f08000e;
        public static final int doneButton=0x7f080008;
        public static final int languageSelector=0x7f08000f;
        public static final int language_name=0x7f080000;
        public static final int options_area=0x7f080010;
        public static final int pauseButton=0x7f08000b;
        public static final int piks_player=0x7f080001;
        public static final int piks_player_control=0x7f080005;
        public static final int playButton=0x7f08000a;
        public static final int playPause=0x7f080009;
        public static final int progressBarBuffering=0x7f080004;
        public static final int seekBar=0x7f08000d;
        public static final int titleBar=0x7f080006;
        public static final int videoSurface=0x7f080003;
        public static final int videoSurfaceViewGroup=0x7f080002;
    }
    public static final class layout {
        public static final int language_item=0x7f030000;
        public static final int language_item_selected=0x7f030001;
        public static final int piks_player=0x7f030002;
        public static final int piks_player_control=0x7f030003;
        public static final int piks_player_list=0x7f030004;
    }
    public static final class raw {
        public static final int manifest_schema=0x7f050000;
        public static final int nexa_book_webfont=0x7f050001;
        public static final int open_sans_regular=0x7f050002;
    }
    public static final class string {
        public static final int activity_name=0x7f060002;
        public static final int app_name=0x7f060000;
        public static final int audio_tracks=0x7f060007;
        public static final int launcher_name=0x7f060001;
        public static final int notification_description=0x7f06000b;
        public static final int notification_title=0x7f06000a;
        public static final int player_default_time=0x7f060008;
        public static final int player_done=0x7f060003;
        public static final int player_drm_error_800A3905=0x7f060009;
        public static final int player_tracks=0x7f060004;
        public static final int subtitle_tracks=0x7f060005;
        public static final int video_tracks=0x7f060006;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int PlayerTheme=0x7f070001;
    }
    public static final class xml {
        public static final int config=0x7f040000;
    }
}

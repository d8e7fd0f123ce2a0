package com.vallatia.banyan.devices.sdk.android.drm.playready;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static int button_background;
        public static int ic_launcher;
        public static int language_selector;
        public static int language_selector_off;
        public static int language_selector_on;
        public static int pause_off;
        public static int piks_progress_bar;
        public static int play_off;
        public static int player_top_gradient;
        public static int progress_background;
        public static int progress_progress;
        public static int progress_thumb;
        public static int sound_on;
        public static int volume_up;
        public static int x_off;
    }
    public static final class dimen {
        public static int activity_horizontal_margin;
        public static int activity_vertical_margin;
    }
    public static final class id {
        public static int bottom_left;
        public static int contentTitle;
        public static int currTime;
        public static int doneButton;
        public static int languageSelector;
        public static int language_name;
        public static int options_area;
        public static int pauseButton;
        public static int piks_player;
        public static int piks_player_control;
        public static int playButton;
        public static int playPause;
        public static int progressBarBuffering;
        public static int seekBar;
        public static int titleBar;
        public static int videoSurface;
        public static int videoSurfaceViewGroup;
    }
    public static final class layout {
        public static int language_item;
        public static int language_item_selected;
        public static int piks_player;
        public static int piks_player_control;
        public static int piks_player_list;
    }
    public static final class raw {
        public static int manifest_schema;
        public static int nexa_book_webfont;
        public static int open_sans_regular;
    }
    public static final class string {
        public static int app_name;
        public static int audio_tracks;
        public static int player_default_time;
        public static int player_done;
        public static int player_drm_error_800A3905;
        public static int player_tracks;
        public static int subtitle_tracks;
        public static int video_tracks;
    }
    public static final class style {
        public static int AppBaseTheme;
        public static int AppTheme;
        public static int PlayerTheme;
    }
}

package com.tencent.rtmp.liteavsdk;

public final class R {

    public static final class id {
        public static final int none = 2131165314;

        private id() {
        }
    }

    public static final class string {
        public static final int N_A = 2131361792;
        public static final int TrackType_audio = 2131361793;
        public static final int TrackType_metadata = 2131361794;
        public static final int TrackType_subtitle = 2131361795;
        public static final int TrackType_timedtext = 2131361796;
        public static final int TrackType_unknown = 2131361797;
        public static final int TrackType_video = 2131361798;
        public static final int VideoView_ar_16_9_fit_parent = 2131361799;
        public static final int VideoView_ar_4_3_fit_parent = 2131361800;
        public static final int VideoView_ar_aspect_fill_parent = 2131361801;
        public static final int VideoView_ar_aspect_fit_parent = 2131361802;
        public static final int VideoView_ar_aspect_wrap_content = 2131361803;
        public static final int VideoView_ar_match_parent = 2131361804;
        public static final int VideoView_error_button = 2131361805;
        public static final int VideoView_error_text_invalid_progressive_playback = 2131361806;
        public static final int VideoView_error_text_unknown = 2131361807;
        public static final int VideoView_player_AndroidMediaPlayer = 2131361808;
        public static final int VideoView_player_IjkExoMediaPlayer = 2131361809;
        public static final int VideoView_player_IjkMediaPlayer = 2131361810;
        public static final int VideoView_player_none = 2131361811;
        public static final int VideoView_render_none = 2131361812;
        public static final int VideoView_render_surface_view = 2131361813;
        public static final int VideoView_render_texture_view = 2131361814;
        public static final int a_cache = 2131361815;
        public static final int app_name = 2131361847;
        public static final int bit_rate = 2131361848;
        public static final int close = 2131361849;
        public static final int exit = 2131361851;
        public static final int fps = 2131361852;
        public static final int ijkplayer_dummy = 2131361853;
        public static final int load_cost = 2131361854;
        public static final int media_information = 2131361855;
        public static final int mi__selected_audio_track = 2131361856;
        public static final int mi__selected_subtitle_track = 2131361857;
        public static final int mi__selected_video_track = 2131361858;
        public static final int mi_bit_rate = 2131361859;
        public static final int mi_channels = 2131361860;
        public static final int mi_codec = 2131361861;
        public static final int mi_frame_rate = 2131361862;
        public static final int mi_language = 2131361863;
        public static final int mi_length = 2131361864;
        public static final int mi_media = 2131361865;
        public static final int mi_pixel_format = 2131361866;
        public static final int mi_player = 2131361867;
        public static final int mi_profile_level = 2131361868;
        public static final int mi_resolution = 2131361869;
        public static final int mi_sample_rate = 2131361870;
        public static final int mi_stream_fmt1 = 2131361871;
        public static final int mi_type = 2131361872;
        public static final int recent = 2131361873;
        public static final int sample = 2131361874;
        public static final int seek_cost = 2131361876;
        public static final int seek_load_cost = 2131361877;
        public static final int settings = 2131361878;
        public static final int show_info = 2131361879;
        public static final int tcp_speed = 2131361882;
        public static final int toggle_player = 2131361883;
        public static final int toggle_ratio = 2131361884;
        public static final int toggle_render = 2131361885;
        public static final int tracks = 2131361886;
        public static final int v_cache = 2131361887;
        public static final int vdec = 2131361888;

        private string() {
        }
    }

    private R() {
    }
}

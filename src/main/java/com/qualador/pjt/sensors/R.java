package com.qualador.pjt.sensors;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131820645;

        private string() {
        }
    }

    public static final class id {
        public static final int sensors_analytics_debug_mode_cancel = 2131232110;
        public static final int sensors_analytics_debug_mode_message = 2131232111;
        public static final int sensors_analytics_debug_mode_only = 2131232112;
        public static final int sensors_analytics_debug_mode_title = 2131232113;
        public static final int sensors_analytics_debug_mode_track = 2131232114;
        public static final int sensors_analytics_loading = 2131232115;
        public static final int sensors_analytics_pairing_code = 2131232116;
        public static final int sensors_analytics_rotate_layout = 2131232117;
        public static final int sensors_analytics_tag_view_activity = 2131232118;
        public static final int sensors_analytics_tag_view_fragment_name = 2131232119;
        public static final int sensors_analytics_tag_view_fragment_name2 = 2131232120;
        public static final int sensors_analytics_tag_view_id = 2131232121;
        public static final int sensors_analytics_tag_view_ignored = 2131232122;
        public static final int sensors_analytics_tag_view_onclick_timestamp = 2131232123;
        public static final int sensors_analytics_tag_view_properties = 2131232124;
        public static final int sensors_analytics_tag_view_tree_observer_listeners = 2131232125;
        public static final int sensors_analytics_tag_view_value = 2131232126;
        public static final int sensors_analytics_tag_view_webview = 2131232127;
        public static final int sensors_analytics_tag_view_webview_visual = 2131232128;
        public static final int sensors_analytics_verification_code_title = 2131232129;
        public static final int sensorsdata_analytics_loading_image1 = 2131232130;
        public static final int sensorsdata_analytics_loading_image2 = 2131232131;
        public static final int sensorsdata_analytics_loading_image3 = 2131232132;
        public static final int sensorsdata_analytics_loading_image4 = 2131232133;

        private id() {
        }
    }

    public static final class layout {
        public static final int sensors_analytics_debug_mode_dialog_content = 2131427709;
        public static final int sensors_analytics_dialog_loading = 2131427710;
        public static final int sensors_analytics_verification_code = 2131427711;

        private layout() {
        }
    }
}

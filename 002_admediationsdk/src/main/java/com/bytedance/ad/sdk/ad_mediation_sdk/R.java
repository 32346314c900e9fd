package com.bytedance.ad.sdk.ad_mediation_sdk;

public final class R {
    public static final class color {
        public static final int tt_mediation_transparent = com.ss.union.game.sdk.R.color.tt_mediation_transparent;
    }

    public static final class string {
        public static final int app_name = com.ss.union.game.sdk.R.string.app_name;
        public static final int format_adapter_name = com.ss.union.game.sdk.R.string.format_adapter_name;
        public static final int format_error_msg = com.ss.union.game.sdk.R.string.format_error_msg;
        public static final int format_no_ad_error_msg = com.ss.union.game.sdk.R.string.format_no_ad_error_msg;
        public static final int format_setting_error_msg = com.ss.union.game.sdk.R.string.format_setting_error_msg;
        public static final int format_show_success_msg = com.ss.union.game.sdk.R.string.format_show_success_msg;
        public static final int format_success_msg = com.ss.union.game.sdk.R.string.format_success_msg;
        public static final int tt_label_cancel = com.ss.union.game.sdk.R.string.tt_label_cancel;
        public static final int tt_label_ok = com.ss.union.game.sdk.R.string.tt_label_ok;
        public static final int tt_permission_denied = com.ss.union.game.sdk.R.string.tt_permission_denied;
        public static final int tt_request_permission_descript_external_storage = com.ss.union.game.sdk.R.string.tt_request_permission_descript_external_storage;
        public static final int tt_request_permission_descript_location = com.ss.union.game.sdk.R.string.tt_request_permission_descript_location;
        public static final int tt_request_permission_descript_read_phone_state = com.ss.union.game.sdk.R.string.tt_request_permission_descript_read_phone_state;
    }

    public static final class id {
        public static final int tt_admob_developer_view_root_tag_key = com.ss.union.game.sdk.R.id.tt_admob_developer_view_root_tag_key;
        public static final int tt_admob_developer_view_tag_key = com.ss.union.game.sdk.R.id.tt_admob_developer_view_tag_key;
        public static final int tt_gdt_developer_view_logo_tag_key = com.ss.union.game.sdk.R.id.tt_gdt_developer_view_logo_tag_key;
        public static final int tt_gdt_developer_view_root_tag_key = com.ss.union.game.sdk.R.id.tt_gdt_developer_view_root_tag_key;
        public static final int tt_gdt_developer_view_tag_key = com.ss.union.game.sdk.R.id.tt_gdt_developer_view_tag_key;
        public static final int tt_mtg_ad_choice = com.ss.union.game.sdk.R.id.tt_mtg_ad_choice;
    }
}

/*
 * Gathers the server's endpoint URLs as static constants, each made once by the inherited buildUrl
 * from a path, together with the enum of login-type strings. Being static final, the URLs are
 * evaluated in declaration order when the class initializes and keep the value buildUrl returned
 * then.
 */
package com.ss.union.login.sdk;

import com.ss.union.gamecommon.util.ApiHost;

/**
 * The SDK server's endpoints, built by ApiHost when this class is first loaded, and the login
 * types the server writes in a user's login_type.
 */
public class LoginConstants extends ApiHost {

    /**
     * Compare a user's login_type against getValue(): the constant names are not the strings the
     * server sends.
     */
    public enum LoginType {
        LOGIN_TYPE_DY("dy"),
        LOGIN_TYPE_GUEST("guest"),
        LOGIN_TYPE_PHONE("phone"),
        LOGIN_TYPE_CLOUD_PHONE("cloud_phone");

        private final String value;

        LoginType(String value) {
            this.value = value;
        }

        /**
         * The exact wire string, such as "cloud_phone" for LOGIN_TYPE_CLOUD_PHONE.
         */
        public String getValue() {
            return value;
        }
    }

    /**
     * Startup option and announcement endpoints.
     */
    public static final String SDK_OPTION_URL = buildUrl("/sdk/option");
    public static final String ANNOUNCE_URL = buildUrl("/sdk/announce/list");

    /**
     * Random nickname suggestion and nickname change.
     */
    public static final String NICK_NAME_RANDOM_URL = buildUrl("/sdk/nickname/random");
    public static final String NICK_NAME_UPDATE_URL = buildUrl("/sdk/nickname/update");

    /**
     * Feedback endpoints for status, thread list and detail, marking an answer helpful, replies,
     * image upload and new submissions.
     */
    public static final String FEEDBACK_STATUS_URL = buildUrl("/sdk/feedback/status");
    public static final String FEEDBACK_THREAD_LIST_URL = buildUrl("/sdk/feedback/thread/list");
    public static final String FEEDBACK_THREAD_DETAIL_URL = buildUrl("/sdk/feedback/thread/detail");
    public static final String FEEDBACK_HELPFUL_URL = buildUrl("/sdk/feedback/thread/helpful");
    public static final String FEEDBACK_THREAD_REPLY_URL = buildUrl("/sdk/feedback/thread/reply");
    public static final String FEEDBACK_IMAGE_UPLOAD_URL = buildUrl("/sdk/feedback/image/upload");
    public static final String FEEDBACK_REPLY_URL = buildUrl("/sdk/feedback/reply");
    public static final String FEEDBACK_SUBMIT_URL = buildUrl("/sdk/feedback/submit");

    /**
     * Real-name endpoints: status, identify, verify and probe.
     */
    public static final String STATUS_URL = buildUrl("/sdk/realname/status");
    public static final String IDENTIFY_URL = buildUrl("/sdk/realname/identify");
    public static final String VERIFY_URL = buildUrl("/sdk/realname/verify");
    public static final String PROBE_URL = buildUrl("/sdk/realname/probe");

    /**
     * Redeem codes are inquired about first, then confirmed.
     */
    public static final String INQUIRE_REDEEM_CODE_URL = buildUrl("/sdk/redeem/inquire");
    public static final String CONFIRM_REDEEM_CODE_URL = buildUrl("/sdk/redeem/confirm");

    /**
     * Mail is fetched, then acknowledged.
     */
    public static final String FETCH_MAIL_URL = buildUrl("/sdk/mail/fetch");
    public static final String ACK_MAIL_URL = buildUrl("/sdk/mail/ack");

    /**
     * vapp user creation and the account and tool bindings.
     */
    public static final String VAPP_USER_CREATE_URL = buildUrl("/sdk/vapp/user/create");
    public static final String VAPP_ACCOUNT_BIND_URL = buildUrl("/sdk/vapp/account/bind");
    public static final String VAPP_TOOL_BIND_URL = buildUrl("/sdk/vapp/tool/bind");

    /**
     * Payment support check, order creation and order status.
     */
    public static final String PAY_SUPPORT_URL = buildUrl("/sdk/pay/support");
    public static final String PAY_ORDER_URL = buildUrl("/sdk/pay/order");
    public static final String PAY_STATUS_URL = buildUrl("/sdk/pay/status");
}

/*
 * Builder-style holder of the one-click settings. The constructor fixes the event reporter, and
 * mobile, unicom and telecom each store one carrier's credentials and return the same object for
 * chaining. A carrier whose method was never called keeps null credentials, and calling one twice
 * replaces the earlier pair. All three credential kinds store their pair in the appId and
 * appSecret fields of Credentials, so readers use those two names whatever each carrier calls its
 * values.
 */
package com.bytedance.sdk.account.platform.onekey;

import cn.com.chinatelecom.account.api.TraceLogger;

/**
 * One-click login settings: each carrier's app credentials and the event reporter.
 */
public class AuthConfig {
    private final EventReporter eventReporter;
    private MobileCredentials mobileCredentials;
    private UnicomCredentials unicomCredentials;
    private TelecomCredentials telecomCredentials;

    public static class Credentials {
        public final String appId;
        public final String appSecret;

        Credentials(String appId, String appSecret) {
            this.appId = appId;
            this.appSecret = appSecret;
        }
    }

    /**
     * Mobile's appKey is stored in the appSecret field.
     */
    public static class MobileCredentials extends Credentials {
        MobileCredentials(String appId, String appKey) {
            super(appId, appKey);
        }
    }

    public static class UnicomCredentials extends Credentials {
        /**
         * Unicom's appKey goes into the appId field and its appSecret into appSecret.
         */
        UnicomCredentials(String appKey, String appSecret) {
            super(appKey, appSecret);
        }
    }

    public static class TelecomCredentials extends Credentials {
        private TraceLogger listener;

        TelecomCredentials(String appKey, String appSecret) {
            super(appKey, appSecret);
        }

        /** Init logging is on when the host gave a listener for it. */
        public boolean isEnabled() {
            return listener != null;
        }

        public TraceLogger getListener() {
            return listener;
        }
    }

    /**
     * The reporter is final and set only here; credentials can be added afterwards in any order.
     */
    public AuthConfig(EventReporter eventReporter) {
        this.eventReporter = eventReporter;
    }

    public AuthConfig mobile(String appId, String appKey) {
        mobileCredentials = new MobileCredentials(appId, appKey);
        return this;
    }

    public AuthConfig unicom(String appKey, String appSecret) {
        unicomCredentials = new UnicomCredentials(appKey, appSecret);
        return this;
    }

    public AuthConfig telecom(String appKey, String appSecret) {
        telecomCredentials = new TelecomCredentials(appKey, appSecret);
        return this;
    }

    public EventReporter getEventReporter() {
        return eventReporter;
    }

    public MobileCredentials getMobileCredentials() {
        return mobileCredentials;
    }

    public UnicomCredentials getUnicomCredentials() {
        return unicomCredentials;
    }

    public TelecomCredentials getTelecomCredentials() {
        return telecomCredentials;
    }
}

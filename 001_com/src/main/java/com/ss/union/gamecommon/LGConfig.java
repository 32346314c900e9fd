/*
 * Holds the startup settings for the SDK, which can only be made through the nested Builder
 * because the constructor is private. Each Builder setter stores one value and returns the same
 * Builder so calls can be chained. Setters for required strings reject null or empty input right
 * away. build() then checks that every required field was set and that the login mode is one of
 * the three LoginMode values, and only then copies the builder into a new LGConfig. During that
 * copy the two privacy times are turned into hyphen-joined strings. oneKeyLogin is the only setter
 * that builds an object: it turns the caller's carrier credentials into an AuthConfig whose events
 * go to AppLog.
 */
package com.ss.union.gamecommon;

import com.bytedance.applog.AppLog;
import com.bytedance.sdk.account.platform.onekey.AuthConfig;
import com.bytedance.sdk.account.platform.onekey.EventReporter;
import com.ss.union.gamecommon.model.PrivacyTime;
import com.ss.union.gamecommon.util.StringUtils;

import org.json.JSONObject;

/**
 * Instances only come from Builder.build(), so appID, channel, app name, company name, register
 * address and both privacy strings are non-empty once an object exists.
 */
public final class LGConfig {

    public boolean isAsyncInit() {
        return mIsAsyncInit;
    }

    /**
     * Copied from Builder.asyncInitAD and false unless that was called with true.
     */
    private boolean mIsAsyncInit = false;

    public boolean isShowToast() {
        return showToast;
    }

    private boolean showToast;

    public int getLogin_mode() {
        return login_mode;
    }

    /**
     * Always one of the LoginMode values, because build() rejects any other number.
     */
    private int login_mode;

    public String getAppID() {
        return appID;
    }

    private final String appID;

    public boolean isAp_enablePlay() {
        return ap_enablePlay;
    }

    private boolean ap_enablePlay;

    public String getAp_abTest_version() {
        return ap_abTest_version;
    }

    private String ap_abTest_version;

    public String getAp_channel() {
        return ap_channel;
    }

    private final String ap_channel;

    public String getAd_appName() {
        return ad_appName;
    }

    private final String ad_appName;

    public String getAd_appCompanyName() {
        return ad_appCompanyName;
    }

    private final String ad_appCompanyName;

    public String getAd_privacyUpdateTime() {
        return ad_privacyUpdateTime;
    }

    /**
     * Holds the update time as year, month and day joined by hyphens, exactly as PrivacyTime's
     * getters return them.
     */
    private final String ad_privacyUpdateTime;

    public String getAd_privacyValidTime() {
        return ad_privacyValidTime;
    }

    private final String ad_privacyValidTime;

    public String getAd_companyRegisterAddress() {
        return ad_companyRegisterAddress;
    }

    private final String ad_companyRegisterAddress;

    public boolean isAd_paid() {
        return ad_paid;
    }

    private boolean ad_paid;

    public int getAd_age() {
        return ad_age;
    }

    private int ad_age;

    public String getAd_keywords() {
        return ad_keywords;
    }

    private String ad_keywords;

    public String getAd_data() {
        return ad_data;
    }

    private String ad_data;

    public int getAd_titleBarTheme() {
        return ad_titleBarTheme;
    }

    private int ad_titleBarTheme;

    public boolean isAd_allowShowNotify() {
        return ad_allowShowNotify;
    }

    private boolean ad_allowShowNotify;

    public boolean isAd_isDebug() {
        return ad_isDebug;
    }

    private boolean ad_isDebug;

    public boolean isAd_allowShowPageWhenScreenLock() {
        return ad_allowShowPageWhenScreenLock;
    }

    private boolean ad_allowShowPageWhenScreenLock;

    public int[] getAd_directDownloadNetworkType() {
        return ad_directDownloadNetworkType;
    }

    /**
     * The same array the caller passed to directDownloadNetworkType, held by reference. It is null
     * if that setter was never called.
     */
    private int[] ad_directDownloadNetworkType;

    public boolean isAd_isUseTextureView() {
        return ad_isUseTextureView;
    }

    private boolean ad_isUseTextureView;

    public boolean isAd_isSupportMultiProcess() {
        return ad_isSupportMultiProcess;
    }

    private boolean ad_isSupportMultiProcess;

    public AuthConfig getOnekeyLoginConfig() {
        return onekeyLoginConfig;
    }

    /**
     * Null unless Builder.oneKeyLogin was called.
     */
    private AuthConfig onekeyLoginConfig;

    public boolean isEnableFloatBall() {
        return mEnableFloatBall;
    }

    private boolean mEnableFloatBall;

    public boolean isShowDefaultLogo() {
        return showDefaultLogo;
    }

    private boolean showDefaultLogo;

    public boolean isRequestNickSystem() {
        return requestNickSystem;
    }

    private boolean requestNickSystem;


    /**
     * Copies every builder field one to one. The only derived values are the two privacy strings.
     */
    private LGConfig(Builder builder) {
        ap_channel = builder.mChannel;
        ad_appName = builder.mAppName;
        ad_appCompanyName = builder.mAppCompanyName;
        if (builder.mAppPrivacyUpdateTime != null) {
            // If the getters return 1, 2 and 3, the result is "1-2-3". Nothing is padded or
            // reformatted.
            ad_privacyUpdateTime = builder.mAppPrivacyUpdateTime.getYear() + "-" + builder.mAppPrivacyUpdateTime.getMonth() + "-" + builder.mAppPrivacyUpdateTime.getDay();
        } else {
            ad_privacyUpdateTime = "";
        }
        if (builder.mAppPrivacyValidTime != null) {
            ad_privacyValidTime = builder.mAppPrivacyValidTime.getYear() + "-" + builder.mAppPrivacyValidTime.getMonth() + "-" + builder.mAppPrivacyValidTime.getDay();
        } else {
            ad_privacyValidTime = "";
        }
        ad_companyRegisterAddress = builder.mAppCompanyRegisterAddress;
        ad_paid = builder.mIsPaid;
        ad_age = builder.mAge;
        ad_keywords = builder.mKeywords;
        ad_data = builder.mData;
        ad_titleBarTheme = builder.mTitleBarTheme;
        ad_allowShowNotify = builder.mAllowShowNotify;
        ad_allowShowPageWhenScreenLock = builder.mAllowShowPageWhenScreenLock;
        ad_isDebug = builder.mIsDebug;
        // This is an array reference, so later changes to the caller's array also show up here.
        ad_directDownloadNetworkType = builder.mDirectDownloadNetworkType;
        ad_isUseTextureView = builder.mIsUseTextureView;
        ad_isSupportMultiProcess = builder.mIsSupportMultiProcess;


        ap_abTest_version = builder.abTestVersion;
        ap_enablePlay = builder.mEnablePlay;

        appID = builder.appID;
        login_mode = builder.login_mode;
        showToast = builder.showToast;
        onekeyLoginConfig = builder.mOneKeyLoginConfig;
        mIsAsyncInit = builder.mIsAsyncInit;

        mEnableFloatBall = builder.mEnableFloatBall;

        showDefaultLogo = builder.showDefaultLogo;
        requestNickSystem = builder.requestNickSystem;
    }


    /**
     * The only login modes build() accepts. A Builder's login_mode starts at 0, which is none of
     * these, so loginMode must be called before build().
     */
    public interface LoginMode {
        int NO_USE_LOGIN = -1;
        int LOGIN_SILENT = 1;
        int LOGIN_NORMAL = 2;
    }

    /**
     * Collects settings through chained setters and checks them as a group in build(). A Builder
     * can be reused, because build() reads its fields without clearing them.
     */
    public static final class Builder {
        private String appID;
        /**
         * Defaults to enabled. Only enablePlay(false) turns it off.
         */
        private boolean mEnablePlay = true;
        private String abTestVersion;
        //渠道
        private String mChannel;

        //广告部分
        private String mAppName;
        private String mAppCompanyName;
        /**
         * The two privacy times are always set together by appPrivacyTime, which rejects a null in
         * either one.
         */
        private PrivacyTime mAppPrivacyUpdateTime;
        private PrivacyTime mAppPrivacyValidTime;
        private String mAppCompanyRegisterAddress;
        private boolean mIsPaid = false;
        private int mAge;
        private String mKeywords;
        private String mData;
        private int mTitleBarTheme = 0;
        /**
         * Notifications are allowed unless allowShowNotify(false) is called.
         */
        private boolean mAllowShowNotify = true;
        private boolean mIsDebug = false;
        private boolean mAllowShowPageWhenScreenLock = false;
        private int[] mDirectDownloadNetworkType;
        private boolean mIsUseTextureView = false;
        private boolean mIsSupportMultiProcess = false;
        /**
         * Starts at 0, which build() rejects, so this field has no usable default.
         */
        private int login_mode;
        /**
         * Failure toasts are on by default.
         */
        private boolean showToast = true;
        private boolean mIsAsyncInit = false;

        private boolean mEnableFloatBall = false;

        private boolean showDefaultLogo;
        private boolean requestNickSystem = false;

        /**
         * 一键登录配置
         */
        private AuthConfig mOneKeyLoginConfig;


        /**
         * Sets the flag that LGConfig exposes as isShowToast.
         */
        public Builder showFailToast(boolean isShowToast) {
            showToast = isShowToast;
            return this;
        }

        /**
         * 登录模式
         *
         * @param mode 登录模式
         */
        public Builder loginMode(int mode) {
            login_mode = mode;
            return this;
        }


        public Builder enablePlay(boolean enablePlay) {
            this.mEnablePlay = enablePlay;
            return this;
        }

        public Builder abTestVersion(String version) {
            this.abTestVersion = version;
            return this;
        }

        /**
         * Throws NullPointerException for empty text as well as null, so callers see the same
         * exception type in both cases.
         */
        public Builder appID(String appID) {
            if (StringUtils.isEmpty(appID)) {
                throw new NullPointerException("appID is null or is empty ");
            }
            this.appID = appID;
            return this;
        }
        /**
         * 渠道
         */
        public Builder mChannel(String channel) {
            // Uses the same eager check as appID. build() checks again, which catches the case
            // where the setter was never called.
            if (StringUtils.isEmpty(channel)) {
                throw new NullPointerException("channel is null or is empty ");
            }
            this.mChannel = channel;
            return this;
        }

        public Builder appName(String appName) {
            if (StringUtils.isEmpty(appName)) {
                throw new NullPointerException("appName is null or is empty ");
            }
            this.mAppName = appName;
            return this;
        }

        public Builder appCompanyName(String appCompanyName) {
            if (StringUtils.isEmpty(appCompanyName)) {
                throw new NullPointerException("appCompanyName is null or is empty ");
            }
            this.mAppCompanyName = appCompanyName;
            return this;
        }

        /**
         * Both arguments must be non-null. If either is null, nothing is stored and the Builder
         * keeps its previous times.
         */
        public Builder appPrivacyTime(PrivacyTime updateTime, PrivacyTime validTime) {
            if (updateTime == null || validTime == null) {
                throw new NullPointerException("privacy time is null or is empty ");
            }
            this.mAppPrivacyUpdateTime = updateTime;
            this.mAppPrivacyValidTime = validTime;
            return this;
        }

        public Builder appCompanyRegisterAddress(String appCompanyRegisterAddress) {
            if (StringUtils.isEmpty(appCompanyRegisterAddress)) {
                throw new NullPointerException("company register address is null or is empty ");
            }
            this.mAppCompanyRegisterAddress = appCompanyRegisterAddress;
            return this;
        }

        public Builder paid(boolean isPaid) {
            this.mIsPaid = isPaid;
            return this;
        }

        /**
         * Any int is stored without checks. If age is never called, it stays 0.
         */
        public Builder age(int age) {
            this.mAge = age;
            return this;
        }

        public Builder keywords(String keywords) {
            this.mKeywords = keywords;
            return this;
        }

        public Builder data(String data) {
            this.mData = data;
            return this;
        }

        public Builder titleBarTheme(int titleBarTheme) {
            this.mTitleBarTheme = titleBarTheme;
            return this;
        }

        public Builder allowShowNotify(boolean allowShowNotify) {
            this.mAllowShowNotify = allowShowNotify;
            return this;
        }

        public Builder debug(boolean debug) {
            this.mIsDebug = debug;
            return this;
        }

        public Builder enableFloatBall(boolean isEnable) {
            this.mEnableFloatBall = isEnable;
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allowShowPageWhenScreenLock) {
            this.mAllowShowPageWhenScreenLock = allowShowPageWhenScreenLock;
            return this;
        }

        /**
         * A varargs call with no arguments stores an empty array, not null. Null is kept only if
         * this setter is never called.
         */
        public Builder directDownloadNetworkType(int... networkType) {
            this.mDirectDownloadNetworkType = networkType;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            this.mIsUseTextureView = useTextureView;
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            this.mIsSupportMultiProcess = supportMultiProcess;
            return this;
        }

        /**
         * 异步初始化广告
         */
        public Builder asyncInitAD(boolean asyncInit) {
            this.mIsAsyncInit = asyncInit;
            return this;
        }

        //一键登录参数，传入即可
        public Builder oneKeyLogin(LGOneKeyLoginConfig oneKeyLoginConfig) {
            // Reads the given config's fields right away, so a null argument throws
            // NullPointerException here. The AuthConfig is built now, not inside build(). Each
            // event it reports is passed unchanged to AppLog.onEventV3.
            mOneKeyLoginConfig = new AuthConfig(new EventReporter() {
                @Override
                public void onEvent(String event, JSONObject jsonObject) {
                    AppLog.onEventV3(event, jsonObject);
                }
            }).mobile(
                    oneKeyLoginConfig.mCMAppId,
                    oneKeyLoginConfig.mCMAppKey
            ).unicom(
                    oneKeyLoginConfig.mCUAppKey,
                    oneKeyLoginConfig.mCUAppSecret
            ).telecom(
                    oneKeyLoginConfig.mCTAppKey,
                    oneKeyLoginConfig.mCTAppSecret
            );
            return this;
        }


        public Builder showDefaultLogo(boolean showDefaultLogo) {
            this.showDefaultLogo = showDefaultLogo;
            return this;
        }

        public Builder requestNickSystem(boolean isRequestNickSystem) {
            this.requestNickSystem = isRequestNickSystem;
            return this;
        }

        /**
         * Checks the required fields in a fixed order and throws on the first one that is missing.
         * Missing strings raise IllegalStateException, while missing privacy times raise
         * NullPointerException.
         */
        public LGConfig build() {
            if (StringUtils.isEmpty(appID)) {
                throw new IllegalStateException("appID == null");
            }
            if (StringUtils.isEmpty(mChannel)) {
                throw new IllegalStateException("mChannel == null");
            }
            if (StringUtils.isEmpty(mAppName)) {
                throw new IllegalStateException("mAppName == null");
            }
            if (StringUtils.isEmpty(mAppCompanyName)) {
                throw new IllegalStateException("mAppCompanyName == null");
            }
            // Needed because appPrivacyTime may never have been called. In that case both times
            // are still null.
            if (mAppPrivacyUpdateTime == null || mAppPrivacyValidTime == null) {
                throw new NullPointerException("privacy time is null or is empty ");
            }
            if (StringUtils.isEmpty(mAppCompanyRegisterAddress)) {
                throw new IllegalStateException("mAppCompanyRegisterAddress == null");
            }
            // Example: a Builder that never called loginMode still has 0, which matches none of
            // -1, 1 or 2, so build() throws here.
            if (login_mode != LoginMode.NO_USE_LOGIN
                    && login_mode != LoginMode.LOGIN_SILENT && login_mode != LoginMode.LOGIN_NORMAL) {
                throw new IllegalStateException("login_mode must be set to LoginMode.LOGIN_NORMAL or LoginMode.NO_USE_LOGIN or LoginMode.LOGIN_NORMAL");
            }
            // Only reached after every check above passes, so the constructor can read the
            // required fields without checking them itself.
            return new LGConfig(this);
        }
    }
}

/*
 * Turns the server's option response into fields on this object and into stored state elsewhere.
 * parseOption reads the top-level status and message and stops unless status is 0. It then walks
 * optional sections of the data object: the screen-record switch, the share quota and video list,
 * the splash ad, the anti-addiction settings for accounts and devices, and the vapp links. The
 * share quota goes to shared preferences, the video list to VideoShareStorage, splash values to
 * the nested SplashAdConfig and vapp URLs to VappConfig statics, so one call updates state outside
 * this object. VideoShareConfig is a Parcelable list item, EditingConfig maps an editing section
 * to and from JSON, and SplashAdConfig holds splash group and switch values.
 */
package com.ss.union.game.sdk;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.ss.union.gamecommon.util.LogUtil;
import com.ss.union.sdk.base.SdkBaseContext;
import com.ss.union.sdk.common.storage.VideoShareStorage;
import com.ss.union.vapp.VappConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameSDKOption {
    private static final String TAG = GameSDKOption.class.getSimpleName();
    /**
     * Starts at -1, so an object never parsed, or one whose JSON failed in the JSONObject
     * constructor, does not read as status 0, the only value that lets parseOption go on.
     */
    int status = -1;
    String message;
    /**
     * Set only when status is 0. Falls back to the device clock when server_timestamp is missing.
     */
    long serverTimestamp;

    boolean recordScreenEnabled = false;
    int recordScreenCode = 0;
    String recordScreenMessage;

    /**
     * Starts with EditingConfig defaults, and parseOption does not touch it.
     */
    EditingConfig editingConfig = new EditingConfig();
    SplashAdConfig splashAdConfig = new SplashAdConfig();
    /**
     * 帐号用户身份证校验的弹窗
     */
    boolean accountIdentifyPopupShow = false;
    /**
     * If the identify_validate_popup_config object is present, parseOption resets show to false
     * and closable to true whenever either key is missing. If the object is absent, both keep
     * their previous values. The time-prohibition flags below behave differently and keep their
     * current value when their key is missing.
     */
    boolean accountIdentifyPopupClosable = true;

    /**
     * 设备用户身份证校验的弹窗
     */
    boolean deviceIdentifyPopupShow = false;
    /**
     * Same reset rule as the account popup pair, applied to device_config.
     */
    boolean deviceIdentifyPopupClosable = true;

    /**
     * 设备用户：对已实名用户是否忽略游戏时长限制
     */
    boolean deviceIgnoreTimeProhibitionForVerified = true;

    /**
     * 设备用户：是否忽略游戏时长限制
     */
    boolean deviceIgnoreTimeProhibition = true;

    /**
     * 帐号用户：对已实名用户是否忽略游戏时长限制
     */
    boolean accountIgnoreTimeProhibitionForVerified = true;

    /**
     * 帐号用户：是否忽略游戏时长限制
     */
    boolean accountIgnoreTimeProhibition = true;

    boolean unusedFlag = false;
    /**
     * 是否使用隐私弹窗
     */
    boolean usePrivacyPopup = false;
    /**
     * 帐号未实名用户的防沉迷类型，默认MINOR
     */
    String accountAntiAddictionType = "MINOR";

    /**
     * Device counterpart of accountAntiAddictionType. It is left unchanged when device_config has
     * no anti_addiction_type_for_unverified.
     */
    String deviceAntiAddictionType = "MINOR";

    /**
     * Package-private. Every field holds its declared default until parseOption runs.
     */
    GameSDKOption() {
    }

    /**
     * Updates this object in place. A key missing from the JSON leaves its field as it was, so a
     * second call lays the new response over the first. Any exception is logged and ends parsing,
     * including malformed JSON or a failure in the preferences or storage calls. Fields set before
     * the failure keep their new values.
     */
    void  parseOption(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            status = jsonObject.optInt("status", -1);
            message = jsonObject.optString("message", "");

            // A non-zero status, including -1 when the key is missing, updates only status and
            // message.
            if (status != 0) {
                return;
            }

            JSONObject jsonObjectData = jsonObject.optJSONObject("data");
            // Read from the top level, not from data, and before the null check on data, so it is
            // set even when data is absent.
            serverTimestamp = jsonObject.optLong("server_timestamp", System.currentTimeMillis());
            if (jsonObjectData == null) {
                return;
            }

            JSONObject recordScreenSwitch = jsonObjectData.optJSONObject("record_screen_switch");
            if (recordScreenSwitch != null) {
                recordScreenEnabled = recordScreenSwitch.optBoolean("status", false);
                recordScreenCode = recordScreenSwitch.optInt("code", 0);
                recordScreenMessage = recordScreenSwitch.optString("message", "");
            }

            JSONObject shareVideos = jsonObjectData.optJSONObject("share_videos");
            if (shareVideos != null) {
                // optInt gives 0 when share_count is missing.
                int share_count = shareVideos.optInt("share_count");
                SharedPreferences preferences = GameSdkManager.getInstance().getPreferences();
                long last_show_time = preferences.getLong("last_show_time", 0);
                SharedPreferences.Editor edit = preferences.edit();
                // With no stored time (missing or 0), this writes the current time and the quota.
                // If the stored time is not today, it writes only the quota and leaves
                // last_show_time as it was. If the stored time is today, nothing is written. For
                // example, a time stored yesterday with share_count 3 sets the stored count to 3.
                if (last_show_time <= 0) {
                    edit.putLong("last_show_time", System.currentTimeMillis());
                    edit.putInt("share_count", share_count);
                    edit.apply();
                }else if (!DateUtils.isToday(last_show_time)) {
                    edit.putInt("share_count", share_count);
                    edit.apply();
                }
                // An empty result does not call saveVideoConfigs, so configs saved earlier stay in
                // storage.
                List<VideoShareConfig> shareConfigs = VideoShareConfig.parseVideoList(shareVideos.optJSONArray("video_list"));
                if (!shareConfigs.isEmpty()) {
                    VideoShareStorage.getInstance(SdkBaseContext.getContext()).saveVideoConfigs(shareConfigs);
                }
            }
            JSONObject splash_ad = jsonObjectData.optJSONObject("splash_ad");
            if (splash_ad != null) {
                // SplashAdConfig.parse catches its own exceptions, so a bad splash section does
                // not stop the sections after it.
                splashAdConfig.parse(splash_ad);
            }

            JSONObject antiAddictionConfig = jsonObjectData.optJSONObject("anti_addiction_config");
            if (antiAddictionConfig != null) {
                // account_config and device_config go through the same steps. Each missing
                // time-prohibition or type key falls back to the field's current value, so the
                // declared defaults survive a partial config.
                JSONObject accountConfig = antiAddictionConfig.optJSONObject("account_config");
                if (accountConfig != null) {
                    JSONObject accountIdentifyPopupConfig = accountConfig.optJSONObject("identify_validate_popup_config");
                    if (accountIdentifyPopupConfig != null) {
                        this.accountIdentifyPopupShow = accountIdentifyPopupConfig.optBoolean("show", false);
                        this.accountIdentifyPopupClosable = accountIdentifyPopupConfig.optBoolean("closable", true);
                    }
                    this.accountIgnoreTimeProhibitionForVerified = accountConfig.optBoolean("ignore_game_time_prohibition_for_verified", this.accountIgnoreTimeProhibitionForVerified);
                    this.accountIgnoreTimeProhibition = accountConfig.optBoolean("ignore_game_time_prohibition", this.accountIgnoreTimeProhibition);
                    this.accountAntiAddictionType = accountConfig.optString("anti_addiction_type_for_unverified", this.accountAntiAddictionType);
                }

                JSONObject deviceConfig = antiAddictionConfig.optJSONObject("device_config");
                if (deviceConfig != null) {
                    JSONObject deviceIdentifyPopupConfig = deviceConfig.optJSONObject("identify_validate_popup_config");
                    if (deviceIdentifyPopupConfig != null) {
                        this.deviceIdentifyPopupShow = deviceIdentifyPopupConfig.optBoolean("show", false);
                        this.deviceIdentifyPopupClosable = deviceIdentifyPopupConfig.optBoolean("closable", true);
                    }
                    this.deviceIgnoreTimeProhibitionForVerified = deviceConfig.optBoolean("ignore_game_time_prohibition_for_verified", this.deviceIgnoreTimeProhibitionForVerified);
                    this.deviceIgnoreTimeProhibition = deviceConfig.optBoolean("ignore_game_time_prohibition", this.deviceIgnoreTimeProhibition);
                    this.deviceAntiAddictionType = deviceConfig.optString("anti_addiction_type_for_unverified", this.deviceAntiAddictionType);
                }

                JSONObject privacyPopupConfig = antiAddictionConfig.optJSONObject("privacy_popup_config");
                if (privacyPopupConfig != null) {
                    this.usePrivacyPopup = privacyPopupConfig.optBoolean("use_privacy_popup", this.usePrivacyPopup);
                }
            }

            JSONObject vapp_config = jsonObjectData.optJSONObject("vapp_config");
            if (vapp_config != null) {
                String click_url = vapp_config.optString("click_url");
                String icon_url = vapp_config.optString("icon");
                // optString returns an empty string for a missing key, and an empty URL leaves the
                // VappConfig value as it was.
                if (!TextUtils.isEmpty(click_url)) {
                    VappConfig.setClickUrl(click_url);
                }
                if (!TextUtils.isEmpty(icon_url)) {
                    VappConfig.setIconUrl(icon_url);
                }
            }
        } catch (Exception ex) {
            LogUtil.e(TAG, "parseOption:" + ex.getMessage());
        }
    }

    /**
     * writeToParcel and the Parcel constructor must use the same field order: videoId, videoUrl,
     * coverImage, shareType. A change on one side needs the same change on the other.
     */
    public static class VideoShareConfig implements Parcelable {

        public int videoId;
        public String videoUrl;
        public String coverImage;
        public int shareType ;

        /**
         * Only type 2 counts as supported. parseVideoList keeps entries of every type.
         */
        public static boolean isSupportedType(int type) {
            return type == 2;
        }

        /**
         * Returns Collections.emptyList for a null array, which cannot be modified, and otherwise
         * a new ArrayList. An element that is not a JSON object throws in getJSONObject and is
         * printed and skipped, so the list can be shorter than the array. Missing fields become 0
         * or an empty string.
         */
        static List<VideoShareConfig> parseVideoList(JSONArray jsonArray) {
            if (jsonArray == null) {
                return Collections.emptyList();
            }
            ArrayList<VideoShareConfig> configs = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    VideoShareConfig config = new VideoShareConfig();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    config.videoId = jsonObject.optInt("video_id");
                    config.videoUrl = jsonObject.optString("video_url");
                    config.coverImage = jsonObject.optString("cover_image");
                    config.shareType = jsonObject.optInt("share_type");
                    configs.add(config);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return configs;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.videoId);
            dest.writeString(this.videoUrl);
            dest.writeString(this.coverImage);
            dest.writeInt(this.shareType);
        }

        public VideoShareConfig() {
        }

        VideoShareConfig(Parcel in) {
            this.videoId = in.readInt();
            this.videoUrl = in.readString();
            this.coverImage = in.readString();
            this.shareType = in.readInt();
        }

        public static final Parcelable.Creator<VideoShareConfig> CREATOR = new Parcelable.Creator<VideoShareConfig>() {
            @Override
            public VideoShareConfig createFromParcel(Parcel source) {
                return new VideoShareConfig(source);
            }

            @Override
            public VideoShareConfig[] newArray(int size) {
                return new VideoShareConfig[size];
            }
        };
    }

    /**
     * parse and toJson share the same key layout: sharing_topic, plus editing_config holding the
     * encoding flag, effect and bgm. Other keys of the parsed input survive only in rawJson.
     */
    public static class EditingConfig {

        JSONObject rawJson = new JSONObject();
        public boolean useHuaweiEncoding = true;

        public String sharingTopic;

        String effectDownloadUrl;
        String effectChecksum;

        String bgmDownloadUrl;
        String bgmChecksum;

        /**
         * rawJson stores the reference that was passed in. sharing_topic is overwritten on every
         * call and becomes empty when missing. When editing_config is absent, the encoding flag
         * and the URL and checksum fields keep their previous values.
         */
        void parse(JSONObject jsonObject) {
            rawJson = jsonObject;
            sharingTopic = jsonObject.optString("sharing_topic");
            JSONObject editingObject = jsonObject.optJSONObject("editing_config");
            if (editingObject != null) {
                useHuaweiEncoding = editingObject.optBoolean("use_huawei_encoding", true);
                JSONObject resObject = editingObject.optJSONObject("effect");
                if (resObject != null) {
                    effectDownloadUrl = resObject.optString("download_url");
                    effectChecksum = resObject.optString("checksum");
                }
                JSONObject bgmObject = editingObject.optJSONObject("bgm");
                if (bgmObject != null) {
                    bgmDownloadUrl = bgmObject.optString("download_url");
                    bgmChecksum = bgmObject.optString("checksum");
                }
            }
        }

       /**
        * Android's JSONObject.put with a null value removes the key, so an unset URL or checksum
        * is left out of the output rather than written as null. If a JSONException is thrown,
        * whatever was built up to that point is returned.
        */
       JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sharing_topic", sharingTopic);
                JSONObject editingObject = new JSONObject();
                editingObject.put("use_huawei_encoding", useHuaweiEncoding);
                JSONObject effect = new JSONObject();
                effect.put("download_url", effectDownloadUrl);
                effect.put("checksum", effectChecksum);

                JSONObject bgmObject = new JSONObject();
                bgmObject.put("download_url", bgmDownloadUrl);
                bgmObject.put("checksum", bgmChecksum);

                editingObject.put("effect", effect);
                editingObject.put("bgm", bgmObject);
                jsonObject.put("editing_config", editingObject);
            } catch (JSONException exception) {
            }
            return jsonObject;
        }
    }

    /**
     * Holds the splash_ad section. The group stays a string and is mapped to SplashGroup only when
     * asked for.
     */
    public static class SplashAdConfig {

        public enum SplashGroup {
            A("A"),
            B1("B1"),
            B2("B2"),
            B3("B3")
            ;
            SplashGroup(String s) {
            }
        }

        int frequency;
        private String group;
        private int enable;
        private JSONObject rawJson;
        private boolean groupMatched;

        /**
         * groupMatched becomes true only for A, B1, B2 or B3, compared case-sensitively, and
         * nothing here sets it back to false. enable and frequency become 0 when missing.
         */
        void parse(JSONObject jsonObject) {
            try {
                rawJson = jsonObject;
                group = jsonObject.optString("group");
                enable = jsonObject.optInt("enable");
                frequency = jsonObject.optInt("frequency");
                if ("A".equals(group) || "B1".equals(group) || "B2".equals(group) || "B3".equals(group)) {
                    groupMatched = true;
                }
            } catch (Exception ignored) {
            }
        }

        String toJsonString() {
            // Returns an empty string until parse has run.
            return rawJson != null ? rawJson.toString() : "";
        }

        public boolean isGroupMatched() {
            return groupMatched;
        }

        public boolean isShowSplashAd() {
            // Only an enable value of exactly 1 turns the splash ad on. A missing enable parses as
            // 0.
            return enable == 1;
        }

        public SplashGroup getGroupType() {
            // The name check keeps valueOf from throwing IllegalArgumentException. Any other value
            // maps to A, so group "C" returns A while isGroupMatched stays false. Use
            // isGroupMatched to tell a real A from an unrecognised group.
            if (!TextUtils.isEmpty(group)) {
                if (group.equals("A") || group.equals("B1") || group.equals("B2") || group.equals("B3")) {
                    return SplashGroup.valueOf(group);
                }
            }
            return SplashGroup.A;
        }
    }
}

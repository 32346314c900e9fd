/*
 * Logged-in user model. parseUser builds a User from a JSON object, toJson writes the same keys
 * back, and the Parcelable methods move the user through a Parcel. Both JSON directions share the
 * KEY_ constants, so parseUser(user.toJson()) restores every field that toJson writes. nick_name
 * and avatar are inherited from UserInfo.
 */
package com.ss.union.login.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.login.sdk.LoginConstants;
import com.ss.union.login.sdk.module.user.model.UserInfo;
import com.ss.union.sdk.debug.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User extends UserInfo implements Parcelable {

    public String token;
    public String open_id;
    public String third_party_open_id;
    public String login_type;
    public boolean mIsLogin;
    public String mobile;
    public boolean is_identify_validated;
    public boolean is_adult;
    //第一次登录标识
    public boolean isFirstLogin;

    public static final String KEY_IS_LOGIN = "is_login";
    public static final String KEY_OPEN_ID = "open_id";
    public static final String KEY_THIRD_PARTY_OPEN_ID = "third_party_open_id";
    public static final String KEY_LOGIN_TOKEN = "auto_login_token";
    public static final String KEY_LOGIN_TYPE = "login_type";
    public static final String KEY_NICK_NAME = "nickname";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_THIRD_PARTY_SCOPE = "third_party_scope";
    public static final String KEY_IS_ADULT = "is_adult";
    public static final String KEY_IS_IDENTIFY_VALIDATED = "has_identify_validated";
    public static final String KEY_IS_FIRST_LOGIN = "first_login";

    /**
     * Absent keys fall back to false for flags and to an empty string for text. open_id and
     * login_type use the one-argument optString and also come back empty rather than null.
     */
    public static User parseUser(JSONObject info) {
        User user = new User();
        user.mIsLogin = info.optBoolean(KEY_IS_LOGIN, false);
        user.token = info.optString(KEY_LOGIN_TOKEN, "");
        user.open_id = info.optString(KEY_OPEN_ID);
        user.third_party_open_id = info.optString(KEY_THIRD_PARTY_OPEN_ID, "");
        user.login_type = info.optString(KEY_LOGIN_TYPE);
        user.nick_name = info.optString(KEY_NICK_NAME, "");
        user.avatar = info.optString(KEY_AVATAR, "");
        user.mobile = info.optString(KEY_MOBILE, "");
        user.is_adult = info.optBoolean(KEY_IS_ADULT, false);
        user.is_identify_validated = info.optBoolean(KEY_IS_IDENTIFY_VALIDATED, false);
        user.isFirstLogin = info.optBoolean(KEY_IS_FIRST_LOGIN, false);
        // The scope array is not kept on the User. When the login type is the DY value and the
        // array is non-empty, the whole info object, not just the array, is saved as a string in
        // the SDK preferences under third_party_scope.
        JSONArray jsonArray = info.optJSONArray(KEY_THIRD_PARTY_SCOPE);
        if (LoginConstants.LoginType.LOGIN_TYPE_DY.getValue().equals(user.login_type) && jsonArray != null && jsonArray.length() > 0) {
            // apply writes the preference asynchronously, so parseUser does not wait for the disk
            // write.
            GameSdkManager.getInstance().getPreferences().edit().putString(KEY_THIRD_PARTY_SCOPE, info.toString()).apply();
        }
        return user;
    }

    /**
     * third_party_scope is not written here, so a round trip through toJson never triggers the
     * preference save in parseUser. A null field is left out, because org.json's put with a null
     * value removes the key.
     */
    public JSONObject toJson() {
        JSONObject jb = new JSONObject();
        try {
            jb.put(KEY_IS_LOGIN, mIsLogin);
            jb.put(KEY_OPEN_ID, open_id);
            jb.put(KEY_THIRD_PARTY_OPEN_ID, third_party_open_id);
            jb.put(KEY_LOGIN_TOKEN, token);
            jb.put(KEY_LOGIN_TYPE, login_type);
            jb.put(KEY_NICK_NAME, nick_name);
            jb.put(KEY_AVATAR, avatar);
            jb.put(KEY_MOBILE, mobile);
            jb.put(KEY_IS_ADULT, is_adult);
            jb.put(KEY_IS_IDENTIFY_VALIDATED, is_identify_validated);
            jb.put(KEY_IS_FIRST_LOGIN, isFirstLogin);
        } catch (JSONException e) {
            // On failure the partly filled object is still returned.
            DebugLog.log("LightGameLog", "toJson JSONException:" + Log.getStackTraceString(e));
        }
        return jb;
    }

    public User() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Booleans are stored as single bytes, 1 for true and 0 for false. The write order must match
     * the Parcel constructor, with mIsLogin placed between avatar and mobile.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
        dest.writeString(this.open_id);
        dest.writeString(this.third_party_open_id);
        dest.writeString(this.login_type);
        dest.writeString(this.nick_name);
        dest.writeString(this.avatar);
        dest.writeByte((byte) (mIsLogin ? 1 : 0));
        dest.writeString(this.mobile);
        dest.writeByte((byte) (is_identify_validated ? 1 : 0));
        dest.writeByte((byte) (is_adult ? 1 : 0));
        dest.writeByte((byte) (isFirstLogin ? 1 : 0));
    }

    protected User(Parcel in) {
        this.token = in.readString();
        this.open_id = in.readString();
        this.third_party_open_id = in.readString();
        this.login_type = in.readString();
        this.nick_name = in.readString();
        this.avatar = in.readString();
        // Any non-zero byte reads back as true.
        this.mIsLogin = in.readByte() != 0;
        this.mobile = in.readString();
        this.is_identify_validated = in.readByte() != 0;
        this.is_adult = in.readByte() != 0;
        this.isFirstLogin = in.readByte() != 0;
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public String toString() {
        return "User{" +
                "token='" + token + '\'' +
                ", open_id='" + open_id + '\'' +
                ", third_party_open_id='" + third_party_open_id + '\'' +
                ", login_type='" + login_type + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", mIsLogin=" + mIsLogin +
                ", mobile='" + mobile + '\'' +
                ", is_identify_validated=" + is_identify_validated +
                ", is_adult=" + is_adult +
                ", isFirstLogin=" + isFirstLogin +
                '}';
    }
}

/*
 * Announcement data model. parseAnnounceInfo turns the notice_list array of a JSON object into a
 * list of AnnounceInfo. The Parcelable methods let instances be written into and rebuilt from a
 * Parcel. getDemoJson supplies sample JSON in a wrapped response shape, and AnnounceType maps
 * three kinds to integer codes.
 */
package com.ss.union.login.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnounceInfo implements Parcelable {
    public static final String TAG=AnnounceInfo.class.getSimpleName();
    public String image;
    public String content;
    public long id;
    public String title;
    public String clickName;
    public String clickUrl;
    public int rate;
    public int type;
    public String gamePkg;
    public String gameName;
    public long gameId;
    public String noticeCommonUrl;
    public String dealName;
    public String updateGameVersion;
    public String imageLink;
    public String imageLastLink;
    public String contentLastLink;

    public AnnounceInfo() {
    }

    /**
     * Expects the object that directly contains notice_list. With getDemoJson's shape that is the
     * inner data object, not the root, because notice_list sits under data. A missing notice_list
     * or a non-object element throws JSONException, and an empty array yields an empty list.
     */
    public static ArrayList<AnnounceInfo> parseAnnounceInfo(JSONObject root) throws JSONException {
        ArrayList<AnnounceInfo> announceInfos = new ArrayList<>();
        JSONArray jsonArray = root.getJSONArray("notice_list");
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            AnnounceInfo announceInfo = new AnnounceInfo();
            // Absent keys fall back to the opt defaults: 0 for numbers and an empty string for
            // text.
            announceInfo.id = jsonObject.optLong("id");
            announceInfo.type = jsonObject.optInt("type");
            announceInfo.title = jsonObject.optString("title");
            announceInfo.image = jsonObject.optString("image");
            announceInfo.content = jsonObject.optString("content");
            announceInfo.clickName = jsonObject.optString("click_name");
            announceInfo.clickUrl = jsonObject.optString("click_url");
            announceInfo.rate = jsonObject.optInt("rate");
            announceInfo.gamePkg = jsonObject.optString("game_pkg");
            announceInfo.gameName = jsonObject.optString("game_name");
            announceInfo.gameId = jsonObject.optLong("game_id");
            announceInfo.noticeCommonUrl = jsonObject.optString("notice_common_url");
            announceInfo.dealName = jsonObject.optString("deal_name");
            // Only updateGameVersion has a custom fallback, 100.0.0, used when the key is absent.
            announceInfo.updateGameVersion = jsonObject.optString("update_game_version","100.0.0");
            announceInfo.imageLink = jsonObject.optString("image_link");
            announceInfo.imageLastLink = jsonObject.optString("image_last_link");
            announceInfo.contentLastLink = jsonObject.optString("content_last_link");
            // Entries are kept as they come and duplicate ids are not merged, so the demo's two
            // id-1 notices give a list of two.
            announceInfos.add(announceInfo);
        }
        return announceInfos;
    }

    /**
     * The sample notices carry no type, so parsing them gives type 0, the ANNOUNCE code.
     * parseAnnounceInfo does not read their valid_begin_date and valid_end_date keys.
     */
    public static String getDemoJson() {
        return "{\n" +
                "    \"message\": \"success\",\n" +
                "    \"data\": {\n" +
                "        \"notice_list\": [\n" +
                "            {\n" +
                "                \"id\": 1,\n" +
                "                \"title\": \"测试公告1\",\n" +
                "                \"image\": \"http://cdn.example/img/game-files/a16091ebd3983a0fe10769c7e8633a0a.png\",\n" +
                "                \"content\": \"即日起到圣诞前，公告通知。。。\",\n" +
                "                \"click_name\": \"点我查看详情\",\n" +
                "                \"click_url\": \"http://www.baidu.com\",\n" +
                "                \"valid_begin_date\": 1545235200,\n" +
                "                \"valid_end_date\": 1545753600\n" +
                "            },\n" +
                "            {\n" +
                "                \"id\": 1,\n" +
                "                \"title\": \"测试公告1\",\n" +
                "                \"image\": \"http://cdn.example/img/game-files/a16091ebd3983a0fe10769c7e8633a0a.png\",\n" +
                "                \"content\": \"即日起到圣诞前，公告通知。。。\",\n" +
                "                \"click_name\": \"点我查看详情\",\n" +
                "                \"click_url\": \"http://www.baidu.com\",\n" +
                "                \"valid_begin_date\": 1545235200,\n" +
                "                \"valid_end_date\": 1545753600\n" +
                "            }\n" +
                "        ]\n" +
                "    }\n" +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly. image is written after
        // noticeCommonUrl, not in declaration order, and the reader does the same. A new field has
        // to go in at the same position in both places.
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.clickName);
        dest.writeString(this.clickUrl);
        dest.writeInt(this.rate);
        dest.writeInt(this.type);
        dest.writeString(this.gamePkg);
        dest.writeString(this.gameName);
        dest.writeLong(this.gameId);
        dest.writeString(this.noticeCommonUrl);
        dest.writeString(this.image);
        dest.writeString(this.dealName);
        dest.writeString(this.updateGameVersion);
        dest.writeString(this.imageLink);
        dest.writeString(this.imageLastLink);
        dest.writeString(this.contentLastLink);
    }

    /**
     * Reads values back in the order writeToParcel wrote them; one mismatch would shift every
     * later field.
     */
    protected AnnounceInfo(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.content = in.readString();
        this.clickName = in.readString();
        this.clickUrl = in.readString();
        this.rate = in.readInt();
        this.type = in.readInt();
        this.gamePkg = in.readString();
        this.gameName = in.readString();
        this.gameId = in.readLong();
        this.noticeCommonUrl = in.readString();
        this.image = in.readString();
        this.dealName = in.readString();
        this.updateGameVersion = in.readString();
        this.imageLink = in.readString();
        this.imageLastLink = in.readString();
        this.contentLastLink = in.readString();
    }

    /**
     * Required by the Parcelable contract so Android can rebuild single instances and arrays.
     */
    public static final Parcelable.Creator<AnnounceInfo> CREATOR = new Parcelable.Creator<AnnounceInfo>() {
        @Override
        public AnnounceInfo createFromParcel(Parcel source) {
            return new AnnounceInfo(source);
        }

        @Override
        public AnnounceInfo[] newArray(int size) {
            return new AnnounceInfo[size];
        }
    };

    /**
     * Each constant carries an integer code that can be compared with the type value parsed from
     * JSON.
     */
    public enum AnnounceType {
        ANNOUNCE(0),//公告
        USER_AGGREMENT(1),//用户协议，
        UPDATE_VERSION(2);//版本升级

        AnnounceType(int code) {
            this.code = code;
        }

        public int code;
    }
}

/*
 * Fills one message in a feedback conversation from a JSONObject passed in by
 * FeedbackDetail.parse, including the message's own list of FeedbackImage entries. The timestamp
 * is converted to milliseconds when it is read.
 */
package com.ss.union.sdk.feedback.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackPost {

    public long id;

    public String author;

    public String content;

    private long createdAt;

    /**
     * 有新消息
     */
    public boolean hasNotRead;

    /**
     * 作者类型
     */
    private int authorType;


    public List<FeedbackImage> images;

    public int getAuthorType() {
        return authorType;
    }

    /**
     * Uses the same ten-digit rule as FeedbackDetail: 1700000000 seconds gives 1700000000000.
     */
    public long getCreatedAt() {
        // 10-digit values are seconds; convert them to milliseconds
        if ((createdAt + "").length() == 10) {
            return createdAt * 1000;
        } else {
            return createdAt;
        }
    }

    public void parse(JSONObject jsonObject) throws JSONException {
        // optLong without a fallback gives 0 when id or created_at is missing.
        id = jsonObject.optLong("id");
        author = jsonObject.optString("author", "");
        content = jsonObject.optString("content", "");
        createdAt = jsonObject.optLong("created_at");
        hasNotRead = jsonObject.optBoolean("has_not_read", false);
        // authorType is 1 when author_type is absent.
        authorType = jsonObject.optInt("author_type", 1);

        JSONArray imagesJson = jsonObject.optJSONArray("images");
        // images stays null when the key is missing.
        if (imagesJson != null) {
            images = new ArrayList<>();
            for (int i = 0; i < imagesJson.length(); i++) {
                // A non-object element throws JSONException, which this method passes on to its
                // caller.
                JSONObject jo = imagesJson.getJSONObject(i);
                FeedbackImage image = new FeedbackImage();
                image.parse(jo);
                images.add(image);
            }
        }
    }
}

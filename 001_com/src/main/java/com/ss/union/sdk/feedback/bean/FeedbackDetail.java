/*
 * Parses one feedback item's JSON text into public fields and builds nested lists of images and
 * posts by passing each array element to FeedbackImage.parse or FeedbackPost.parse. Malformed JSON
 * is caught inside parse, so the caller gets a partly filled object rather than an exception.
 * getCreatedAt returns the stored timestamp in milliseconds.
 */
package com.ss.union.sdk.feedback.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackDetail {

    public long id;
    public String feedbackTypeName;
    public String content;
    public List<FeedbackPost> posts;

    public int isHelpful;
    private long createdAt;
    public List<FeedbackImage> images;



    /**
     * A value whose decimal form has exactly ten digits is treated as seconds, so 1700000000
     * becomes 1700000000000. Any other length, including 0 from a missing key, is returned
     * unchanged.
     */
    public long getCreatedAt() {
        // 10-digit values are seconds; convert them to milliseconds
        if ((createdAt + "").length() == 10) {
            return createdAt * 1000;
        } else {
            return createdAt;
        }
    }

    public void parse(String content) {
        try {
            JSONObject rootObject = new JSONObject(content);

            // A missing id gives -1 and a missing is_helpful gives 0. Missing strings become empty
            // rather than null.
            id = rootObject.optLong("id", -1);
            feedbackTypeName = rootObject.optString("feedback_type_name", "");
            this.content = rootObject.optString("content", "");
            isHelpful = rootObject.optInt("is_helpful", 0);
            createdAt = rootObject.optLong("created_at", 0);

            // images and posts stay null when their key is absent; they are not set to empty
            // lists.
            JSONArray imagesJson = rootObject.optJSONArray("images");
            if (imagesJson != null) {
                images = new ArrayList<>();
                for (int i = 0; i < imagesJson.length(); i++) {
                    // getJSONObject throws on a non-object element, which jumps to the catch, so
                    // posts is never parsed for this document.
                    JSONObject jo = imagesJson.getJSONObject(i);
                    FeedbackImage image = new FeedbackImage();
                    image.parse(jo);
                    images.add(image);
                }
            }

            JSONArray jsonArray = rootObject.optJSONArray("posts");
            if (jsonArray != null) {
                posts = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = jsonArray.optJSONObject(i);
                    FeedbackPost feedbackPost = new FeedbackPost();
                    feedbackPost.parse(jo);
                    posts.add(feedbackPost);
                }
            }

        } catch (JSONException e) {
            // After an error the fields already assigned keep their new values and the rest keep
            // their old ones; the caller is not told.
            e.printStackTrace();
        }

    }
}

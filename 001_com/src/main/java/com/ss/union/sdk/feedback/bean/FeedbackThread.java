/*
 * Turns a JSON array of feedback-thread summaries into FeedbackThread objects: the static
 * parseList passes each element to the private parse. Unlike the detail and post classes,
 * createdAt is a public field holding the raw value, with no seconds-to-milliseconds conversion.
 */
package com.ss.union.sdk.feedback.bean;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackThread {

    public long id;
    public String feedbackTypeName;
    public String content;
    public boolean hasNewReply;
    public List<FeedbackImage> images;

    public long createdAt;

    @NonNull
    public static List<FeedbackThread> parseList(JSONArray jsonArray) {
        List<FeedbackThread> feedbackThreads = new ArrayList<>();
        if (jsonArray == null || jsonArray.length() == 0) return feedbackThreads;

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jo = jsonArray.optJSONObject(i);
            if (jo == null) continue;
            feedbackThreads.add(parse(jo));
        }
        return feedbackThreads;
    }

    @NonNull
    private static FeedbackThread parse(@NonNull JSONObject jo) {
        FeedbackThread feedbackThread = new FeedbackThread();
        feedbackThread.id = jo.optLong("id", -1);
        // optString without a fallback gives "" for a missing key. hasNewReply defaults to false
        // and id to -1.
        feedbackThread.feedbackTypeName = jo.optString("feedback_type_name");
        feedbackThread.content = jo.optString("content");
        feedbackThread.hasNewReply = jo.optBoolean("has_new_reply");
        // images is always a non-null list here, and it is empty when the key is missing.
        feedbackThread.images = new ArrayList<>();

        JSONArray imageArray = jo.optJSONArray("images");
        if (imageArray != null) {
            for (int i = 0; i < imageArray.length(); i++) {
                JSONObject ja = imageArray.optJSONObject(i);
                FeedbackImage feedbackImage = new FeedbackImage();
                feedbackImage.parse(ja);
                feedbackThread.images.add(feedbackImage);
            }
        }

        feedbackThread.createdAt = jo.optLong("created_at");

        return feedbackThread;
    }
}

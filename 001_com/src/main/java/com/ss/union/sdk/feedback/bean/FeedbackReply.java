/*
 * List of preset feedback replies that parse fills from a JSON array of {"id","content"} objects.
 */
package com.ss.union.sdk.feedback.bean;

import com.ss.union.sdk.common.request.model.RequestData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The app's preset feedback replies, as the server lists them. */
public class FeedbackReply extends RequestData {
    public final List<Item> items = new ArrayList<>();

    public static class Item {
        public long id;
        public String content;
    }

    /**
     * Clears the list first, so parsing again replaces it. An element that is not an object
     * throws; a missing id becomes 0 and missing content an empty string.
     */
    public void parse(JSONArray array) throws Exception {
        items.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jo = array.getJSONObject(i);
            Item item = new Item();
            item.id = jo.optLong("id");
            item.content = jo.optString("content");
            items.add(item);
        }
    }
}

/*
 * Data object sent with a new feedback; images holds the comma-joined uploaded URLs.
 */
package com.ss.union.sdk.feedback.bean;

import com.ss.union.sdk.common.request.model.RequestData;

/** A new feedback: its type, text, contact phone and uploaded image URLs (comma-joined). */
public class FeedbackSubmission extends RequestData {
    public String feedbackTypeName;
    public String content;
    public String mobilePhone;
    public String images;
}

/*
 * Holds the two unread counters from the feedback status request; FeedbackApiImpl fills them from
 * unread_thread_count and unread_reply_count.
 */
package com.ss.union.sdk.feedback.bean;

import androidx.annotation.Keep;

/**
 * 反馈模块状态信息
 */

@Keep
public class LGFeedbackStatus {

    /**
     * 未读的留言数目
     */
    public int unreadThreadCount;

    /**
     * 未读的回复数目
     */
    public int unreadReplyCount;

    /**
     * The argument order is thread count first, then reply count.
     */
    public LGFeedbackStatus(int unreadThreadCount, int unreadReplyCount) {
        this.unreadReplyCount = unreadReplyCount;
        this.unreadThreadCount = unreadThreadCount;
    }


    @Override
    public String toString() {
        return "LGFeedbackStatus{" +
                "unreadThreadCount=" + unreadThreadCount +
                ", unreadReplyCount=" + unreadReplyCount +
                '}';
    }
}

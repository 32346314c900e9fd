package com.ss.union.sdk.mail.api;

import android.content.Context;

import androidx.annotation.Keep;

import com.ss.union.sdk.mail.LGMailAckCallBack;
import com.ss.union.sdk.mail.LGMailFetchCallBack;

/**
 * 游戏内邮件相关接口
 */
@Keep
public interface MailApi {

    /**
     * 读取邮件
     *
     * @param context  上下文
     * @param callBack 结果回调
     */
    void fetchMail(Context context, LGMailFetchCallBack callBack);

    /**
     * 标记邮件为已读
     *
     * @param context  上下文
     * @param mailIds  已读的邮件id列表
     * @param callBack 结果回调
     */
    void ackMail(Context context, int[] mailIds, LGMailAckCallBack callBack);

}

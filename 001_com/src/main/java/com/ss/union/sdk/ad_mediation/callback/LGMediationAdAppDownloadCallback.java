package com.ss.union.sdk.ad_mediation.callback;

/**
 * ClassName：LGMediationAdAppDownloadCallback
 * Package：com.ss.union.sdk.ad_mediation.callback
 */
public interface LGMediationAdAppDownloadCallback {
    /**
    * 下载中
    *
    * @param totalBytes     下载的总的字节数
    * @param currBytes      当前下载的字节数
    * @param fileName       下载的文件名
    * @param appName        当前APP的名称
    */
    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    /** 下载暂停
    * @param totalBytes     下载的总的字节数
    * @param currBytes      当前下载的字节数
    * @param fileName       下载的文件名
    * @param appName        当前APP的名称
    */
    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    /** 下载失败
    * @param totalBytes     下载的总的字节数
    * @param currBytes      当前下载的字节数
    * @param fileName       下载的文件名
    * @param appName        当前APP的名称
    */
    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    /** 下载完成
    * @param totalBytes     下载的总的字节数
    * @param fileName       下载的文件名
    * @param appName        当前APP的名称
    */
    void onDownloadFinished(long totalBytes, String fileName, String appName);

    /** 安装完成
    * @param fileName       下载的文件名
    * @param appName        当前APP的名称
    */
    void onInstalled(String fileName, String appName);

    /** 等待下载的时候
    */
    void onIdle();
}

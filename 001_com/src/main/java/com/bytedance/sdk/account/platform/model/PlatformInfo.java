package com.bytedance.sdk.account.platform.model;

import androidx.annotation.Nullable;

/**
 * 授权信息结果集
 */
public class PlatformInfo {
    /**
     * name defaults to empty, not null; token and secret may be null.
     */
    public String name = "";
    @Nullable
    public String token;
    @Nullable
    public String secret;
}

/*
 * Plain holder of six public strings set directly by the caller; nothing here checks them.
 */
package com.ss.union.gamecommon;

/** The game's carrier credentials for one-click login (China Mobile, Unicom, Telecom). */
public class LGOneKeyLoginConfig {
    public String mCMAppId;
    public String mCMAppKey;
    public String mCUAppKey;
    public String mCUAppSecret;
    public String mCTAppKey;
    public String mCTAppSecret;
}

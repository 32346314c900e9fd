// Stand-in for the China Telecom one-click login SDK (not to be had): request timeouts in ms.
package cn.com.chinatelecom.account.api;

public class CtSetting {
    final int connectTimeout;
    final int readTimeout;
    final int totalTimeout;

    public CtSetting(int connectTimeout, int readTimeout, int totalTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.totalTimeout = totalTimeout;
    }
}

// Stand-in for the China Telecom one-click login SDK (not to be had): its init log listener.
package cn.com.chinatelecom.account.api;

public interface TraceLogger {
    void info(String tag, String message);
}

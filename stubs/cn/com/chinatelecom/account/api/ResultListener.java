// Stand-in for the China Telecom one-click login SDK (not to be had): the answer listener.
package cn.com.chinatelecom.account.api;

public interface ResultListener {
    void onResult(String result);
}

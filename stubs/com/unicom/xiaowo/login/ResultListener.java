// Stand-in for the China Unicom one-click login SDK (not to be had): the answer listener.
package com.unicom.xiaowo.login;

public interface ResultListener {
    void onResult(String result);
}

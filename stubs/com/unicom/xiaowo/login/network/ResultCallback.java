// Stand-in for the Unicom one-click login SDK (not to be had): the outcome of asking for a
// cellular route.
package com.unicom.xiaowo.login.network;

import android.net.Network;

public interface ResultCallback {
    void onResult(boolean available, Network network);
}

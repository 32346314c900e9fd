// Stand-in for the push SDK (not to be had): told when a push arrives.
package com.bytedance.push;

import android.content.Context;

public interface OnPushArriveListener {
    void onPushArrive(Context context, int type, PushBody body);
}

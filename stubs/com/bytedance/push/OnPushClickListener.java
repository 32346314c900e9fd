// Stand-in for the push SDK (not to be had): told when the user opens a push.
package com.bytedance.push;

import android.content.Context;

public interface OnPushClickListener {
    void onPushClick(Context context, int type, PushBody body);
}

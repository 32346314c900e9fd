// Stand-in for the account SDK (not to be had): an API answer with its data object h.
package com.bytedance.sdk.account.a.a;

public class d<T> extends b {
    public T h;
}

// Stand-in for the push SDK (not to be had): one push message.
package com.bytedance.push;

public class PushBody {
    public long id;
    public String title;
    public String text;
    public String imageUrl;
    public String open_url;
}

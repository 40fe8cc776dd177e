// Stand-in for the UMeng share SDK's image (com.umeng.socialize.media, not served here): the address
// of a shared link's thumbnail.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}

// Stand-in for the UMeng share SDK's web link (com.umeng.socialize.media, not served here): the url,
// title, description and thumbnail of a link, and the share intent that hands it to another app.
package com.umeng.socialize.media;

import android.content.Intent;

public class UMWeb {
    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Kept with the link; a plain-text share intent carries no picture, so it is not sent. */
    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** A text share of this link (title as subject; description and url as text) to the given app. */
    public Intent toShareIntent(String targetPackage) {
        return new Intent(Intent.ACTION_SEND)
                .setPackage(targetPackage)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, description == null ? url : description + "\n" + url);
    }
}

// Stand-in for the Tencent XG push SDK's text message (com.tencent.android.tpush, not served here):
// the title and content of a delivered text push, as XGPushBaseReceiver reads them from the broadcast.
package com.tencent.android.tpush;

public class XGPushTextMessage {
    private final String title;
    private final String content;

    XGPushTextMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}

package com.quavafen.base.download;

/**
 * EventBus event of a download: what 100086 carries a JSONObject {"percent", "path"}.
 */
public class DownloadEvent {
    private final int what;
    private final Object data;

    public DownloadEvent(int what, Object data) {
        this.what = what;
        this.data = data;
    }

    public int getWhat() {
        return what;
    }

    public Object getData() {
        return data;
    }
}

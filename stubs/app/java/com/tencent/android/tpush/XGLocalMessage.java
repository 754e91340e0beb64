// Stand-in for the Tencent push SDK (not served by any registry): a local notification.
package com.tencent.android.tpush;

public class XGLocalMessage {
    private String title, content, date, hour, min;
    private long expirationTimeMs;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setExpirationTimeMs(long ms) {
        expirationTimeMs = ms;
    }

    public long getExpirationTimeMs() {
        return expirationTimeMs;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getHour() {
        return hour;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMin() {
        return min;
    }

    @Override
    public String toString() {
        return title + "/" + content + " at " + date + " " + hour + ":" + min;
    }
}

// Stand-in for a Xiaomi SDK message (not served by any registry).
package com.xiaomi.b.a;

public class b {
    private final String text;

    public b(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "message:" + text;
    }
}

// Stand-in for a Xiaomi SDK command (not served by any registry).
package com.xiaomi.b.a;

public class c {
    private final String text;

    public c(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "command:" + text;
    }
}

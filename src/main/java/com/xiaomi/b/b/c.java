package com.xiaomi.b.b;

class c implements Runnable {
    final b b_3;
    final com.xiaomi.b.a.b a;

    c(b dispatcher, com.xiaomi.b.a.b message) {
        this.b_3 = dispatcher;
        this.a = message;
    }

    @Override
    public void run() {
        b.access$2800(b_3, a);
    }
}

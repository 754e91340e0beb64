package com.xiaomi.b.b;

class d implements Runnable {
    final b b_3;
    final com.xiaomi.b.a.c a;

    d(b dispatcher, com.xiaomi.b.a.c command) {
        this.b_3 = dispatcher;
        this.a = command;
    }

    @Override
    public void run() {
        b.access$2900(b_3, a);
    }
}

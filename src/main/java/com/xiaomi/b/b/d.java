/*
 * A Runnable that, when run, passes its stored command and dispatcher to b's static access$2900
 * method.
 */
package com.xiaomi.b.b;

class d implements Runnable {
    final b dispatcher;
    final com.xiaomi.b.a.c command;

    d(b dispatcher, com.xiaomi.b.a.c command) {
        this.dispatcher = dispatcher;
        this.command = command;
    }

    @Override
    public void run() {
        b.access$2900(dispatcher, command);
    }
}

/*
 * A Runnable that, when run, passes its stored message and dispatcher to b's static access$2800
 * method.
 */
package com.xiaomi.b.b;

class c implements Runnable {
    final b dispatcher;
    final com.xiaomi.b.a.b message;

    c(b dispatcher, com.xiaomi.b.a.b message) {
        this.dispatcher = dispatcher;
        this.message = message;
    }

    @Override
    public void run() {
        b.access$2800(dispatcher, message);
    }
}

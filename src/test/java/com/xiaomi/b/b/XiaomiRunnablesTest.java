/*
 * Running c with a message and d with a command must leave both items in dispatcher b's handled
 * list, in that order.
 */
package com.xiaomi.b.b;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class XiaomiRunnablesTest extends com.beltenix.boomegg.AppTest {
    @Test
    public void runnablesHandMessageAndCommandToDispatcher() {
        b x = new b();
        com.xiaomi.b.a.b m = new com.xiaomi.b.a.b("m");
        com.xiaomi.b.a.c k = new com.xiaomi.b.a.c("k");
        new c(x, m).run();
        new d(x, k).run();
        assertEquals(Arrays.asList(m, k), x.handled);
    }
}

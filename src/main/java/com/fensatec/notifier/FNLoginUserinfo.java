/*
 * Pairs a logged-in uid with its token; toString prints both values.
 */
package com.fensatec.notifier;

public class FNLoginUserinfo {
    public String Uid;
    public String Token;

    public FNLoginUserinfo(String uid, String token) {
        Uid = uid;
        Token = token;
    }

    @Override
    public String toString() {
        return "FNLoginUserinfo{Uid=" + Uid + ", Token=" + Token + "}";
    }
}

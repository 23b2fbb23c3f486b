package com.bumptech.glide;

import core.CoreManager;

/**
 * The device's instance number, and a hex digit decoder.
 */
public final class d_2 {

    /** Instance number from CoreManager; "" when unset, never null. */
    public static String D() {
        String instanceNo = CoreManager.instanceNo;
        return instanceNo == null ? "" : instanceNo;
    }

    /** Value of a hex digit: 0-9, a-f, A-F; anything else throws. */
    public static int d(char c) {
        if ('0' <= c && c <= '9') {
            return c - '0';
        }
        if ('a' <= c && c <= 'f') {
            return c - 'a' + 10;
        }
        if ('A' <= c && c <= 'F') {
            return c - 'A' + 10;
        }
        throw new IllegalArgumentException("Unexpected hex digit: " + c);
    }
}

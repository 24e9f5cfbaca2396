// Stand-in for the host IDE's common utilities: string checks.
package com.bea.workshop.common.util;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}

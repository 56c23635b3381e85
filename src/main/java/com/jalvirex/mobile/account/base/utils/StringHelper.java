/*
 * Null-or-empty check; a string of only spaces counts as non-empty.
 */
package com.jalvirex.mobile.account.base.utils;

public class StringHelper {

    /**
     * null 或空串
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}

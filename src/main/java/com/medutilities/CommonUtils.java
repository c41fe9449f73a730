/*
 * True for null or a zero-length string; a string holding only spaces counts as not empty.
 */
package com.medutilities;

public class CommonUtils {

    public static boolean isEmptyString(String str) {
        return str == null || str.length() == 0;
    }
}

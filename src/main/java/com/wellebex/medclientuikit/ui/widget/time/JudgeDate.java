/*
 * Checks text strictly against a date pattern.
 */
package com.wellebex.medclientuikit.ui.widget.time;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class JudgeDate {

    /** Whether the whole text is a real date in the pattern. */
    public static boolean isDate(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        // Non-lenient parsing rejects a date such as "2023-02-30". The index check rejects
        // trailing text: "2023-02-03x" parses, but parsing stops at position 10 of 11.
        return format.parse(text, position) != null && position.getIndex() == text.length();
    }
}

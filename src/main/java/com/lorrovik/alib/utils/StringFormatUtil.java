/*
 * Formats timestamps with a pattern and checks whether text is all ASCII digits or all ASCII
 * letters.
 */
package com.lorrovik.alib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringFormatUtil {

    /**
     * time is in milliseconds since the epoch, as java.util.Date expects.
     */
    public static String dateFormat(long time, String pattern) {
        return dateFormat(new Date(time), pattern);
    }

    public static String dateFormat(Date date, String pattern) {
        // Each call builds its own formatter in the device's default locale, so no formatter is
        // shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * @return true when the text is one or more digits
     */
    public static boolean isNumeric(String text) {
        // For example, "123" passes, while "", "-1" and "1.5" all fail.
        return text != null && text.matches("[0-9]+");
    }

    /**
     * @return true when the text is one or more Latin letters
     */
    public static boolean isLetter(String text) {
        return text != null && text.matches("[a-zA-Z]+");
    }
}

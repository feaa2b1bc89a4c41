package com.belrero.util;

public class NumberUtil {

    /** The number in the text, or 0 when there is none (such as a missing coordinate). */
    public static double parseDoubleSafe(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}

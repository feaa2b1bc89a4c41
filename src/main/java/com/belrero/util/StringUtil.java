package com.belrero.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    private static final Pattern TIME = Pattern.compile("(\\d{4}-\\d{1,2}-\\d{1,2}[ T]\\d{1,2}:\\d{2}).*");

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** A server time shown to the minute ("2016-05-01 08:30:00.0" gives "2016-05-01 08:30"); other text stays as it is. */
    public static String formatDate(String time) {
        if (time == null) {
            return "";
        }
        Matcher matcher = TIME.matcher(time.trim());
        return matcher.matches() ? matcher.group(1).replace('T', ' ') : time;
    }

    /** Full-width characters (and the ideographic space) as their half-width forms. */
    public static String toHalfWidth(String text) {
        if (text == null) {
            return "";
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
                chars[i] = (char) (chars[i] - 0xFEE0);
            }
        }
        return new String(chars);
    }
}

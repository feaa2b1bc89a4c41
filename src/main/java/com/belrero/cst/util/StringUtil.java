package com.belrero.cst.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import com.lzy.okgo.model.HttpParams;

/**
 * The "sign" of requests to the app's server, and checks of what the user types.
 */
public class StringUtil {

    /** The key the server shares with the app. A placeholder: the real key is not part of the source. */
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

    /**
     * The sign of a request's fields: the MD5 (lower-case hex) of the key followed by the fields
     * as "name=value" sorted by name and joined with "&". A field put several times gives one
     * "name=value" for each value, in the order put.
     */
    public static String signWithKeyPrefix(HttpParams params) {
        List<String> names = new ArrayList<String>(params.urlParamsMap.keySet());
        Collections.sort(names);
        StringBuilder text = new StringBuilder(SIGN_KEY);
        String separator = "";
        for (String name : names) {
            for (String value : params.urlParamsMap.get(name)) {
                text.append(separator).append(name).append('=').append(value);
                separator = "&";
            }
        }
        return md5(text.toString());
    }

    /** A mainland mobile number: eleven digits starting with 13 to 19. */
    public static boolean isMobileNumber(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

package com.belrero.util;

import java.security.SecureRandom;

public class SignUtil {

    private static final int LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Sixteen characters drawn at random from the alphabet. */
    public static String randomString(String alphabet) {
        StringBuilder text = new StringBuilder(LENGTH);
        for (int i = 0; i < LENGTH; i++) {
            text.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        return text.toString();
    }
}

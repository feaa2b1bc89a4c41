package com.belrero.cst.alipay;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Decodes the fields of a payment order as the server sends them: each value is the base64 of its
 * UTF-8 bytes xor-ed in turn with the bytes of the order's key, which comes in the same reply.
 */
public class PayParamDecoder {

    public static String decode(String value, String key) {
        try {
            byte[] data = Base64.decode(value, Base64.DEFAULT);
            byte[] k = key.getBytes("UTF-8");
            for (int i = 0; i < data.length; i++) {
                data[i] ^= k[i % k.length];
            }
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

package com.belrero.cst.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.lzy.okgo.model.HttpParams;

public class RequestSignTest {

    private static HttpParams params(String... namesAndValues) {
        HttpParams params = new ParamsBuilder().build();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }

    @Test
    public void theSignCoversEveryFieldWhateverTheOrderTheyWerePut() {
        String sign = StringUtil.signWithKeyPrefix(params("userId", "42", "page", "1", "bsnType", "3"));
        assertTrue(sign.matches("[0-9a-f]{32}"));
        assertEquals(sign, StringUtil.signWithKeyPrefix(params("bsnType", "3", "page", "1", "userId", "42")));

        assertFalse(sign.equals(StringUtil.signWithKeyPrefix(params("userId", "43", "page", "1", "bsnType", "3"))));
        assertFalse(sign.equals(StringUtil.signWithKeyPrefix(params("userId", "42", "page", "1"))));
        assertFalse(sign.equals(StringUtil.signWithKeyPrefix(params("userId", "42", "page", "1", "bsnType", "3", "sign", sign))));
    }
}

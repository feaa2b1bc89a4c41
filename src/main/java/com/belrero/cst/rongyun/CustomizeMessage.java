package com.belrero.cst.rongyun;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.model.MessageContent;

/**
 * The app's own IM message (registered with RongIM): a text, and an "extra" code that picks the
 * screen it opens ("1" my messages, "2" violations, "3" residence permits, "4" system messages).
 * It travels as the JSON {"content":...,"extra":...}.
 */
public class CustomizeMessage extends MessageContent {

    private String content;
    private String extra;

    public CustomizeMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            content = json.optString("content");
            extra = json.optString("extra");
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a CustomizeMessage", e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }
}

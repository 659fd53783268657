/*
 * Holds parameters in a LinkedHashMap, so encode emits them in first-insertion order. Putting an
 * existing key again replaces its value but keeps its place.
 */
package org.lorralix.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数，按放入顺序编码成 key=value&amp;...（UTF-8）。值为 null 的参数不发送。
 */
public class HttpParam {

    private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

    public void put(String key, Object value) {
        // A null value deletes any earlier value for the key instead of storing the text null.
        if (key == null || value == null) {
            params.remove(key);
            return;
        }
        params.put(key, String.valueOf(value));
    }

    /** 编码后的参数串，没有参数时为空串 */
    public String encode() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Uses URLEncoder form encoding, so key q with value a b becomes q=a+b.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 总是支持
        }
        return sb.toString();
    }
}

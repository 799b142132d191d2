/*
 * Builds URL query strings in two ways. buildQuery walks the params list in insertion order.
 * buildSortedQuery sorts a map's entries by key. Both percent-encode values only, then rewrite "*"
 * as %2A, "+" as %20 and %7E as "~". Keys are never encoded.
 */
package com.quarevex.sdklib.http;

import com.quarevex.sdklib.util.Validator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class RequestParams {

    public static class Param {
        public String key;
        public String value;
    }

    /**
     * Insertion order is kept, and duplicate keys are all emitted.
     */
    public final ArrayList<Param> params = new ArrayList<Param>();

    @Override
    public String toString() {
        try {
            // buildQuery returns null when params is empty, so toString can return null.
            return buildQuery();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "Params contains unsupported encoding content!";
    }

    /**
     * Only values are encoded. The value "a b*~" becomes "a+b*%7E" from URLEncoder, then
     * "a%20b%2A~" after the replacements. A null value throws NullPointerException from
     * URLEncoder.encode.
     */
    public String buildQuery(String encode) throws UnsupportedEncodingException {

        StringBuilder result = new StringBuilder();

        for (Param param : params) {
            result.append(param.key);
            result.append("=");
            result.append(URLEncoder.encode(param.value, encode)
                    .replace("*", "%2A")
                    .replace("+", "%20")
                    .replace("%7E", "~"));
            result.append("&");
        }

        if (result.length() > 0) result.deleteCharAt(result.length() - 1);

        // An empty list gives null, not an empty string.
        return result.length() > 0 ? result.toString() : null;
    }

    /**
     * Any exception is swallowed and yields "". This includes a null key during sorting, a null
     * value, or an unknown encoding.
     */
    public static String buildSortedQuery(Map<String, String> map, String encode, boolean isLower) {
        try {
            List<Map.Entry<String, String>> entries = new ArrayList<>(map.entrySet());
            // 对所有传入参数按照字段名的 ASCII 码从小到大排序（字典序）
            Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    // String.compareTo orders by UTF-16 code unit, so uppercase keys sort before
                    // lowercase ones.
                    return o1.getKey().compareTo(o2.getKey());
                }
            });
            StringBuffer sb = new StringBuffer();
            for (Map.Entry<String, String> entry : entries) {

                if (!Validator.isBlank(entry.getKey())) {
                    String key = entry.getKey();
                    String val = URLEncoder.encode(entry.getValue(), encode)
                            .replace("*", "%2A")
                            .replace("+", "%20")
                            .replace("%7E", "~");

                    // Lowercasing happens after sorting, so {b:"2", A:"1"} with isLower sorts A
                    // before b and gives "a=1&b=2".
                    if (isLower)
                        sb.append(key.toLowerCase() + "=" + val);
                    else
                        sb.append(key + "=" + val);
                    sb.append("&");
                }
            }
            String s = sb.toString();
            // No entries, or only blank keys, leave s empty. Then "" is returned with nothing to
            // trim.
            if (!s.isEmpty()) {
                s = s.substring(0, s.length() - 1);
            }
            return s;
        } catch (Exception e) {
        }
        return "";

    }

    public String buildQuery() throws UnsupportedEncodingException {
        return buildQuery("utf-8");
    }

}

/*
 * Builds a URL by appending raw path pieces and then percent-encoded query pairs.
 */
package com.alsavo.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DDUrlBuilder {
    private final StringBuilder url;

    public DDUrlBuilder(String host) {
        url = new StringBuilder(host);
    }

    /**
     * Appends text as is, so paths must come before the first pair or they end up inside the
     * query.
     */
    public DDUrlBuilder add(String path) {
        url.append(path);
        return this;
    }

    public DDUrlBuilder add(String key, String value) {
        // The first pair gets '?', and later ones get '&' unless the URL already ends in '?' or
        // '&'. For example, "h/list" plus ("a","1") and ("b","x y") gives "h/list?a=1&b=x+y". Keys
        // are not encoded, and a null value becomes empty.
        char last = url.charAt(url.length() - 1);
        if (url.indexOf("?") < 0) {
            url.append('?');
        } else if (last != '?' && last != '&') {
            url.append('&');
        }
        try {
            url.append(key).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    @Override
    public String toString() {
        return url.toString();
    }
}

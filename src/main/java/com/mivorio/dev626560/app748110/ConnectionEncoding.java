/*
 * Picks a character encoding for a connection's response. It uses the Content-Encoding header if
 * present, then the charset parameter of Content-Type, then the given default, which is also the
 * result for a null connection.
 */
package com.mivorio.dev626560.app748110;

import java.net.URLConnection;

final class ConnectionEncoding {
    static String resolveEncoding(URLConnection connection, String defaultEncoding) {
        String contentType;
        String contentEncoding = defaultEncoding;
        if (connection != null) {
            // A non-null header is returned exactly as it is and skips the empty check below.
            contentEncoding = connection.getContentEncoding();
            if (contentEncoding == null) {
                contentType = connection.getContentType();
                if (contentType != null) {
                    for (String value : contentType.split(";")) {
                        value = value.trim();
                        // The parameter name is matched case-insensitively and the value is kept
                        // as written, so "text/html; Charset=UTF-8" yields "UTF-8".
                        if (value.toLowerCase().startsWith("charset=")) {
                            contentEncoding = value.substring("charset=".length());
                            break;
                        }
                    }
                }
                if (contentEncoding == null || "".equals(contentEncoding)) {
                    contentEncoding = defaultEncoding;
                }
            }
        }
        return contentEncoding;
    }
}

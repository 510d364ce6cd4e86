/*
 * Stand-in for the Lenovo ID SDK's request helper, which AccountServerApi names ResourceUtil (not
 * in the tree; util.ResourceUtil is the resource lookup). The sign-in server can't be had, so no
 * request is sent: each one fails with ServerException, which the callers report as a transport
 * failure (USS-C0203, -203). Sign-in is refused.
 */
package com.lenovo.lsf.lenovoid.api;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public final class ResourceUtil {
    private ResourceUtil() {
    }

    /** Joins name/value pairs into a query string: {"msisdn", "123"} gives "msisdn=123". */
    public static String buildQuery(String[] pairs) {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(encode(pairs[i])).append('=').append(encode(pairs[i + 1]));
        }
        return query.toString();
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** Sends a request to the sign-in server: there is none here, so it always fails. */
    public static HttpResponse sendRequest(Context context, String requestType, String serverUrl, String path,
            String[] params, Map<String, String> headers) throws ServerException {
        throw new ServerException(0, "no sign-in server");
    }

    /** Like sendRequest, for the calls that carry a password. */
    public static HttpResponse sendSecureRequest(Context context, String requestType, String serverUrl, String path,
            String[] params, Map<String, String> headers) throws ServerException {
        return sendRequest(context, requestType, serverUrl, path, params, headers);
    }

    /** 0 for HTTP 200; otherwise the number of the server's USS code, or the HTTP status. */
    public static int parseResultCode(HttpResponse response) {
        return HttpJsonParser.parseIntError(response);
    }

    /** The server's error code (such as USS-0120), or USS-C0200 when the answer carries none. */
    public static String parseErrorMessage(HttpResponse response) {
        String codeAndUrl = HttpParser.parseCodeAndUrl(response);
        if (TextUtils.isEmpty(codeAndUrl)) {
            return "USS-C0200";
        }
        int hash = codeAndUrl.indexOf('#');
        return hash < 0 ? codeAndUrl : codeAndUrl.substring(0, hash);
    }
}

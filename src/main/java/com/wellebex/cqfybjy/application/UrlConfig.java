/*
 * Builds request URLs from the configured server address plus a numeric API code, appending every
 * params entry URL-encoded as UTF-8.
 */
package com.wellebex.cqfybjy.application;

import android.content.Context;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.utilsplus.CloudUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

/** The server's addresses. */
public class UrlConfig {

    /** http://server_ip:server_port/api/code, with the params as its query. */
    public static String getRequestUrl(Context context, int code, JSONObject params) {
        Ioc ioc = Ioc.getIoc();
        StringBuilder url = new StringBuilder(CloudUtils.getServerHost(ioc.getConfigValue("server_ip"),
                ioc.getConfigValue("server_port"))).append("/api/").append(code);
        // The for-update sets '&' after each pair, so only the first pair gets '?': code 1281 with
        // {depId: 12} ends in /api/1281?depId=12, and empty params add no query at all.
        char separator = '?';
        try {
            for (Iterator<String> keys = params.keys(); keys.hasNext(); separator = '&') {
                String key = keys.next();
                url.append(separator).append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(params.optString(key), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every JVM must support, so this only turns the checked exception
            // into an unchecked one.
            throw new IllegalStateException(e);
        }
        return url.toString();
    }

    /** The path of a web module: config api_name. */
    public static String getApiUrl(Context context, String name) {
        // The key is api_ plus the name, e.g. report reads the config value api_report.
        return Ioc.getIoc().getConfigValue("api_" + name);
    }
}

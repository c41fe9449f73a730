/*
 * Static helpers that read config values through Ioc and keep small state in the private "app"
 * SharedPreferences file. The two report queries are stored as JSON strings under separate keys by
 * one shared saver, so the 检验 and 检查 screens each get back their own last query. synCookies copies
 * cookies from the HTTP client's store into the WebView cookie manager, so web pages opened for a
 * URL see the same cookies.
 */
package com.wellebex.cqfybjy.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.utilsplus.CloudUtils;
import com.medutilities.JsonUtils;

import java.net.HttpCookie;
import java.net.URI;

import org.json.JSONObject;

/**
 * The app's settings: the release ones from assets/config.properties, and what it keeps in
 * SharedPreferences (the last report query of each type, the saved debug host).
 */
public class AppConfig {
    private static final String LAST_REPORT = "last_report";
    private static final String LAST_REPORT_TWO = "last_report_two";

    public static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    /** An integer setting of config.properties. */
    public static int versionParamInteger(Context context, String key) {
        // The value is trimmed before parsing, so " 8 " reads as 8; a value that is not an integer
        // throws NumberFormatException.
        return Integer.parseInt(Ioc.getIoc().getConfigValue(key).trim());
    }

    public static boolean isPayEnabled(Context context) {
        // Only a value equal to true, ignoring case, enables paying; anything else, including
        // null, reads as false.
        return Boolean.parseBoolean(Ioc.getIoc().getConfigValue("pay_enabled"));
    }

    /** The last 检验报告 query, as {name, card, ID, patId}; "" when none. */
    public static String getLastReport(Context context) {
        return preferences(context).getString(LAST_REPORT, "");
    }

    /** The last 检查报告 query, as {name, card, ID, patId}; "" when none. */
    public static String getLastReportTwo(Context context) {
        return preferences(context).getString(LAST_REPORT_TWO, "");
    }

    public static void setLastReport(Context context, String name, String card, String id, String patId) {
        saveReport(context, LAST_REPORT, name, card, id, patId);
    }

    public static void setLastReportTwo(Context context, String name, String card, String id, String patId) {
        saveReport(context, LAST_REPORT_TWO, name, card, id, patId);
    }

    private static void saveReport(Context context, String key, String name, String card, String id,
                                   String patId) {
        JSONObject entry = new JSONObject();
        JsonUtils.put(entry, "name", name);
        JsonUtils.put(entry, "card", card);
        JsonUtils.put(entry, "ID", id);
        JsonUtils.put(entry, "patId", patId);
        // Each save replaces the whole entry under its key; apply writes in the background, so the
        // value reads back at once but may not be on disk yet.
        preferences(context).edit().putString(key, entry.toString()).apply();
    }

    /** Whether the package is installed. */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra package details; a missing package shows up only as
            // NameNotFoundException, which is read as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The saved debug server, as {setHost, setPort, setHosId}; "" when none. */
    public static String getHostAndPort(Context context) {
        return preferences(context).getString("host_and_port", "");
    }

    /** Hands the cookies that the app's requests got from the server to the web views, for the URL. */
    public static void synCookies(Context context, String url) {
        android.webkit.CookieManager webCookies = android.webkit.CookieManager.getInstance();
        // Cookie acceptance is switched on before copying. Each cookie the client's store holds
        // for this URI is set on the WebView side for the same URL, and a string that is not a
        // valid URI makes URI.create throw IllegalArgumentException.
        webCookies.setAcceptCookie(true);
        for (HttpCookie cookie : CloudUtils.COOKIES.getCookieStore().get(URI.create(url))) {
            webCookies.setCookie(url, cookie.toString());
        }
    }
}

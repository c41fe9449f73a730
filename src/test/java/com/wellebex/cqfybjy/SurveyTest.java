/*
 * Checks that entry 3 opens a JavaScript-enabled WebView whose URL is built from the configured
 * host, hospital and template plus the signed-in user id. It also checks that the debug package
 * uses its own port, and that saved host settings then take over.
 */
package com.wellebex.cqfybjy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.wellebex.cqfybjy.activity.satisfaction.SatisfactionActivity;
import com.wellebex.cqfybjy.application.AppConfig;
import com.wellebex.cqfybjy.manager.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowProgressDialog;

public class SurveyTest extends AppTest {

    private String surveyUrl() throws Exception {
        WebView page = open(3, SatisfactionActivity.class).findViewById(R.id.report_webview);
        assertTrue(page.getSettings().getJavaScriptEnabled());
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void loadsTheSurveyOfTheConfiguredTemplate() throws Exception {
        UserManager.signin(main, "user1");
        // The user id is appended as the u parameter.
        assertEquals("http://127.0.0.1:18089/survey/hospitals/1001/templates/1/content.html?u=user1", surveyUrl());
        // A progress dialog shows while the page loads.
        assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theDebugPackageTakesTheSavedHost() throws Exception {
        PackageInfo debug = new PackageInfo();
        debug.packageName = "com.wellebex.hundsundebug";
        // Installing the debug package switches the survey to the debug host settings.
        shadowOf(main.getPackageManager()).installPackage(debug);
        assertTrue(surveyUrl().startsWith("http://127.0.0.1:18090/survey/hospitals/1001/"));
        // commit writes synchronously, so the value is stored before the screen is opened again.
        AppConfig.preferences(main).edit()
                .putString("host_and_port", "{\"setHost\":\"localhost\",\"setPort\":\"9\",\"setHosId\":\"7\"}").commit();
        assertTrue(surveyUrl().startsWith("http://localhost:9/survey/hospitals/7/"));
    }
}

package com.wellebex.cqfybjy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.wellebex.cqfybjy.activity.MainActivity;
import com.wellebex.cqfybjy.activity.satisfaction.SatisfactionActivity;
import com.wellebex.cqfybjy.application.AppConfig;
import com.wellebex.cqfybjy.manager.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProgressDialog;

public class SurveyTest extends AppTest {

    private static String surveyUrl(MainActivity main) throws Exception {
        pause();
        tap(main.findViewById(R.id.list), 3);
        SatisfactionActivity survey = next(main, SatisfactionActivity.class);
        WebView page = survey.findViewById(R.id.report_webview);
        assertTrue(page.getSettings().getJavaScriptEnabled());
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void loadsTheSurveyOfTheConfiguredTemplate() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        UserManager.signin(main, "user1");
        assertEquals("http://127.0.0.1:18089/survey/hospitals/1001/templates/1/content.html?u=user1", surveyUrl(main));
        assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theDebugPackageTakesTheSavedHost() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        PackageInfo debug = new PackageInfo();
        debug.packageName = "com.wellebex.hundsundebug";
        shadowOf(main.getPackageManager()).installPackage(debug);
        assertTrue(surveyUrl(main).startsWith("http://127.0.0.1:18090/survey/hospitals/1001/"));
        AppConfig.preferences(main).edit()
                .putString("host_and_port", "{\"setHost\":\"localhost\",\"setPort\":\"9\",\"setHosId\":\"7\"}").commit();
        assertTrue(surveyUrl(main).startsWith("http://localhost:9/survey/hospitals/7/"));
    }
}

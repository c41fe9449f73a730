/*
 * Shows the satisfaction survey web page for the current user inside a WebView. Hospital id, host
 * and port come from the Ioc config. When a given package is installed, they are replaced either
 * by the saved host and port JSON or, if none is saved, by the debug config entries. Cookies are
 * synced before the URL is loaded. A cancelable progress dialog stays up until a page finishes.
 */
package com.wellebex.cqfybjy.activity.satisfaction;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.cqfybjy.R;
import com.wellebex.cqfybjy.application.AppConfig;
import com.wellebex.cqfybjy.application.UrlConfig;
import com.wellebex.cqfybjy.base.HsBaseActivity;
import com.wellebex.cqfybjy.manager.UserManager;
import com.medutilities.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 满意度调查
 * 
 */
@InjectLayer(parent = R.id.layout_main, value = R.layout.activity_mycheckreportitem)
public class SatisfactionActivity extends HsBaseActivity {

	@InjectView
	private WebView report_webview;
	
	private ProgressDialog progressBar;

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject extras) {
		String hosId = Ioc.getIoc().getConfigValue("hospital_id");
		String host = Ioc.getIoc().getConfigValue("server_ip");
		String port = Ioc.getIoc().getConfigValue("server_port");
		// If the saved JSON fails to parse, the error is only logged and the values read from
		// config remain.
		if(AppConfig.isAppInstalled(SatisfactionActivity.this, "com.wellebex.hundsundebug")){
			String hostAndPort = AppConfig.getHostAndPort(SatisfactionActivity.this);
			try {
				if (!hostAndPort.isEmpty()) {
					JSONObject hostAndPortObj = new JSONObject(hostAndPort);
					host = JsonUtils.getStr(hostAndPortObj,"setHost");
					port = JsonUtils.getStr(hostAndPortObj,"setPort");
					hosId = JsonUtils.getStr(hostAndPortObj,"setHosId");
				}else{
					hosId = Ioc.getIoc().getConfigValue("hospital_id");
					host = Ioc.getIoc().getConfigValue("server_ip_debug");
					port = Ioc.getIoc().getConfigValue("server_port_debug");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The trailing slash joins the host to the survey API path added below.
		String serverHost = CloudUtils.getServerHost(host, port) + "/";
		String tempid = Ioc.getIoc().getConfigValue("templete_id");
		// 满意度组件处理（/hospitals/%s/templates/%s/content.html?u=%s）
		String url = serverHost + UrlConfig.getApiUrl(this,"survey")
				+ "/hospitals/" + hosId + "/templates/"
				+ tempid + "/content.html?u=" + UserManager.getUserId(mThis);
		// 组件同步web session
		AppConfig.synCookies(this, url);
		// JavaScript is enabled so that the survey page's scripts can run.
		report_webview.getSettings().setJavaScriptEnabled(true);
		report_webview.loadUrl(url);
		// The dialog is cancelable, so the user can close it before the page finishes.
		progressBar = ProgressDialog.show(this, "", "请稍候...");
		progressBar.setCancelable(true);
		report_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link the page follows is loaded in this WebView instead of being handed to
				// another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The check skips dismissing when the user already cancelled the dialog or an
				// earlier page finish closed it.
				if (progressBar.isShowing()) {
					progressBar.dismiss();
				}
			}
		});
	}

}

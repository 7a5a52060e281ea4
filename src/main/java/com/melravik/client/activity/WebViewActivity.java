/*
 * Shows a page in a WebView. The address comes from the launching intent's data, with the vyda
 * scheme mapped to http, or from the webViewUrl and webViewTitle extras when there is no data. The
 * close icon leaves the screen at once, while the back key first steps back through the page
 * history. reloadData lets callers swap in a new address and reload.
 */
package com.melravik.client.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;

public class WebViewActivity extends Activity {
	@InjectView(R.id.web_view_activity_item) WebView webView;
	@InjectView(R.id.web_view_activity_close) ImageView closeIco;
	String url, titleText;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.web_view_layout);
		ButterKnife.inject(this);
		
		try{
			// Without intent data, getDataString returns null and the replace throws. url then
			// becomes empty, which selects the extras below.
			url = getIntent().getDataString().replace("vyda://", "http://");
			titleText = "";
		}catch(Exception e){
			url = "";
		} 
		
		if(url.equalsIgnoreCase("")) prepareGetData();
		
		closeIco.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backToLastActivity();				
			}
		});
		
		prepareWebView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void reloadData(String title, String url){
		this.url = url;
		this.titleText = title;
		prepareWebView();
	}
	
	private void prepareGetData(){
		try{
			// With no extras bundle, the exception is swallowed and url stays empty.
			url = getIntent().getExtras().getString("webViewUrl");
			titleText = getIntent().getExtras().getString("webViewTitle");
		}catch(NullPointerException ex){		
		}		
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void prepareWebView(){
		try{
			webView.clearHistory();
			webView.loadUrl(url);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.setWebViewClient(new WebViewClient(){
				@Override
				public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
					handler.proceed("HTTP_AUTH_USER_PLACEHOLDER", "HTTP_AUTH_PASSWORD_PLACEHOLDER");
				}				
			});
		}catch(NullPointerException ex){		
		}		
	}
	
	@Override
	public void onBackPressed() {
		// Steps back within the page history while there is any, and only then leaves the
		// activity.
		if(webView.canGoBack()) webView.goBack();
		else super.onBackPressed();
	}
	
	private void backToLastActivity(){
		// Calls the Activity back handling directly, skipping the web history check in this
		// class's onBackPressed.
		super.onBackPressed();
	}

}

package org.fenmevex.moml.framework.pub.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.w3c.dom.Element;

import org.fenmevex.moml.core.framework.MomlPopup;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

/* A web page popup (WEBVIEW, made available by MOMLWebKit.init): shown, it opens its url; the back key goes back
 * through its pages before its onBackKey gets it */
public class MOMLUIWebView extends MomlPopup {
	
	private final WebView webView;
	
	public MOMLUIWebView(MOMLContext momlContext, MOMLUIFrameLayout parentContainer, Element element) {
		super(momlContext, parentContainer, element);
		webView = new WebView(getContext());
		webView.setWebViewClient(new WebViewClient());
		addView(webView);
	}
	
	@Override
	public void show() {
		super.show();
		webView.loadUrl(element.getAttribute("url"));
	}
	
	@Override
	public String fireEvent(String eventName, String... params) {
		if (eventName.equals("onBackKey") && webView.canGoBack()) {
			webView.goBack();
			return "true";
		}
		return super.fireEvent(eventName, params);
	}
	
	@Override
	protected String getEntryName() {
		return "WEBVIEW_PAGE";
	}
}

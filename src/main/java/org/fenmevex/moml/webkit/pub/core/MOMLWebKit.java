package org.fenmevex.moml.webkit.pub.core;

import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.ui.MOMLUIWebView;

public final class MOMLWebKit {
	
	private MOMLWebKit() {
	}
	
	/* Lets the view's documents use web pages (WEBVIEW) */
	public static void init(MOMLView momlView) {
		momlView.getMomlContext().registerControl("WEBVIEW", MOMLUIWebView.class);
	}
}

package org.fenmevex.moml.core.framework;

/* A back key history entry: the kind ("POPUP", "WEBVIEW_PAGE", "NAVIGATION_SELECT") and its object */
public class BackEntry {
	
	public final String name;
	public final Object value;
	
	public BackEntry(String name, Object value) {
		this.name = name;
		this.value = value;
	}
}

package org.fenmevex.moml.component;

import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

/* Answers the events of a document's objects (MOMLView.addUIObjectHandler); an event it does not know answers null */
public class DefaultUIObjectHandler {
	
	public String onEvent(MOMLUIObject uiObject, String eventName, String... params) {
		return null;
	}
}

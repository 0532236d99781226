package org.fenmevex.moml.framework.pub.ui;

import org.w3c.dom.Element;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

/* A container (NAVIGATION) of a document's navigation: while it covers more than half of the view, or after it has been
 * registered with putEntry("NAVIGATION_SELECT", id), its onBackKey gets the back key */
public class MOMLUINavigationWindow extends MOMLUIFrameLayout {
	
	public MOMLUINavigationWindow(MOMLContext momlContext, MOMLUIFrameLayout parentContainer, Element element) {
		super(momlContext, parentContainer, element);
	}
}

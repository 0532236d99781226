package org.fenmevex.moml.core.framework;

import org.w3c.dom.Element;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

/* A container (POPUP) that stays hidden until shown over its siblings; while open it gets the back key first */
public class MomlPopup extends MOMLUIFrameLayout {
	
	public MomlPopup(MOMLContext momlContext, MOMLUIFrameLayout parentContainer, Element element) {
		super(momlContext, parentContainer, element);
		setVisibility(GONE);
	}
	
	public void show() {
		setVisibility(VISIBLE);
		bringToFront();
		momlContext.getFrameworkUtils().putEntry(getEntryName(), this);
	}
	
	public void close() {
		setVisibility(GONE);
		momlContext.getFrameworkUtils().removeEntry(getEntryName(), this);
	}
	
	/* The kind of back key history entry MomlFrameworkUtils.handleBackKey reads */
	protected String getEntryName() {
		return "POPUP";
	}
}

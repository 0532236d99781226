/*
 * Built once for each MOMLView, it creates the framework utilities, the resource manager and the
 * application info, and it maps element tags to control classes. createObject turns an element
 * into an object through reflection, calling the class's (MOMLContext, MOMLUIFrameLayout, Element)
 * constructor. MOMLUIFrameLayout calls createObject again for each of its child elements, so a
 * whole document is built recursively from its root.
 */
package org.fenmevex.moml.framework.pub.core;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.fenmevex.moml.core.framework.MomlFrameworkUtils;
import org.fenmevex.moml.core.framework.MomlPopup;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.pub.ui.MOMLUINavigationWindow;

/* What the objects of a MOMLView share */
public class MOMLContext {
	
	private final MOMLView momlView;
	private final MomlFrameworkUtils frameworkUtils;
	private final MOMLResourceManager resourceManager;
	private final MOMLApplicationInfo applicationInfo = new MOMLApplicationInfo();
	/* Element tag -> class of its objects, each made with (MOMLContext, parent container, element) */
	private final HashMap<String, Class> controls = new HashMap<String, Class>();
	
	public MOMLContext(MOMLView momlView) {
		this.momlView = momlView;
		frameworkUtils = new MomlFrameworkUtils(this);
		resourceManager = new MOMLResourceManager(momlView.getContext());
		// These are the built-in tags. Calling registerControl later with the same tag replaces
		// the class, because the map keeps one class per tag.
		registerControl("CONTAINER", MOMLUIFrameLayout.class);
		registerControl("TEXT", MOMLUIFrameLayout.class);
		registerControl("BUTTON", MOMLUIFrameLayout.class);
		registerControl("POPUP", MomlPopup.class);
		registerControl("NAVIGATION", MOMLUINavigationWindow.class);
	}
	
	public MOMLView getMomlView() {
		return momlView;
	}
	
	public MomlFrameworkUtils getFrameworkUtils() {
		return frameworkUtils;
	}
	
	public MOMLResourceManager getResourceManager() {
		return resourceManager;
	}
	
	public MOMLApplicationInfo getApplicationInfo() {
		return applicationInfo;
	}
	
	/* Device screen sizes come with the application document */
	public MOMLApplicationInfo getDeviceInfo() {
		return applicationInfo;
	}
	
	public MOMLView getUIManager() {
		return momlView;
	}
	
	/**
	 * A registered class needs a public constructor taking (MOMLContext, MOMLUIFrameLayout,
	 * Element); without one, createObject fails with IllegalStateException.
	 */
	public void registerControl(String tagName, Class controlClass) {
		controls.put(tagName, controlClass);
	}
	
	public MOMLUIFrameLayout createObject(MOMLUIFrameLayout parentContainer, Element element) {
		// Tags are matched case-sensitively, so "button" counts as unknown.
		Class controlClass = controls.get(element.getTagName());
		if (controlClass == null) {
			throw new IllegalArgumentException("Unknown MOML element: " + element.getTagName());
		}
		try {
			return (MOMLUIFrameLayout) controlClass.getConstructor(MOMLContext.class, MOMLUIFrameLayout.class, Element.class)
					.newInstance(this, parentContainer, element);
		} catch (InvocationTargetException e) {
			// A RuntimeException thrown inside the constructor is rethrown unchanged, so an
			// unknown tag deep in the tree still surfaces as IllegalArgumentException; checked
			// exceptions and errors are wrapped in IllegalStateException.
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}

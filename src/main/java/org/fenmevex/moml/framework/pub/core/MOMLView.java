/*
 * Owns the MOMLContext and the map from ids to handlers. loadApplication reads the application
 * document and then the start document that it names. It then replaces any current content with a
 * new tree of objects and fires the root's onLoad, so a handler registered before that call can
 * answer onLoad.
 */
package org.fenmevex.moml.framework.pub.core;

import android.content.Context;
import android.widget.FrameLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.fenmevex.moml.component.DefaultUIObjectHandler;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

/* Shows a MOML application: its first UI document, read from the app's assets */
public class MOMLView extends FrameLayout {
	
	private final MOMLContext momlContext;
	private final HashMap<String, DefaultUIObjectHandler> handlers = new HashMap<String, DefaultUIObjectHandler>();
	private MOMLUIFrameLayout rootContainer;
	
	public MOMLView(Context context) {
		super(context);
		momlContext = new MOMLContext(this);
		// Linking the activity lets its back key reach this view; any other kind of context skips
		// this step.
		if (context instanceof MOMLActivity) {
			((MOMLActivity) context).momlView = this;
		}
	}
	
	public MOMLContext getMomlContext() {
		return momlContext;
	}
	
	/* The handler answers the events of the object with the id and of the objects inside it */
	public void addUIObjectHandler(String id, DefaultUIObjectHandler handler) {
		// Each id has one handler, so a second call with the same id replaces the first.
		handlers.put(id, handler);
	}
	
	public DefaultUIObjectHandler getUIObjectHandler(String id) {
		return handlers.get(id);
	}
	
	public void loadApplication(String path) {
		MOMLApplicationInfo applicationInfo = momlContext.getApplicationInfo();
		// The application document has to be read first, because its start attribute names the UI
		// document.
		applicationInfo.load(readDocument(path));
		Element document = readDocument(applicationInfo.getStartDocument());
		// Both reads come before removeAllViews, so a missing or unreadable document throws and
		// leaves the shown content in place.
		removeAllViews();
		rootContainer = momlContext.createObject(null, document);
		addView(rootContainer);
		// onLoad fires only after the new tree is attached to this view.
		rootContainer.fireEvent("onLoad");
	}
	
	private Element readDocument(String path) {
		InputStream in = momlContext.getResourceManager().getResource(path);
		if (in == null) {
			throw new IllegalArgumentException("No MOML document " + path);
		}
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception e) {
			// Parser and XML errors become IllegalArgumentException carrying the path; the finally
			// block closes the stream either way.
			throw new IllegalArgumentException("Unreadable MOML document " + path, e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// Ignore
			}
		}
	}
	
	public MOMLUIObject getRoot() {
		return rootContainer;
	}
	
	public MOMLUIFrameLayout getRootContainer() {
		return rootContainer;
	}
	
	public MOMLUIFrameLayout findLayoutById(String id) {
		return rootContainer == null ? null : rootContainer.findLayout(id);
	}
}

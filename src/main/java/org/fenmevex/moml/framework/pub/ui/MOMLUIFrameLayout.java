package org.fenmevex.moml.framework.pub.ui;

import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.fenmevex.moml.component.DefaultUIObjectHandler;
import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.core.framework.MomlFrameworkUtils;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

/* An object of a document: a container (CONTAINER), a text (TEXT) or a button (BUTTON), with
 *  - id, layout="left,top,width,height": ratios of the parent's size, or lengths with a unit (cm, mm, in, px, pt, sr);
 *    reSize: the layout values are pixels,
 *  - value (the text shown), textSize (a ratio of the parent's smaller side, or a length with a unit),
 *  - events: onClick (buttons, with params="a,b"), onLoad (the document's root), onBackKey; each names an event
 *    for the handler of the object or of the nearest object around it, or a function "function.<id>.<name>",
 *  - FUNCTION name="..." elements: ACTION steps; an ACTION sends its event (with params) to the handler and shows its
 *    value, else the handler's answer, in its target. "$1", "$2"... in params and value are the function's params. */
public class MOMLUIFrameLayout extends FrameLayout implements MOMLUIObject {
	
	public final ArrayList childViews = new ArrayList();
	public final float[] ctrlLayoutValues = new float[4];
	public final String reSize;
	
	protected final MOMLContext momlContext;
	protected final Element element;
	private final MOMLUIFrameLayout parentContainer;
	private TextView textView;
	private float parentWidthRatio;
	private float parentHeightRatio;
	
	public MOMLUIFrameLayout(MOMLContext momlContext, MOMLUIFrameLayout parentContainer, final Element element) {
		super(momlContext.getMomlView().getContext());
		this.momlContext = momlContext;
		this.parentContainer = parentContainer;
		this.element = element;
		reSize = element.hasAttribute("reSize") ? element.getAttribute("reSize") : null;
		if (element.getTagName().equals("TEXT")) {
			textView = new TextView(getContext());
		} else if (element.getTagName().equals("BUTTON")) {
			textView = new Button(getContext());
			/* The layout values alone size the button */
			textView.setPadding(0, 0, 0, 0);
			textView.setMinHeight(0);
			textView.setMinimumHeight(0);
			textView.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					fireEvent("onClick", splitParams(element.getAttribute("params")));
				}
			});
		}
		if (textView != null) {
			textView.setText(element.getAttribute("value"));
			addView(textView);
		}
		for (Element child : childElements(element)) {
			if (!child.getTagName().equals("FUNCTION")) {
				MOMLUIFrameLayout childContainer = momlContext.createObject(this, child);
				childViews.add(childContainer);
				addView(childContainer);
			}
		}
	}
	
	public String getObjectId() {
		return element.getAttribute("id");
	}
	
	public MOMLContext getMomlContext() {
		return momlContext;
	}
	
	public MOMLUIFrameLayout getParentContainer() {
		return parentContainer;
	}
	
	public float getParentWidthRatio() {
		return parentWidthRatio;
	}
	
	public float getParentHeightRatio() {
		return parentHeightRatio;
	}
	
	public int getAlignOption() {
		return element.hasAttribute("align") ? Integer.decode(element.getAttribute("align")) : 0;
	}
	
	/* Places the object in a parent of that size (pixels): ctrlLayoutValues become left, top, width, height in pixels */
	float[] resolveLayout(int parentWidth, int parentHeight) {
		parentWidthRatio = parentWidth;
		parentHeightRatio = parentHeight;
		String layout = element.hasAttribute("layout") ? element.getAttribute("layout") : "0,0,1,1";
		String[] values = layout.split(",");
		for (int i = 0; i < 4; ++i) {
			float value = Float.parseFloat(MomlFrameworkUtils.convertUnitsInText(values[i].trim(), this, i % 2));
			ctrlLayoutValues[i] = reSize != null ? value : value * (i % 2 == 0 ? parentWidth : parentHeight);
		}
		if (textView != null && element.hasAttribute("textSize")) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					MomlFrameworkUtils.resolveSizeRatio(element.getAttribute("textSize"), this));
		}
		return ctrlLayoutValues;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); ++i) {
			View child = getChildAt(i);
			float[] bounds = {0, 0, width, height};
			if (child instanceof MOMLUIFrameLayout) {
				bounds = ((MOMLUIFrameLayout) child).resolveLayout(width, height);
			}
			child.measure(MeasureSpec.makeMeasureSpec((int) bounds[2], MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec((int) bounds[3], MeasureSpec.EXACTLY));
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		for (int i = 0; i < getChildCount(); ++i) {
			View child = getChildAt(i);
			int x = 0, y = 0;
			if (child instanceof MOMLUIFrameLayout) {
				x = (int) ((MOMLUIFrameLayout) child).ctrlLayoutValues[0];
				y = (int) ((MOMLUIFrameLayout) child).ctrlLayoutValues[1];
			}
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}
	
	/* Fires the object's event: returns the answer of its handler or function, null when it has none */
	public String fireEvent(String eventName, String... params) {
		String action = element.getAttribute(eventName);
		if (action.length() == 0) {
			return null;
		}
		if (action.startsWith("function.")) {
			return MOMLHelper.runFunction(this, action, params);
		}
		return sendEvent(action, params);
	}
	
	private String sendEvent(String eventName, String... params) {
		for (MOMLUIFrameLayout container = this; container != null; container = container.parentContainer) {
			DefaultUIObjectHandler handler = momlContext.getMomlView().getUIObjectHandler(container.getObjectId());
			if (handler != null) {
				return handler.onEvent(this, eventName, params);
			}
		}
		return null;
	}
	
	public MOMLUIObject findObjectById(String id) {
		return momlContext.getUIManager().findLayoutById(id);
	}
	
	/* This object or the one inside it with the id, or null */
	public MOMLUIFrameLayout findLayout(String id) {
		if (id.equals(getObjectId())) {
			return this;
		}
		for (Object child : childViews) {
			MOMLUIFrameLayout found = ((MOMLUIFrameLayout) child).findLayout(id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
	
	public String runFunction(String name, String... params) {
		String result = null;
		for (Element function : childElements(element)) {
			if (!function.getTagName().equals("FUNCTION") || !name.equals(function.getAttribute("name"))) {
				continue;
			}
			for (Element action : childElements(function)) {
				result = action.hasAttribute("value") ? fillParams(action.getAttribute("value"), params) : null;
				if (action.hasAttribute("event")) {
					String answer = sendEvent(action.getAttribute("event"),
							splitParams(fillParams(action.getAttribute("params"), params)));
					result = result == null ? answer : result;
				}
				MOMLUIObject target = action.hasAttribute("target") ? findObjectById(action.getAttribute("target")) : null;
				if (target != null) {
					target.setValue(result);
				}
			}
		}
		return result;
	}
	
	public void setValue(String value) {
		if (textView != null) {
			textView.setText(value);
		}
	}
	
	private static String fillParams(String text, String[] params) {
		for (int i = params.length; i > 0; --i) {
			text = text.replace("$" + i, params[i - 1]);
		}
		return text;
	}
	
	private static String[] splitParams(String params) {
		return params.length() == 0 ? new String[0] : params.split(",");
	}
	
	private static ArrayList<Element> childElements(Element parent) {
		ArrayList<Element> elements = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); ++i) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				elements.add((Element) nodes.item(i));
			}
		}
		return elements;
	}
}

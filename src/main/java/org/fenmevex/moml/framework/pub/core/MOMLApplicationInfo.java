package org.fenmevex.moml.framework.pub.core;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/* The application document: <APPLICATION start="first UI document"> with <DEVICE model="..." size="width,height"/>
 * entries giving the physical screen size (mm) of device models */
public class MOMLApplicationInfo {
	
	private final HashMap<String, String> physicalSizes = new HashMap<String, String>();
	private String startDocument;
	private int lockCount;
	
	void load(Element application) {
		startDocument = application.getAttribute("start");
		NodeList devices = application.getElementsByTagName("DEVICE");
		for (int i = 0; i < devices.getLength(); ++i) {
			Element device = (Element) devices.item(i);
			physicalSizes.put(device.getAttribute("model"), device.getAttribute("size"));
		}
	}
	
	public String getStartDocument() {
		return startDocument;
	}
	
	/* While locked (the app is busy), the back key does nothing */
	public int getLockCount() {
		return lockCount;
	}
	
	/* "real" when the physical screen size of the model is known, else "virtual" */
	public String getDeviceType(String modelName) {
		return physicalSizes.containsKey(modelName) ? "real" : "virtual";
	}
	
	public String getPhysicalSize(String modelName) {
		return physicalSizes.get(modelName);
	}
}

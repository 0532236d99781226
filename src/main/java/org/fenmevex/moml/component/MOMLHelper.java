package org.fenmevex.moml.component;

import org.fenmevex.moml.framework.pub.core.MOMLUIObject;

public final class MOMLHelper {
	
	private MOMLHelper() {
	}
	
	/* Runs "function.<object id>.<function name>" of the object's document with the params; returns its last value */
	public static String runFunction(MOMLUIObject object, String function, String... params) {
		String[] parts = function.split("\\.", 3);
		if (parts.length < 3 || !parts[0].equals("function")) {
			throw new IllegalArgumentException("Not a MOML function: " + function);
		}
		MOMLUIObject owner = object.findObjectById(parts[1]);
		return owner == null ? null : owner.runFunction(parts[2], params);
	}
}

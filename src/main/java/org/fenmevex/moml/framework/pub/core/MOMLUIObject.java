package org.fenmevex.moml.framework.pub.core;

/* An object of a MOML document, as its handlers and functions reach it */
public interface MOMLUIObject {
	
	String getObjectId();
	
	/* The object of the same document with the id, or null */
	MOMLUIObject findObjectById(String id);
	
	/* Runs the function the object's element defines; returns its last value (null: no such function) */
	String runFunction(String name, String... params);
	
	/* Shows the value (text and button objects) */
	void setValue(String value);
}

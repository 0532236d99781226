package org.fenmevex.moml.core.framework;

public enum UnitType {
	/* A number, optionally followed by a 2-character unit; without a unit it is a ratio of the parent */
	SIZE("[0-9]*[.]?[0-9]+(cm|mm|in|px|pt|sr)?");
	
	final String pattern;
	
	UnitType(String pattern) {
		this.pattern = pattern;
	}
}

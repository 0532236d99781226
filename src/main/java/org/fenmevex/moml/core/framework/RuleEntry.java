package org.fenmevex.moml.core.framework;

/* A rule of RuleTable: type 1 matches the values given, type 2 the values read from a bit stream */
public class RuleEntry {
	
	private final int type;
	private final int firstValue;
	private final int secondValue;
	
	public RuleEntry(int type, int firstValue, int secondValue) {
		this.type = type;
		this.firstValue = firstValue;
		this.secondValue = secondValue;
	}
	
	public int getType() {
		return type;
	}
	
	public int getFirstValue() {
		return firstValue;
	}
	
	public int getSecondValue() {
		return secondValue;
	}
}

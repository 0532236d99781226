package org.fenmevex.moml.core.framework;

/* The columns and the SQL values of INSERT, each given as "a|b|c" */
public class InsertValues {
	
	private final String columns;
	private final String values;
	
	public InsertValues(String columns, String values) {
		this.columns = columns;
		this.values = values;
	}
	
	public String[] getColumns() {
		return MomlFrameworkUtils.splitFields(columns);
	}
	
	public String[] getValues() {
		return MomlFrameworkUtils.splitFields(values);
	}
}

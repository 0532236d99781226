package org.fenmevex.moml.core.framework;

/* The WHERE conditions of DELETE, given as "column=value|column=value" (null: every row) */
public class DeleteCondition {
	
	private final String where;
	
	public DeleteCondition(String where) {
		this.where = where;
	}
	
	public String[] getWhere() {
		return where == null ? null : MomlFrameworkUtils.splitFields(where);
	}
}

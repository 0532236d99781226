package org.fenmevex.moml.core.framework;

/* The columns ("a|b"), WHERE conditions ("column=value|...", null: none) and ORDER BY of SELECT */
public class SelectColumns extends DeleteCondition {
	
	private final String columns;
	private final String orderBy;
	private final String sortOrder;
	
	public SelectColumns(String columns, String where, String orderBy, String sortOrder) {
		super(where);
		this.columns = columns;
		this.orderBy = orderBy;
		this.sortOrder = sortOrder;
	}
	
	public String[] getColumns() {
		return MomlFrameworkUtils.splitFields(columns);
	}
	
	public String getOrderBy() {
		return orderBy;
	}
	
	public String getSortOrder() {
		return sortOrder;
	}
}

package org.fenmevex.moml.core.framework;

/* The columns and SQL values of UPDATE ("a|b"), with WHERE conditions ("column=value|...", null: every row) */
public class UpdateValues extends InsertValues {
	
	private final DeleteCondition condition;
	
	public UpdateValues(String columns, String values, String where) {
		super(columns, values);
		condition = new DeleteCondition(where);
	}
	
	public String[] getWhere() {
		return condition.getWhere();
	}
}

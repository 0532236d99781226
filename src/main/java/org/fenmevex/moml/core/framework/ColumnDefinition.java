/*
 * The definition is kept as given, and each getter parses it again through MomlFrameworkUtils, so
 * a malformed string only shows up when one of its clauses is read.
 */
package org.fenmevex.moml.core.framework;

/* A column of CREATE TABLE, given as "name|TYPE[|PK][|NOT NULL]" */
public class ColumnDefinition {
	
	private final String fields;
	
	public ColumnDefinition(String fields) {
		this.fields = fields;
	}
	
	public String getNameClause() {
		return MomlFrameworkUtils.getFirstField(fields);
	}
	
	public String getTypeClause() {
		return MomlFrameworkUtils.getSecondField(fields);
	}
	
	public String getKeyClause() {
		return MomlFrameworkUtils.getPrimaryKeyClause(fields);
	}
	
	public String getNullClause() {
		return MomlFrameworkUtils.getNotNullClause(fields);
	}
}

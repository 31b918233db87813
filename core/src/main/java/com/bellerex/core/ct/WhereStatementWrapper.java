/*
 * Holds a where clause with ? placeholders and the parameters that fill those placeholders in
 * order, as CTProcesser builds them.
 */
package com.bellerex.core.ct;

/**
 * 查询条件语句及其参数
 */
public class WhereStatementWrapper {

	private final String statement;
	private final Object[] params;

	public WhereStatementWrapper(String statement, Object[] params) {
		this.statement = statement;
		this.params = params;
	}

	public String getStatement() {
		return statement;
	}

	public Object[] getParams() {
		return params;
	}
}

/*
 * Builds a query-log entry through the static valueOf factory, which passes the text to
 * LogQueryExtender.
 */
package com.bellerex.core.domain.log;

import com.bellerex.core.domain.log.extend.LogQueryExtender;

/**
 * 查询日志
 */
public class LogQuery extends LogQueryExtender {

	private LogQuery(String queryInfo) {
		super(queryInfo);
	}

	/**
	 * @param queryInfo "<查询语句> <耗时> ms;"
	 */
	public static LogQuery valueOf(String queryInfo) {
		return new LogQuery(queryInfo);
	}
}

/*
 * Builds a slow-query log entry through valueOf, which passes the text to LogQueryExtender.
 */
package com.bellerex.core.domain.log;

import com.bellerex.core.domain.log.extend.LogQueryExtender;

/**
 * 慢查询日志
 */
public class LogSlowQuery extends LogQueryExtender {

	private LogSlowQuery(String queryInfo) {
		super(queryInfo);
	}

	/**
	 * @param queryInfo "<查询语句> <耗时> ms;"
	 */
	public static LogSlowQuery valueOf(String queryInfo) {
		return new LogSlowQuery(queryInfo);
	}
}

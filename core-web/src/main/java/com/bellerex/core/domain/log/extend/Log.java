package com.bellerex.core.domain.log.extend;

import javax.persistence.MappedSuperclass;

import org.json.JSONString;

/**
 * 日志基类
 */
@MappedSuperclass
public abstract class Log implements JSONString {

	/**
	 * 日志类型
	 */
	protected String type;
}

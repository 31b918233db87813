/*
 * Holds the logging settings, each bound from a logConfig property with a default, in a bean that
 * Spring Cloud rebuilds when configuration is refreshed. Other code reads the settings through the
 * getters. getOperStaff turns operStaffKey into the current operator's identity through
 * AuthInfoUtil, and toJSONString serializes the bean through its public getters.
 */
package com.bellerex.core.domain.log.config;

import com.bellerex.core.util.AuthInfoUtil;

import org.json.JSONObject;
import org.json.JSONPropertyIgnore;
import org.json.JSONString;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.stereotype.Component;

/**
 * 日志配置属性
 */
@Component
@RefreshScope
public class LogConfig implements JSONString {

	/**
	 * An unset property leaves this an empty string rather than null, as with the other String
	 * settings here whose default after the colon is empty.
	 */
	@Value("${logConfig.operateLogType:}")
	private String operateLogType;//需要操作日志记录的操作
	@Value("${logConfig.accessLogType:}")
	private String accessLogType;//需要访问日志记录的操作
	@Value("${logConfig.queryLogType:}")
	private String queryLogType;//数据库查询日志的记录配置
	@Value("${logConfig.slowThreshold:2000}")
	private long slowThreshold;//耗时阀值数字
	/**
	 * Only "0", "1" and "2" select an identity in getOperStaff; the default "2" picks the login
	 * name.
	 */
	@Value("${logConfig.operStaffKey:2}")
	private String operStaffKey;//获取登录人的数据化key，默认登录名
	@Value("${logConfig.isExternalDB:false}")
	private boolean isExternalDB;//是否使用外部数据库
	@Value("${logConfig.driverClass:}")
	private String driverClass;//外部数据库驱动类
	@Value("${logConfig.hbDialect:}")
	private String hbDialect;//外部数据库方言
	@Value("${logConfig.jdbcUrl:}")
	private String jdbcUrl;//外部数据库jdbc的连接地址
	@Value("${logConfig.dbUser:}")
	private String dbUser;//操作外部数据库的用户名
	@Value("${logConfig.dbPass:}")
	private String dbPass;//外部数据库密码

	public String getOperateLogType() {
		return operateLogType;
	}

	public void setOperateLogType(String operateLogType) {
		this.operateLogType = operateLogType;
	}

	public String getAccessLogType() {
		return accessLogType;
	}

	public void setAccessLogType(String accessLogType) {
		this.accessLogType = accessLogType;
	}

	public String getQueryLogType() {
		return queryLogType;
	}

	public void setQueryLogType(String queryLogType) {
		this.queryLogType = queryLogType;
	}

	public long getSlowThreshold() {
		return slowThreshold;
	}

	public void setSlowThreshold(long slowThreshold) {
		this.slowThreshold = slowThreshold;
	}

	/**
	 * The JSON key derived from this getter is "isExternalDB", while the matching setter is named
	 * setExternalDB.
	 */
	public boolean getIsExternalDB() {
		return isExternalDB;
	}

	public void setExternalDB(boolean isExternalDB) {
		this.isExternalDB = isExternalDB;
	}

	public String getDriverClass() {
		return driverClass;
	}

	public void setDriverClass(String driverClass) {
		this.driverClass = driverClass;
	}

	public String getHbDialect() {
		return hbDialect;
	}

	public void setHbDialect(String hbDialect) {
		this.hbDialect = hbDialect;
	}

	@JSONPropertyIgnore
	public String getJdbcUrl() {
		return jdbcUrl;
	}

	public void setJdbcUrl(String jdbcUrl) {
		this.jdbcUrl = jdbcUrl;
	}

	@JSONPropertyIgnore
	public String getDbUser() {
		return dbUser;
	}

	public void setDbUser(String dbUser) {
		this.dbUser = dbUser;
	}

	@JSONPropertyIgnore
	public String getDbPass() {
		return dbPass;
	}

	public void setDbPass(String dbPass) {
		this.dbPass = dbPass;
	}

	public String getOperStaffKey() {
		return operStaffKey;
	}

	public void setOperStaffKey(String operStaffKey) {
		this.operStaffKey = operStaffKey;
	}

	/**
	 * The key picks the AuthInfoUtil call: "0" gives the staff ID, "1" the staff name and "2" the
	 * login name. Any other key, including an empty or null one, yields an empty string rather
	 * than null.
	 */
	public String getOperStaff() {
		String staffKey = getOperStaffKey();
		if ("0".equals(staffKey)) {
			return AuthInfoUtil.getStaffID();
		} else if ("1".equals(staffKey)) {
			return AuthInfoUtil.getStaffName();
		} else if ("2".equals(staffKey)) {
			return AuthInfoUtil.getLoginName();
		}
		return "";
	}

	/**
	 * The external database's URL, user and password are left out.
	 */
	@Override
	public String toJSONString() {
		// JSONObject reads every public getter, so the output also holds "operStaff", which
		// getOperStaff computes from the current login at the moment of serialization.
		return new JSONObject(this).toString();
	}

}

/*
 * Abstract base for database query log records, stored through the inherited Log mapping plus four
 * columns of its own. The constructor takes one line of text holding the statement and its
 * duration and splits it. It marks the record as a read and, when CurrentInfo supplies a request,
 * copies the access path and method that earlier request handling stored as request attributes.
 */
package com.bellerex.core.domain.log.extend;

import com.bellerex.core.enums.LogType;
import com.bellerex.core.util.CurrentInfo;
import com.gitee.sunchenbin.mybatis.actable.annotation.Column;
import com.gitee.sunchenbin.mybatis.actable.annotation.ColumnComment;
import com.gitee.sunchenbin.mybatis.actable.annotation.ColumnType;

import javax.persistence.MappedSuperclass;
import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

/**
 * SQL的日志扩展
 */
@MappedSuperclass
public abstract class LogQueryExtender extends Log {

	/**
	 * 源请求路径
	 */
	@ColumnComment("源请求路径")
	@Column(name = "orgi_path")
	private String orgiPath;

	/**
	 * 请求方法类型
	 */
	@ColumnComment("请求方法")
	@Column(name = "requ_method", length = 6)
	private String requMethod;

	/**
	 * 查询语句
	 */
	@ColumnComment("查询语句")
	@ColumnType("CLOB")
	@Column(name = "query_sql")
	private String querySql;

	/**
	 * 查询花费时长
	 */
	@ColumnComment("查询花费时长")
	@Column(name = "query_time")
	private String queryTime;


	/**
	 * queryInfo must hold at least two spaces, or substring gets -1 and throws; the word after the
	 * last space is dropped. Example: "select * from t 15 ms" gives querySql "select * from t" and
	 * queryTime "15".
	 */
	protected LogQueryExtender(String queryInfo) {
		// The enum's ordinal is stored as text, so reordering LogType changes the stored value.
		this.type = LogType.READ.ordinal() + "";
		//倒数第二个空格之前为查询语句，两个空格之间为查询时长
		int lastBlank = queryInfo.lastIndexOf(' ');
		int secLastBlank = queryInfo.lastIndexOf(' ', lastBlank - 1);
		this.querySql = queryInfo.substring(0, secLastBlank);
		this.queryTime = queryInfo.substring(secLastBlank + 1, lastBlank);
		HttpServletRequest request = CurrentInfo.getRequest();
		// Without a request both fields stay null. With one, a missing attribute is stored as the
		// text "null" because of the + "" concatenation.
		if (request != null) {
			//请求中包含请求路径直接获取
			this.orgiPath = request.getAttribute("#access_path") + "";
			//请求中包含请求类型直接获取
			this.requMethod = request.getAttribute("#req_method") + "";
		}
	}

	@Override
	public String toJSONString() {
		return new JSONObject(this).toString();
	}

	public String getOrgiPath() {
		return orgiPath;
	}

	public void setOrgiPath(String orgiPath) {
		this.orgiPath = orgiPath;
	}

	public String getRequMethod() {
		return requMethod;
	}

	public void setRequMethod(String requMethod) {
		this.requMethod = requMethod;
	}

	public String getQuerySql() {
		return querySql;
	}

	public void setQuerySql(String querySql) {
		this.querySql = querySql;
	}

	public String getQueryTime() {
		return queryTime;
	}

	public void setQueryTime(String queryTime) {
		this.queryTime = queryTime;
	}

}

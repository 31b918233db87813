/*
 * Builds a where clause with ? placeholders, plus the parameters that fill them in order, from a
 * JSON array of conditions. Each condition gives a column, an operator, a value and a link to the
 * condition before it. The clause and parameters are returned together in a WhereStatementWrapper.
 */
package com.bellerex.core.ct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.util.StringUtils;

/**
 * 查询条件解析
 */
public class CTProcesser {

	/**
	 * 将查询条件JSON（searchPro、searchBy、searchVal、searchLink）解析为带?的语句及参数
	 * @param where 经teshfhClean清理过的查询条件
	 * @param tableName 表名，不为空时作为字段前缀
	 */
	public static WhereStatementWrapper parseWhere2Wrapper(String where, String tableName) {
		StringBuilder statement = new StringBuilder();
		List<Object> params = new ArrayList<Object>();
		JSONArray conditions = StringUtils.hasText(where) ? new JSONArray(where) : new JSONArray();
		for (int i = 0; i < conditions.length(); i++) {
			JSONObject condition = conditions.getJSONObject(i);
			if (i > 0) {
				String link = condition.optString("searchLink");
				// The first condition gets no link. A later condition with an empty searchLink is
				// joined by and.
				statement.append(' ').append(StringUtils.hasLength(link) ? link : "and").append(' ');
			}
			String column = condition.optString("searchPro");
			if (StringUtils.hasLength(tableName)) {
				column = tableName + "." + column;
			}
			String op = condition.optString("searchBy").replace("&lt;", "<").replace("&gt;", ">");
			if (!StringUtils.hasLength(op)) {
				op = "=";
			}
			String value = condition.optString("searchVal");
			statement.append(column).append(' ').append(op).append(" ?");
			// For like the value is wrapped in percent signs, so Li is bound as %Li%. Any other
			// operator binds the value unchanged.
			params.add("like".equalsIgnoreCase(op) ? "%" + value + "%" : value);
		}
		// With no conditions the clause is 1=1, so it can still stand after where with no
		// parameters.
		if (statement.length() == 0) {
			statement.append("1=1");
		}
		return new WhereStatementWrapper(statement.toString(), params.toArray());
	}
}

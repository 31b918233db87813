/*
 * A MyBatis plugin around Executor.query that first rewrites a statement's SQL for mapper methods
 * annotated with DataAuth, then times the query and, in a finally block, renders the SQL with its
 * parameter values inlined. applyDataAuth swaps a copied MappedStatement into the invocation's
 * argument array, so it must run before proceed for the rewritten text to be executed. After
 * execution, resolveSql builds the readable SQL. Select statements and slow non-insert statements
 * are appended to per-request list attributes when a servlet request is current, and every
 * statement is written to the log.
 */
package com.bellerex.core.intercept;

import com.bellerex.core.config.logconfig.LogConfigBuffer;
import com.bellerex.core.domain.log.LogQuery;
import com.bellerex.core.domain.log.LogSlowQuery;
import com.bellerex.core.logger.LoggerBox;
import com.bellerex.core.util.CurrentInfo;
import com.bellerex.mybatis.intercept.DataAuth;
import com.bellerex.util.lang.StringUtil;
import com.gitee.sunchenbin.mybatis.actable.annotation.Table;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ParameterMap;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.mapping.SqlSource;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.reflection.DefaultReflectorFactory;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.factory.DefaultObjectFactory;
import org.apache.ibatis.reflection.wrapper.DefaultObjectWrapperFactory;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.apache.ibatis.type.TypeHandlerRegistry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * 打印日志拦截器
 */
@Component
@Intercepts(
        { @Signature(type = Executor.class, method = "query", args = { MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class }) }
)
@RefreshScope//配置刷新
public class SqlInterceptor implements Interceptor {
    private Logger logger = LoggerFactory.getLogger(SqlInterceptor.class);

    // Slow-query threshold in milliseconds, 2000 by default, re-read when the refresh scope is
    // refreshed.
    @Value("${logConfig.slowThreshold:2000}")
    private long slowThreshold;

    @Override
    public Object intercept(Invocation invocation) throws Throwable{
        logger.info("Interceptor......");
        // Timing starts here, so the reported duration also covers the data-auth rewrite and not
        // just the database call.
        long startTime = System.currentTimeMillis();
        MappedStatement ms = (MappedStatement)invocation.getArgs()[0];
        // This is computed before proceed so the SQL text reflects the statement before execution.
        // applyDataAuth rewrites it for @DataAuth; the finally block rebuilds the bound SQL on its own.
        BoundSql pbs = ms.getBoundSql(invocation.getArgs()[1]);
        String sql = pbs.getSql();
        // applyDataAuth replaces args[0] inside the invocation's own array, which is why proceed
        // below runs the rewritten copy.
        applyDataAuth(sql, invocation);
        try {
            // Because the logging sits in finally, failed queries are timed and logged too, and
            // the exception still propagates.
            return invocation.proceed();
        } finally {
            long endTime = System.currentTimeMillis();
            // ms is the statement captured before args[0] was replaced, so this bound SQL is built
            // from the original statement's sql source with the current parameter object.
            BoundSql boundSql = ms.getBoundSql(invocation.getArgs()[1]);
            String sqlStr = resolveSql(ms.getConfiguration(), boundSql);//带实际参数的sqlStr
            HttpServletRequest request = CurrentInfo.getRequest();
            if(request != null) {
                // Strips the context path, e.g. context "/app" and URI "/app/user/list" give
                // "/user/list".
                String path = request.getRequestURI().substring(request.getContextPath().length());
                String method = request.getMethod();
                // A non-empty "_method" request parameter overrides the HTTP verb recorded for the
                // request.
                if(StringUtil.isNotEmpty(request.getParameter("_method"))) method = request.getParameter("_method");
                request.setAttribute("#access_path", path);
                request.setAttribute("#req_method", method);
                // The prefix test is case-sensitive and needs a trailing space; resolveSql has
                // already collapsed whitespace, so "select\n" becomes "select " and matches, while
                // "SELECT " does not.
                if(sqlStr.trim().startsWith("select ") && LogConfigBuffer.INSTANCE.isQuery4CurrentAccessPath()) {
                    // The list is created lazily and stored on the request, so every query issued
                    // during one request accumulates in the same list.
                    List<LogQuery> querys = (List<LogQuery>)request.getAttribute("#QL_SQLS");
                    if(querys == null) {
                        querys = new ArrayList<>();
                        request.setAttribute("#QL_SQLS", querys);
                    }
                    // The entry text is the SQL followed by the elapsed time, e.g. "select 1 35
                    // ms;", while the bare SQL is kept separately.
                    LogQuery log = LogQuery.valueOf(sqlStr + " " + (endTime - startTime) + " ms;");
                    log.setQuerySql(sqlStr);
                    querys.add(log);
                }
                long time = endTime - startTime;
                // The comparison is strict: with the default 2000, a 2000 ms query is not recorded
                // but a 2001 ms one is.
                if(time > slowThreshold && !sqlStr.trim().startsWith("insert ")) {
                    List<LogSlowQuery> querys = (List<LogSlowQuery>)request.getAttribute("#SLOW_SQLS");
                    if(querys == null) {
                        querys = new ArrayList<>();
                        request.setAttribute("#SLOW_SQLS", querys);
                    }
                    LogSlowQuery log = LogSlowQuery.valueOf(sqlStr + " " + (endTime - startTime) + " ms;");
                    log.setQuerySql(sqlStr);
                    querys.add(log);
                }
            }
            // Logged whether or not a request is bound to the current thread.
            logger.info("执行 SQL：[ {} ], 执行耗时[ {} ms ]", sqlStr, endTime - startTime);
        }
    }

    @Override
    public Object plugin(Object o) {
        // Plugin.wrap returns a proxy only when the target implements an interface named in the
        // @Intercepts signatures, here Executor; other objects come back unchanged.
        return Plugin.wrap(o, this);
    }

    @Override
    public void setProperties(Properties properties) {}

    // A SqlSource that ignores the parameter object and always hands back one prebuilt BoundSql,
    // so the copied statement carries exactly the SQL that applyDataAuth writes through the
    // "sqlSource.boundSql.sql" property path.
    public static class BoundSqlSqlSource implements SqlSource {
        BoundSql boundSql;
        public BoundSqlSqlSource(BoundSql boundSql) {
            this.boundSql = boundSql;
        }
        @Override
        public BoundSql getBoundSql(Object parameterObject) {
            return boundSql;
        }
    }

    // The statement id is split at its last dot into mapper class and method, e.g.
    // "a.b.UserMapper.list" gives class "a.b.UserMapper" and method "list". Public methods are
    // scanned, and with overloads the last annotated match wins. An id without a dot, an unknown
    // class or any other exception is logged, and null is returned.
    private DataAuth getDataAuth(MappedStatement mapperStatement) {
        DataAuth dataAuth = null;
        try {
            String id = mapperStatement.getId();
            String className = id.substring(0, id.lastIndexOf("."));
            String methodName = id.substring(id.lastIndexOf(".") + 1, id.length());
            Class<?> cls = Class.forName(className);
            Method[] ms = cls.getMethods();
            for (Method m : ms) {
                if (m.getName().equals(methodName) && m.isAnnotationPresent(DataAuth.class)) {
                    dataAuth = m.getAnnotation(DataAuth.class);
                }
            }
        } catch (Exception e){
            LoggerBox.EXCEPTION_LOGGER.record("获取数据权限注解信息出错", e);
        }
        return dataAuth;
    }

    // A copy of the statement is built and swapped in for every query, annotated or not. Without a
    // DataAuth annotation the copy simply runs the unchanged SQL text passed in.
    private void applyDataAuth(String sql, Invocation invocation) {
        Object[] args = invocation.getArgs();
        MappedStatement mappedStatement = (MappedStatement) args[0];
        BoundSql boundSql = mappedStatement.getBoundSql(args[1]);
        MappedStatement statement = copyStatement(mappedStatement, new BoundSqlSqlSource(boundSql));
        // A MetaObject with default factories reaches the private boundSql field of
        // BoundSqlSqlSource and then the sql field of BoundSql by reflection.
        MetaObject metaObject = MetaObject.forObject(statement, new DefaultObjectFactory(), new DefaultObjectWrapperFactory(), new DefaultReflectorFactory());
        DataAuth dataAuth = getDataAuth(mappedStatement);
        // Both ids are the literal "1", so the employee guard does not throw and the department
        // branch is always entered.
        String employeeId = "1";
        if (StringUtils.isEmpty(employeeId)) {
            throw new RuntimeException("此查询为权限数据，必须是拥有员工和用户属性的账号登录才可以查询！");
        }
        String departmentId = "1";
        if (!StringUtils.isEmpty(departmentId)) {
            if (dataAuth != null) {
                // authOrgId holds the table name to filter. It is upper-cased, and String.replace
                // is case-sensitive, so only upper-case occurrences followed by a space are
                // replaced; a name followed by a newline in the raw SQL is left as is.
                String tabName = dataAuth.authOrgId();
                if (!StringUtils.isEmpty(tabName)) {
                    // Filtering applies only when orgAuth is exactly "Y".
                    if (dataAuth.orgAuth().equals("Y")) {
                        tabName = tabName.toUpperCase();
                        //将sql中的表名替换为带权限条件的子查询
                        if (!StringUtils.isEmpty(dataAuth.arg())) {
                            // Example: table "t_user", arg "orgId", SQL "select * from T_USER
                            // where x=1" becomes "select * from (select * from T_USER where orgId
                            // LIKE '1%') where x=1".
                            sql = sql.replace(tabName + " ", "(select * from " + tabName + " where " + dataAuth.arg() + " LIKE '" + departmentId + "%') ");
                        } else {
                            //如果未设置字段名 默认处理成departmentId这样的形式
                            sql = sql.replace(tabName + " ", "(select * from " + tabName + " where departmentId LIKE '" + departmentId + "%') ");
                        }
                    }
                }
            }
        }
        //修改源sql
        metaObject.setValue("sqlSource.boundSql.sql", sql);
        // Writes the copy back into the invocation's argument array, which proceed passes on to
        // the wrapped executor.
        args[0] = statement;
    }

    /**
     * 复制Statement，重新指定SqlSource
     */
    private MappedStatement copyStatement(MappedStatement ms, SqlSource newSqlSource) {
        // The builder is seeded with the configuration, id and command type of the original but
        // with the new SqlSource; the remaining attributes are copied one by one below.
        MappedStatement.Builder builder = new MappedStatement.Builder(ms.getConfiguration(), ms.getId(), newSqlSource, ms.getSqlCommandType());
        builder.resource(ms.getResource());
        ParameterMap parameterMap = ms.getParameterMap();
        builder.fetchSize(ms.getFetchSize());
        builder.statementType(ms.getStatementType());
        builder.keyGenerator(ms.getKeyGenerator());
        // Key properties are joined with commas, e.g. {"id","code"} gives "id,code"; the delete
        // call removes the trailing comma, and an empty or null array skips the setting.
        if (ms.getKeyProperties() != null && ms.getKeyProperties().length != 0) {
            StringBuilder keyProperties = new StringBuilder();
            for (String keyProperty : ms.getKeyProperties()) {
                keyProperties.append(keyProperty).append(",");
            }
            keyProperties.delete(keyProperties.length() - 1, keyProperties.length());
            builder.keyProperty(keyProperties.toString());
        }
        builder.timeout(ms.getTimeout());
        builder.parameterMap(parameterMap);
        builder.resultMaps(ms.getResultMaps());
        builder.resultSetType(ms.getResultSetType());
        builder.cache(ms.getCache());
        builder.flushCacheRequired(ms.isFlushCacheRequired());
        builder.useCache(ms.isUseCache());
        return builder.build();
    }


    /**
     * 构建in参数字符串
     */
    private String buildInParams(Object parameterObject, List<ParameterMapping> parameterMappings) {
        // The parameter object is cast to Map, and each IN-mode mapping contributes its value in
        // brackets, e.g. values 5 and "a" give "[5],[a]". substring(1) drops the leading comma,
        // and null is returned when no mapping is IN.
        StringBuilder temp = new StringBuilder();
        Map params = (Map) parameterObject;

        for (ParameterMapping parameterMapping : parameterMappings) {
            if (parameterMapping.getMode().name().equals("IN")) {
                String parameter = "[" + params.get(parameterMapping.getProperty()).toString() + "]";
                temp.append("," + parameter);
            }
        }
        return temp.length() > 0 ? temp.substring(1) : null;
    }

    // Each "?" is filled in order. A parameter type with its own type handler, such as Integer or
    // String, is one value for the first placeholder. Otherwise each mapping's property is read
    // through a getter or from the additional parameters. Example: "where id = ? and name = ?"
    // with {id:3, name:"a"} gives "where id = 3 and name = 'a'".
    private String resolveSql(Configuration configuration, BoundSql boundSql) {
        Object parameterObject = boundSql.getParameterObject();
        List<ParameterMapping> parameterMappings = boundSql.getParameterMappings();
        // sql语句中多个空格都用一个空格代替
        String sql = boundSql.getSql().replaceAll("[\\s]+", " ");
        if (parameterMappings.size() > 0 && parameterObject != null) {
            TypeHandlerRegistry typeHandlerRegistry = configuration.getTypeHandlerRegistry();
            if (typeHandlerRegistry.hasTypeHandler(parameterObject.getClass())) {
                sql = sql.replaceFirst("\\?", toSqlValue(parameterObject));
            } else {
                MetaObject metaObject = configuration.newMetaObject(parameterObject);
                for (ParameterMapping parameterMapping : parameterMappings) {
                    String propertyName = parameterMapping.getProperty();
                    if (metaObject.hasGetter(propertyName)) {
                        Object obj = metaObject.getValue(propertyName);
                        sql = sql.replaceFirst("\\?", toSqlValue(obj));
                    } else if (boundSql.hasAdditionalParameter(propertyName)) {
                        Object obj = boundSql.getAdditionalParameter(propertyName);
                        sql = sql.replaceFirst("\\?", toSqlValue(obj));
                    }
                }
            }
        }
        return sql;
    }

    // Strings are single-quoted, dates are quoted after MEDIUM date-time formatting in the Chinese
    // locale, other values use toString, and null becomes an empty string.
    private static String toSqlValue(Object val) {
        String strVal = "";
        if (val instanceof String) {
            strVal = "'" + val.toString() + "'";
        } else if (val instanceof Date) {
            DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.CHINA);
            strVal = "'" + dateFormat.format(val) + "'";
        } else if (val != null) {
            strVal = val.toString();
        }
        // 转义replaceFirst替换串中的特殊字符
        strVal = strVal.replace("\\", "\\\\").replace("$", "\\$");
        return strVal;
    }

    // A standalone demonstration of the table-name substitution, where only the table name
    // followed by a space is replaced, and of reading the Table annotation's name from a class by
    // reflection.
    public static void main(String[] args) {
        String table = "xzsb_p_xiangzhjbxx";
        String sql = ("select t.weishyjchshsh id,a.quh,a.mingch,ts.mingch jgmch\n" +
                "from xzsb_p_xiangzhjbxx a \n" +
                "inner join (select tm.jbxxid,tm.wentshj,tm.mingch,tn.id sheblx,tm.id from XZSB_P_WEISYJCSS tm,xzsb_c_sheblx tn) ts on ts.jbxxid=a.id and ts.wentshj is null \n" +
                "inner join xzsb_p_sb t on t.xiangzhjbxx = a.id and t.weishyjchshsh=ts.id \n" +
                "left join ( \n" +
                "  select cc.id sheblx,tr.id,tr.shifkshy,tr.xguanjq,b.xzsb_p_sb_id from xzsb_c_sheblx cc \n" +
                "  left join xzsb_p_shebxxgl tr on tr.sheblx=cc.id \n" +
                "  left join xzsb_p_sb_xzsb_p_shebxxgl b on b.shebxxgl_id = tr.id \n" +
                ") c on t.id = c.xzsb_p_sb_id and c.sheblx=ts.sheblx \n" +
                "left join (select tt.recordid,wm_concat(tt.filedname) filedname,count(1) zs from sys_project tt group by tt.recordid) d on c.id = d.recordid\n" +
                "left join (select tt.recordid,wm_concat(tt.filedname) filedname,count(1) zs from sys_project tt group by tt.recordid) d1 on ts.id = d1.recordid\n" +
                "where a.wentshj is null and a.quh like '14%' \n" +
                "group by a.quh,a.mingch,ts.mingch,t.weishyjchshsh ")
                .replace(table + " ", "(select * from " + table + " where quh = '140223007') ");
        System.out.println(sql);

        try {//获取表名
            Class<?> clazz = Class.forName("com.dvp.demo.entity.User");
            Table tableAnnotation = clazz.getAnnotation(Table.class);
            String tableName = tableAnnotation.name();
            System.out.println(tableName);
        } catch (ClassNotFoundException e) {
            // Only a missing class is caught here; it is recorded with an empty message.
            LoggerBox.EXCEPTION_LOGGER.record("", e);
        }
    }
}

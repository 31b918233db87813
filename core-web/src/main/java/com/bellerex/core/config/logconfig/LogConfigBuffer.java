/*
 * Decides whether the current request needs query logging. It reads the request from CurrentInfo
 * and the comma-separated queryLogType from the LogConfig bean, then checks each entry in turn.
 */
package com.bellerex.core.config.logconfig;

import com.bellerex.core.domain.log.config.LogConfig;
import com.bellerex.core.util.CurrentInfo;
import com.bellerex.core.util.SpringContextHolder;
import com.bellerex.util.lang.StringUtil;

import javax.servlet.http.HttpServletRequest;

/**
 * 日志配置的读取
 */
public enum LogConfigBuffer {

    INSTANCE;

    /**
     * 当前请求（#access_path、#req_method）是否在queryLogType中，需要记录查询日志。
     * 以逗号分隔；"[GET]/a/b"需方法与完整路径都相同，其余只需路径包含该项。
     */
    public boolean isQuery4CurrentAccessPath() {
        HttpServletRequest request = CurrentInfo.getRequest();
        String queryLogType = SpringContextHolder.getBean(LogConfig.class).getQueryLogType();
        if (request == null || StringUtil.isEmpty(queryLogType)) {
            return false;
        }
        // Appending "" turns a missing attribute into the text "null" rather than a null
        // reference, so the later calls cannot throw.
        String accessPath = request.getAttribute("#access_path") + "";
        String reqMethod = request.getAttribute("#req_method") + "";
        for (String path : queryLogType.split(",")) {
            // For the entry "[GET]/a/b", method becomes "GET" and url becomes "/a/b". The method
            // is compared ignoring case, and the path must match exactly.
            if (path.indexOf('[') == 0) {
                String method = path.substring(1, path.lastIndexOf(']'));
                String url = path.substring(path.lastIndexOf(']') + 1);
                if (method.equalsIgnoreCase(reqMethod) && url.equals(accessPath)) {
                    return true;
                }
            } else if (accessPath.indexOf(path) >= 0) {
                return true;
            }
        }
        return false;
    }
}

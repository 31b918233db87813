/*
 * Returns the servlet request that Spring's RequestContextHolder has bound to the current thread.
 */
package com.bellerex.core.util;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 当前请求信息
 */
public class CurrentInfo {

    /**
     * 当前请求，不在请求中时为null
     */
    public static HttpServletRequest getRequest() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        // When no attributes are bound they are null and fail the instanceof check, as do
        // non-servlet attributes. Both cases give null.
        if (attributes instanceof ServletRequestAttributes) {
            return ((ServletRequestAttributes) attributes).getRequest();
        }
        return null;
    }
}

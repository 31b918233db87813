/*
 * Wraps an HttpServletRequest so that, when isFilter is set, parameter reads return values passed
 * through CommonUtil.escape. Otherwise the wrapped request's values come back unchanged.
 */
package com.bellerex.core.filter.wrapper.request;

import com.bellerex.core.ct.CommonUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * 对请求参数进行html转义的请求包装
 */
public class XssRequest extends HttpServletRequestWrapper {

    private final boolean isFilter;

    public XssRequest(HttpServletRequest request, boolean isFilter) {
        super(request);
        this.isFilter = isFilter;
    }

    @Override
    public String getParameter(String name) {
        String value = super.getParameter(name);
        return isFilter ? CommonUtil.escape(value) : value;
    }

    @Override
    public String[] getParameterValues(String name) {
        String[] values = super.getParameterValues(name);
        // A null array means the parameter is absent and is returned as it is. Escaping writes
        // into a new array, so the wrapped request's array is never altered.
        if (!isFilter || values == null) {
            return values;
        }
        String[] escaped = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            escaped[i] = CommonUtil.escape(values[i]);
        }
        return escaped;
    }
}

/*
 * Servlet filter on every path that decides, per request, whether to pass it on as is or wrapped
 * in XssRequest. It settles the method, which a _method parameter may override, and the path
 * within the application, preferring a pattern from getAntMatch over the raw path. It then checks
 * both against the comma-separated noHtmlFilter setting, read from the ConfigItem bean on each
 * request. A hit skips the wrapping; otherwise the rest of the chain receives the wrapper.
 */
package com.bellerex.core.filter;

import com.bellerex.core.config.item.domain.ConfigItem;
import com.bellerex.core.filter.wrapper.request.XssRequest;
import com.bellerex.core.util.SpringContextHolder;
import com.bellerex.util.lang.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.util.AntPathMatcher;

/**
 * 拦截请求，对需要的请求进行html过滤
 */ 
@WebFilter(filterName = "RequestFilter", value="/*")
public class RequestFilter implements Filter{

    public RequestFilter(){

    }
    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {

        HttpServletRequest request = (HttpServletRequest)servletRequest;

        //请求类型，可由_method参数覆盖
        String reqMethod = request.getMethod().toUpperCase();
        // The override is not upper-cased, but bracket entries compare the method ignoring case,
        // so "post" still matches [POST].
        if(StringUtil.isNotEmpty(servletRequest.getParameter("_method"))) {
            reqMethod = servletRequest.getParameter("_method");
        }

        //匹配到的标准路径，未匹配时使用请求路径
        String access_path = getAntMatch(request.getRequestURI().substring(request.getContextPath().length()),reqMethod,2);
        if(StringUtil.isEmpty(access_path)) {
            access_path=request.getRequestURI().substring(request.getContextPath().length());
        }
        //由于路径可能会经过转发，取源路径
        String sourcePath = (String)request.getAttribute("#access_path");

        List<String> noFilterPath = new ArrayList<>();
        //过滤无需经过html过滤处理的路径
        String noHtmlFilter=SpringContextHolder.getBean(ConfigItem.class).getNoHtmlFilter();
        if(StringUtil.isNotEmpty(noHtmlFilter)) {
            // Entries are not trimmed, so "/a, /b" yields " /b" with a leading space, which must
            // then occur in the path as is.
            noFilterPath=Arrays.asList(noHtmlFilter.split(","));
        }
        boolean isSkip=false;
        for(String path:noFilterPath) {
            if(path.indexOf('[')==0) {
                // The method is the text between '[' and the last ']', and the url is the rest,
                // which must equal the path exactly. An entry that starts with '[' but lacks ']'
                // makes substring throw.
                String method=path.substring(1,path.lastIndexOf(']'));
                String url=path.substring(path.lastIndexOf(']')+1);
                if(method.equalsIgnoreCase(reqMethod)&&url.equals(access_path)) {
                    isSkip=true;
                    break;
                }
            }else {
                // A plain entry only needs to occur inside the path, so "/open" also skips
                // "/api/open/x". An empty entry, such as the one between ",,", matches every path.
                if(access_path.indexOf(path)>=0) {
                    isSkip=true;
                    break;
                }
            }
        }
        if(isSkip) {
            filterChain.doFilter(servletRequest, servletResponse);
        }else {
            XssRequest requestWrapper = new XssRequest(request,!isSkip);
            filterChain.doFilter(requestWrapper, servletResponse);
        }
    }

    /**
     * 获取与请求地址匹配的标准路径
     * 该方法的返回值可能为空，因此在程序后续操作时需要做非空判断
     * @param path 请求路径
     * @param reqMethod 请求类型
     * @param from 路径来源：0、1 或两者
     * @return 匹配到的路径
     */
    public String getAntMatch(String path, String reqMethod,int from) {
        String menuCode=null;

        //路径映射集合为空，不会进行匹配
        Collection<Map<String, String>> url2menuManage=null;
        Collection<Map<String, String>> url2menu=null;

        List<Map<String, String>> mapPath=new ArrayList<>();
        // Matching runs only when both collections are non-empty, even when from selects just one;
        // otherwise null is returned.
        if(!CollectionUtils.isEmpty(url2menu)&&!CollectionUtils.isEmpty(url2menuManage)) {
            // A from of 0 uses url2menu, 1 uses url2menuManage, and any other value uses both with
            // url2menu first, which decides which later match wins.
            if(from==0) {
                mapPath.addAll(url2menu);
            }else if(from==1){
                mapPath.addAll(url2menuManage);
            }else {
                mapPath.addAll(url2menu);
                mapPath.addAll(url2menuManage);
            }
            // A pattern equal to the path is returned at once. Otherwise later matches overwrite
            // earlier ones, so the last matching pattern in list order is the one returned.
            for(Map<String, String> mp:mapPath){
                AntPathMatcher matcher = new AntPathMatcher();
                String menuPath = mp.get("path");
                if(StringUtil.isNotEmpty(menuPath)) {
                    if(menuPath.equals(path)) {
                        return menuPath;
                    }
                    if (matcher.match(menuPath, path)){
                        menuCode=menuPath;
                    }
                }
            }
        }
        return menuCode;
    }
}

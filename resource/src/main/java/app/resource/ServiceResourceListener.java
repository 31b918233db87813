/*
 * At servlet context startup, collects every Spring MVC request mapping into a JSON array of
 * resource records and stores it under the application name. contextInitialized runs a single
 * pass. It looks up the RequestMappingHandlerMapping bean from the web application context and
 * turns each mapping into an object holding a random id, HTTP method, URL pattern, mapping name
 * and the two configured application properties. Only when an application name is configured does
 * it add that name to a shared Redis list and hand the serialized array to redisClient. Nothing is
 * done at shutdown.
 */
package app.resource;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bellerex.mybatis.redis.RedisClient;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisOperations;
import org.springframework.data.redis.core.SessionCallback;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.mvc.condition.PatternsRequestCondition;
import org.springframework.web.servlet.mvc.condition.RequestMethodsRequestCondition;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * 获取服务的资源并保存
 */
@Component("ListenerServiceResourceC")
@WebListener("ListenerServiceResource")
public class ServiceResourceListener implements ServletContextListener {

    @Autowired
    private RedisClient redisClient;
    @Autowired
    private StringRedisTemplate redisTemplate;
    /**
     * Defaults to an empty string when the property is absent, and is written into each record
     * under the key appllicationname.
     */
    @Value("${spring.application.description:}")
    private String applicationDescription;
    /**
     * Empty by default, and when empty nothing reaches Redis. Otherwise it is the key for the
     * resource array and the entry added to serviceName.
     */
    @Value("${spring.application.name:}")
    private String applicationName;

    @Override
    public void contextInitialized(ServletContextEvent servletContextEvent) {
        requestMappingServiceResource(servletContextEvent);
    }

    @Override
    public void contextDestroyed(ServletContextEvent servletContextEvent) {

    }

    /**
     * 使用RequsetMapping获取资源
     */
    private void requestMappingServiceResource(ServletContextEvent servletContextEvent) {
        // Throws IllegalStateException if no root web application context is registered on the
        // servlet context, so Spring's context must already be set up when this listener runs.
        WebApplicationContext webApplicationContext = WebApplicationContextUtils.getRequiredWebApplicationContext(servletContextEvent.getServletContext());
        RequestMappingHandlerMapping requestMappingHandlerMapping = webApplicationContext.getBean
                (RequestMappingHandlerMapping.class);
        // A mapping can carry several methods and patterns but still yields exactly one record
        // below.
        Map<RequestMappingInfo, HandlerMethod> map = requestMappingHandlerMapping.getHandlerMethods();
        JSONArray resources = new JSONArray();
        for (RequestMappingInfo requestMappingInfo : map.keySet()) {
            // A mapping with no method condition is recorded as GET, and one with no pattern gets
            // an empty URL.
            String type = "GET";
            String url = "";
            String name = "";
            RequestMethodsRequestCondition methodsCondition = requestMappingInfo.getMethodsCondition();
            Set<RequestMethod> methods = methodsCondition.getMethods();
            // With several methods the loop keeps overwriting type, so only the last in the set's
            // iteration order is stored; GET plus POST yields whichever comes last.
            if (methods.size() > 0) {
                for (RequestMethod requestMethod : methods) {
                    type = requestMethod.name();
                }
            }
            name = requestMappingInfo.getName();
            // Unnamed mappings give null here, and normalising to an empty string keeps the name
            // key present in the record.
            if (StringUtils.isEmpty(name)) {
                name = "";
            }
            PatternsRequestCondition patternsCondition = requestMappingInfo.getPatternsCondition();
            // Same last-wins rule as the methods: only one of several patterns ends up in the
            // record.
            for (String urlValue : patternsCondition.getPatterns()) {
                url = urlValue;
            }
            JSONObject resourceObject = new JSONObject();
            // Stripping the hyphens from a random UUID gives a 32-character hex id, and a new one
            // is drawn on every startup.
            resourceObject.put("id", UUID.randomUUID().toString().replace("-", ""));
            resourceObject.put("type", type);
            resourceObject.put("url", url);
            resourceObject.put("name", name);
            resourceObject.put("appllicationname", applicationDescription);
            resourceObject.put("servername", applicationName);
            resources.add(resourceObject);
        }
        if (!StringUtils.isEmpty(applicationName)) {
            // "serviceName" holds a JSON array of all registered application names. It is read under
            // WATCH, so a write made after another service changed it is dropped and the list read again.
            redisTemplate.execute(new SessionCallback<Object>() {
                @Override
                public Object execute(RedisOperations operations) {
                    List<Object> written;
                    do {
                        operations.watch("serviceName");
                        // A missing key is treated as an empty list, so the first service to
                        // register creates serviceName.
                        Object obj = operations.opsForValue().get("serviceName");
                        JSONArray jsonArray = new JSONArray();
                        if (obj != null) {
                            jsonArray = JSONObject.parseArray(obj.toString());
                        }
                        // The name is already listed, so the watch is released and the write
                        // skipped, and a restart adds no duplicate.
                        if (jsonArray.contains(applicationName)) {
                            operations.unwatch();
                            return null;
                        }
                        jsonArray.add(applicationName);
                        operations.multi();
                        operations.opsForValue().set("serviceName", jsonArray.toJSONString());
                        // Only the SET is queued inside MULTI, so a conflict costs just one
                        // re-read and re-append.
                        written = operations.exec();
                    } while (written.isEmpty());
                    return null;
                }
            });
            // Runs after the name is listed in serviceName, passing the full array as one JSON
            // string.
            redisClient.set(applicationName, resources.toJSONString());
        } else {
            // Reached when spring.application.name is unset; the collected resources are
            // discarded.
            System.err.println("没有获取到服务名称，资源信息无法保存");
        }
    }
}

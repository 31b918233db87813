/*
 * Reads the logged-in user from the current request and from the Redis hash STAFF. The getters
 * parse the systemLoginUser header as JSON. getStaff looks the user up by login name, or, when
 * none is found, by the user_name in a Bearer token payload, and returns the cached value as a map
 * via object2Map. setRedisTemplate fills the static Redis template when Spring creates this
 * component, so getStaff depends on that bean existing.
 */
package com.bellerex.core.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellerex.core.logger.LoggerBox;
import com.bellerex.util.security.Base64Util;
import com.nimbusds.jose.JWSObject;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

@Component("com.bellerex.core.util.AuthInfoUtil")
public class AuthInfoUtil {

	/**
	 * Spring does not inject static fields, so the template comes only from the setter below.
	 */
	@Autowired
    private static RedisTemplate<Object, Object> redisTemplate;
	
	@Autowired
	public void setRedisTemplate(RedisTemplate<Object, Object> redisTemplate) {
		AuthInfoUtil.redisTemplate = redisTemplate;
	}
	
	/**
	 * 
	 * @description： 获取当前登录人ID
	 * @methodNmae：getStaffID 
	 * @return
	 */
	public static String getStaffID(){
		JSONObject user = JSON.parseObject(CurrentInfo.getRequest().getHeader("systemLoginUser"));
		String id = user!=null ? user.getString("id"):"";
		return id;
	}
	
	/**
	 * 
	 * @description： 获取当前登录人姓名
	 * @methodNmae：getStaffName 
	 * @return
	 */
	public static String getStaffName(){
		JSONObject user = JSON.parseObject(CurrentInfo.getRequest().getHeader("systemLoginUser"));
		// The name is Base64-decoded before it is returned.
		String name = user!=null ? Base64Util.decode(user.getString("name")):"";
		return name;
	}
	
	/**
	 * 
	 * @description： 获取当前登录人登录名
	 * @methodNmae：getLoginName 
	 * @return
	 */
	public static String getLoginName(){
		JSONObject user = JSON.parseObject(CurrentInfo.getRequest().getHeader("systemLoginUser"));
		String name = user!=null ? user.getString("user_name"):"";
		return name;
	}
	
	/**
	 * 
	 * @Title: getStaff 
	 *@Description: 从缓存中获取当前登录人信息
	 *@return
	 *@return: Map
	 */
	public static Map<String, Object> getStaff(){
		try {
			String code = getLoginName();
			Object value = null;
			if(StringUtils.isNotEmpty(code)){
				value =  redisTemplate.opsForHash().get("STAFF", code);
			}else {
				String authorization = CurrentInfo.getRequest().getHeader("Authorization");
				// A Basic header leaves value null, so null is returned. A missing Authorization
				// header throws here; the error is logged and null is returned.
				if(!authorization.contains("Basic")){
					JWSObject jwsObject = JWSObject.parse(authorization.replace("Bearer ","" ));
					JSONObject jsonObject = JSON.parseObject(jwsObject.getPayload().toString());
					if(jsonObject !=null){
						value =  redisTemplate.opsForHash().get("STAFF", jsonObject.getString("user_name"));
					}
				}
			}
			
			return object2Map(value, false);
		}catch (Exception e){
			LoggerBox.EXCEPTION_LOGGER.record("获取登录人出错。", e);
			return null;
		}
	}

	/**
	 * method：object2Map
	 * description： 入参JavaBean对象 输出key,value 形式Map集合
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> object2Map(Object obj,boolean ignoreEmpty) throws Exception{
		Map<String, Object> map = new HashMap<String, Object>(16);
		if(Objects.isNull(obj)){
			return null;
		}
		//判断是否是Map
		else if (obj instanceof Map) {
			// A Map is returned as the same instance.
			return (Map<String, Object>) obj;
		}
		Class<?> clas = obj.getClass();
		// Walks up through every superclass, so a superclass field with the same name overwrites
		// the subclass value; static fields are included.
		for (; null != clas; clas = clas.getSuperclass()) {
			Field[] fields  = clas.getDeclaredFields();  //得到属性集合
			for (int i = 0; i < fields.length; i++) {
				Field fs = clas.getDeclaredField(fields[i].getName());
				fs.setAccessible(true);
				Object val = fs.get(obj);
				if (ignoreEmpty) {
					if (!ObjectUtils.isEmpty(val)) {
						map.put(fields[i].getName(), val);
					}
				} else {
					map.put(fields[i].getName(), val);
				}

			}
		}
		return map;
	}

}

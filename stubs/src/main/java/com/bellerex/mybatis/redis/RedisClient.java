/*
 * Stand-in for the maker's MyBatis/Redis library (com.bellerex.mybatis), which no registry serves:
 * a Spring component over Spring Data Redis. Only the members that the Security core calls.
 */
package com.bellerex.mybatis.redis;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class RedisClient {

    @Autowired
    private StringRedisTemplate redisTemplate;

    public Object get(String key) {
        return redisTemplate.opsForValue().get(key);
    }

    public void set(String key, String value) {
        redisTemplate.opsForValue().set(key, value);
    }
}

/*
 * Checks how AuthInfoUtil and LogConfig read the current user from a mock request bound to the
 * thread. The user comes either from a systemLoginUser JSON header whose name is Base64 text or
 * from a signed bearer token. Staff records are looked up by login name in the Redis hash STAFF.
 * Each test binds the request before it runs and unbinds it after, then puts operStaffKey back to
 * 2.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.bellerex.core.domain.log.config.LogConfig;
import com.bellerex.core.util.AuthInfoUtil;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSObject;
import com.nimbusds.jose.Payload;
import com.nimbusds.jose.crypto.MACSigner;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class AuthInfoTest {

    /**
     * Stored as a Java object rather than a map, so the bearer test shows getStaff returning its
     * fields as map entries, with level as the number 3.
     */
    static class Staff implements Serializable {
        private String code = "lisi";
        private int level = 3;
    }

    @Autowired
    private RedisTemplate<Object, Object> redisTemplate;
    @Autowired
    private LogConfig logConfig;

    /**
     * JUnit creates a new instance for each test, so headers added by loginAs last for one test
     * only.
     */
    private final MockHttpServletRequest request = new MockHttpServletRequest("GET", "/staff");

    @BeforeEach
    void bindRequest() {
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
    }

    @AfterEach
    void unbindRequest() {
        RequestContextHolder.resetRequestAttributes();
        // The tests change the shared LogConfig bean, so the key is put back for the tests that
        // follow.
        logConfig.setOperStaffKey("2");
    }

    private void loginAs(String loginName) {
        // The name travels Base64-encoded in UTF-8, so a non-ASCII name survives the header.
        String name = Base64.getEncoder().encodeToString("张三".getBytes(StandardCharsets.UTF_8));
        request.addHeader("systemLoginUser", "{\"id\":\"7\",\"name\":\"" + name + "\",\"user_name\":\"" + loginName + "\"}");
    }

    @Test
    void headerUserAndOperStaffByKey() {
        loginAs("zhangsan");
        assertEquals("7", AuthInfoUtil.getStaffID());
        assertEquals("张三", AuthInfoUtil.getStaffName());
        assertEquals("zhangsan", AuthInfoUtil.getLoginName());
        // Each key picks one field of the header user: 0 the id, 1 the name, 2 the login name. An
        // unknown key such as 3 gives an empty string.
        String[][] keys = {{"0", "7"}, {"1", "张三"}, {"2", "zhangsan"}, {"3", ""}};
        for (String[] key : keys) {
            logConfig.setOperStaffKey(key[0]);
            assertEquals(key[1], logConfig.getOperStaff());
        }
    }

    @Test
    void staffOfTheHeaderUserComesFromRedis() {
        redisTemplate.opsForHash().put("STAFF", "zhangsan", Collections.singletonMap("code", "zhangsan"));
        loginAs("zhangsan");
        assertEquals(Collections.singletonMap("code", "zhangsan"), AuthInfoUtil.getStaff());
    }

    @Test
    void staffOfTheBearerTokenUserComesFromRedisAsMap() throws Exception {
        redisTemplate.opsForHash().put("STAFF", "lisi", new Staff());
        JWSObject token = new JWSObject(new JWSHeader(JWSAlgorithm.HS256), new Payload("{\"user_name\":\"lisi\"}"));
        // The token's user_name claim, lisi, selects the Redis entry stored above.
        token.sign(new MACSigner(new byte[32]));
        request.addHeader("Authorization", "Bearer " + token.serialize());
        Map<String, Object> staff = AuthInfoUtil.getStaff();
        assertEquals("lisi", staff.get("code"));
        assertEquals(3, staff.get("level"));
    }

    @Test
    void staffIsNullWithoutAnyUser() {
        // With neither a header nor a token, getStaff gives null rather than an empty map.
        assertNull(AuthInfoUtil.getStaff());
    }
}

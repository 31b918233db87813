/*
 * Checks the ConfigItem and LogConfig defaults in the running context. It also checks that a
 * property added and then refreshed through ContextRefresher reaches ConfigItem, and which fields
 * LogConfig writes to JSON.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.bellerex.core.config.item.domain.ConfigItem;
import com.bellerex.core.domain.log.config.LogConfig;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cloud.context.refresh.ContextRefresher;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ConfigurationTest {

    @Autowired
    private ConfigItem configItem;
    @Autowired
    private LogConfig logConfig;
    @Autowired
    private ConfigurableEnvironment environment;
    @Autowired
    private ContextRefresher refresher;

    @Test
    void defaultsUntilAPropertyIsSetAndRefreshed() {
        assertEquals("KEYSTORE_PASSWORD", configItem.getKeytool_storepass());
        assertEquals(24, configItem.getAuthBlackValidHours());
        assertEquals(2000, logConfig.getSlowThreshold());

        // The new source is added first, so it outranks any other definition of the key. The
        // refresh then makes the bean pick the value up.
        environment.getPropertySources().addFirst(new MapPropertySource("set",
                Collections.singletonMap("configitem.customSecurity.blackValidHours", "6")));
        refresher.refresh();
        try {
            assertEquals(6, configItem.getAuthBlackValidHours());
        } finally {
            environment.getPropertySources().remove("set");
            refresher.refresh();
        }
        assertEquals(24, configItem.getAuthBlackValidHours());
    }

    @Test
    void logConfigGivesItsFieldsAsJson() {
        JSONObject json = new JSONObject(logConfig.toJSONString());
        assertEquals(2000, json.getLong("slowThreshold"));
        assertEquals("2", json.getString("operStaffKey"));
        assertEquals(false, json.getBoolean("isExternalDB"));
        // The database connection fields must not appear in the JSON.
        assertFalse(json.has("jdbcUrl") || json.has("dbUser") || json.has("dbPass"), json.toString());
    }
}

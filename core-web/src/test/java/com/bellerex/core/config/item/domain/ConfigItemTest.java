/*
 * Starts a small context with ApplicationContextRunner for each run. It checks that ConfigItem
 * keeps its placeholder defaults when properties are absent and takes supplied values when they
 * are set.
 */
package com.bellerex.core.config.item.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.cloud.autoconfigure.RefreshAutoConfiguration;

/**
 * 003's own copy of ConfigItem, which the example service shadows with 002's.
 */
class ConfigItemTest {

    /**
     * RefreshAutoConfiguration is loaded because ConfigItem is refresh-scoped, and it provides
     * that scope.
     */
    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(RefreshAutoConfiguration.class))
            .withUserConfiguration(ConfigItem.class);

    @Test
    void defaultsWhenAbsentAndPropertiesWhenSet() {
        runner.run(context -> {
            ConfigItem item = context.getBean(ConfigItem.class);
            assertEquals("", item.getKeytool_storepass());
            assertEquals("", item.getNoHtmlFilter());
            assertEquals(24, item.getAuthBlackValidHours());
        });
        // withPropertyValues returns a new runner, so the first run had no properties. Here two
        // properties override their defaults.
        runner.withPropertyValues("configitem.customSecurity.noHtmlFilter=/open", "initResource_owners_map=true")
                .run(context -> {
                    ConfigItem item = context.getBean(ConfigItem.class);
                    assertEquals("/open", item.getNoHtmlFilter());
                    assertEquals("true", item.getInitResource_owners_map());
                });
    }
}

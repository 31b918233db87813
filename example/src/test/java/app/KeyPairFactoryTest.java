/*
 * Checks that the last line KeyPairFactory.main prints decodes through the bean to test:aabbcc. A
 * context built with no application settings decodes the same text to empty, and text that does
 * not decode also gives empty.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bellerex.core.KeyPair.KeyPairFactory;
import com.bellerex.core.config.item.domain.ConfigItem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.cloud.autoconfigure.RefreshAutoConfiguration;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ExtendWith(OutputCaptureExtension.class)
class KeyPairFactoryTest {

    @Autowired
    private KeyPairFactory keyPairFactory;

    @Test
    void mainPrintsTextThatTheBeanDecodes(CapturedOutput output) {
        KeyPairFactory.main(new String[0]);
        // \R splits on any line break, so the last printed line is found whatever separator the
        // platform uses.
        String[] lines = output.getOut().trim().split("\\R");
        String text = lines[lines.length - 1];
        assertEquals("test:aabbcc", keyPairFactory.keyPairDecode(text));

        // No keystore password is built in: without the settings the keystore stays shut.
        new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(RefreshAutoConfiguration.class))
                .withUserConfiguration(ConfigItem.class, KeyPairFactory.class)
                .run(context -> assertEquals("", context.getBean(KeyPairFactory.class).keyPairDecode(text)));
    }

    @Test
    void textThatDoesNotDecodeGivesEmpty() {
        assertEquals("", keyPairFactory.keyPairDecode("bm90IHJzYQ=="));
        // Null input also gives an empty string, not an exception.
        assertEquals("", keyPairFactory.keyPairDecode(null));
    }
}

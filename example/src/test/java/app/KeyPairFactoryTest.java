package app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bellerex.core.KeyPair.KeyPairFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ExtendWith(OutputCaptureExtension.class)
class KeyPairFactoryTest {

    @Autowired
    private KeyPairFactory keyPairFactory;

    @Test
    void mainPrintsTextThatTheBeanDecodes(CapturedOutput output) {
        KeyPairFactory.main(new String[0]);
        String[] lines = output.getOut().trim().split("\\R");
        assertEquals("test:aabbcc", keyPairFactory.keyPairDecode(lines[lines.length - 1]));
    }

    @Test
    void textThatDoesNotDecodeGivesEmpty() {
        assertEquals("", keyPairFactory.keyPairDecode("bm90IHJzYQ=="));
        assertEquals("", keyPairFactory.keyPairDecode(null));
    }
}

/*
 * Sends <b>x</b> as the note through the real HTTP stack and reads it back from the row
 * StaffMapper returns, to see whether the request filter escaped it. noHtmlFilter lists
 * comma-separated paths, each optionally prefixed by [METHOD], whose requests are not escaped.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bellerex.core.config.item.domain.ConfigItem;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class RequestFilterTest {

    @Autowired
    private TestRestTemplate rest;
    @Autowired
    private ConfigItem configItem;

    private String noteReachingTheQuery() {
        List<Map<String, Object>> rows = rest.getForObject("/staff?note={note}", List.class, "<b>x</b>");
        return (String) rows.get(0).get("NOTE");
    }

    @AfterEach
    void resetFilterList() {
        // The ConfigItem bean is shared, so the list is cleared after each test.
        configItem.setNoHtmlFilter("");
    }

    @Test
    void parametersReachTheControllerEscaped() {
        assertEquals("&lt;b&gt;x&lt;/b&gt;", noteReachingTheQuery());
    }

    @Test
    void pathsInNoHtmlFilterPassUntouched() {
        // A plain entry matches by prefix, so /sta covers /staff.
        configItem.setNoHtmlFilter("/other,/sta");
        assertEquals("<b>x</b>", noteReachingTheQuery());
        // The method in the prefix matches regardless of case.
        configItem.setNoHtmlFilter("[get]/staff");
        assertEquals("<b>x</b>", noteReachingTheQuery());
        // With a method prefix the path has to match exactly, so neither entry lets this GET
        // /staff through.
        configItem.setNoHtmlFilter("[POST]/staff,[GET]/sta");
        assertEquals("&lt;b&gt;x&lt;/b&gt;", noteReachingTheQuery());
    }
}

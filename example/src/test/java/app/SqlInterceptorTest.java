/*
 * Checks SqlInterceptor through StaffMapper and StaffScopeMapper. SQL is logged with its parameter
 * values filled in and the elapsed time, and DataAuth with orgAuth Y keeps only the department's
 * rows. Executed queries are listed on the request for the paths named in queryLogType, and slow
 * queries once a refreshed threshold applies. A mock request is bound to the thread around each
 * test, and queryLogType is cleared afterwards.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.demo.StaffMapper;
import app.demo.StaffScopeMapper;
import com.bellerex.core.domain.log.LogQuery;
import com.bellerex.core.domain.log.LogSlowQuery;
import com.bellerex.core.domain.log.config.LogConfig;
import com.bellerex.core.intercept.SqlInterceptor;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.cloud.context.refresh.ContextRefresher;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ExtendWith(OutputCaptureExtension.class)
class SqlInterceptorTest {

    @Autowired
    private TestRestTemplate rest;
    @Autowired
    private StaffMapper staffMapper;
    @Autowired
    private StaffScopeMapper scopeMapper;
    @Autowired
    private LogConfig logConfig;
    @Autowired
    private ConfigurableEnvironment environment;
    @Autowired
    private ContextRefresher refresher;

    private final MockHttpServletRequest request = new MockHttpServletRequest("GET", "/staff");

    @BeforeEach
    void bindRequest() {
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
    }

    @AfterEach
    void unbindRequest() {
        RequestContextHolder.resetRequestAttributes();
        logConfig.setQueryLogType("");
    }

    @Test
    void sqlIsLoggedWithItsValues(CapturedOutput output) {
        rest.getForObject("/staff?note=n1", List.class);
        // The logged statement has #{note} replaced by the quoted value n1, followed by the time
        // in milliseconds.
        assertTrue(output.getOut().matches("(?s).*执行 SQL：\\[ select ID, NAME, DEPT, CAST\\('n1' AS VARCHAR\\) NOTE "
                + "from DEMO_STAFF order by ID \\], 执行耗时\\[ \\d+ ms \\].*"), output.getOut());
    }

    @Test
    void dataAuthKeepsOnlyTheDepartmentsRows() {
        List<Map<String, Object>> rows = rest.getForObject("/staff", List.class);
        // The scoped query returns only the rows with DEPT 1 and 101. orgAuth N and a mapper
        // method without the annotation both return all four IDs.
        assertEquals(Arrays.asList("1", "101"), rows.stream().map(r -> r.get("DEPT")).collect(Collectors.toList()));
        assertEquals(Arrays.asList(1, 2, 3, 4), scopeMapper.notScoped());
        assertEquals(Arrays.asList(1, 2, 3, 4), scopeMapper.withoutAnnotation());
    }

    @Test
    void queriesAreListedOnlyForConfiguredPaths() {
        // Neither a POST entry for /staff nor another path covers this GET, so nothing is stored
        // under #QL_SQLS.
        logConfig.setQueryLogType("[POST]/staff,/other");
        staffMapper.list("q");
        assertNull(request.getAttribute("#QL_SQLS"));

        logConfig.setQueryLogType("[GET]/staff");
        staffMapper.list("q");
        // The list is kept as an attribute of the bound mock request, with one entry for each
        // executed query.
        List<LogQuery> queries = (List<LogQuery>) request.getAttribute("#QL_SQLS");
        assertEquals(1, queries.size());
        LogQuery query = queries.get(0);
        assertEquals("select ID, NAME, DEPT, CAST('q' AS VARCHAR) NOTE from DEMO_STAFF order by ID", query.getQuerySql());
        // The query time is stored as a string of digits.
        assertTrue(query.getQueryTime().matches("\\d+"));
        // Path and method come from the bound mock request, since this call makes no HTTP request.
        assertEquals("/staff", query.getOrgiPath());
        assertEquals("GET", query.getRequMethod());
    }

    @Test
    void slowQueriesAreListedAfterTheThresholdIsRefreshed() {
        staffMapper.list("fast");
        // Under the default threshold of 2000 a fast query is not listed.
        assertNull(request.getAttribute("#SLOW_SQLS"));

        // With a threshold of -1, every select counts as slow once the refresh rebinds LogConfig.
        environment.getPropertySources().addFirst(new MapPropertySource("slow",
                Collections.singletonMap("logConfig.slowThreshold", "-1")));
        refresher.refresh();
        try {
            scopeMapper.insertNothing();
            // Even at -1 the insert is not listed, while the select that follows is.
            assertNull(request.getAttribute("#SLOW_SQLS"));
            staffMapper.list("slow");
            List<LogSlowQuery> slow = (List<LogSlowQuery>) request.getAttribute("#SLOW_SQLS");
            assertEquals(1, slow.size());
            assertTrue(slow.get(0).getQuerySql().startsWith("select ID"));
        } finally {
            // The source is removed and the context refreshed again, so the threshold goes back to
            // the default even if an assertion failed.
            environment.getPropertySources().remove("slow");
            refresher.refresh();
        }
    }

    @Test
    void mainPrintsTheRewrittenSampleAndTheTableName(CapturedOutput output) {
        SqlInterceptor.main(new String[0]);
        String text = output.getOut();
        // main prints a sample statement whose table has been replaced by a filtered subquery
        // aliased a. Its last output is the table name taken from the Table annotation on the User
        // entity.
        assertTrue(text.contains("from (select * from xzsb_p_xiangzhjbxx where quh = '140223007') a"), text);
        assertTrue(text.trim().endsWith("sys_user"), text);
    }
}

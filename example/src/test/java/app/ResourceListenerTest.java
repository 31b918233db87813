/*
 * Checks what ServiceResourceListener stores in Redis at startup. The service name goes once into
 * the JSON array under serviceName. Under the service name goes a JSON array of the service's
 * request mappings, each with an id, type, name, application name and server name. The tests also
 * check that eight listeners starting at once all reach the list, and that a listener with no
 * service name writes nothing.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.resource.ServiceResourceListener;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.servlet.ServletContextEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.context.WebApplicationContext;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ExtendWith(OutputCaptureExtension.class)
class ResourceListenerTest {

    @Autowired
    private StringRedisTemplate redis;
    @Autowired
    private ServiceResourceListener listener;
    @Autowired
    private WebApplicationContext context;

    @Test
    void startRecordsEveryMappingOnceUnderTheServiceName() {
        // A second start of the service adds no second entry to the service list.
        listener.contextInitialized(new ServletContextEvent(context.getServletContext()));

        JSONArray services = JSON.parseArray(redis.opsForValue().get("serviceName"));
        // Counting rather than checking membership proves the repeated start added no duplicate
        // entry.
        assertEquals(1, services.stream().filter("security-example"::equals).count());
        JSONArray resources = JSON.parseArray(redis.opsForValue().get("security-example"));
        JSONObject staff = resources.stream().map(JSONObject.class::cast)
                .filter(r -> "/staff".equals(r.getString("url"))).findFirst().get();
        assertTrue(staff.getString("id").matches("[0-9a-f]{32}"));
        assertEquals("GET", staff.getString("type"));
        assertEquals("staffList", staff.getString("name"));
        assertEquals("Security example service", staff.getString("appllicationname"));
        assertEquals("security-example", staff.getString("servername"));
        // A mapping with no name, such as /error, is still recorded, with an empty name.
        assertTrue(resources.stream().map(JSONObject.class::cast)
                .anyMatch(r -> "/error".equals(r.getString("url")) && "".equals(r.getString("name"))));
    }

    @Test
    void servicesStartingTogetherAreAllListed() throws Exception {
        // The list is saved here and restored in finally, where the per-service keys are also
        // deleted, so Redis is left as the test found it.
        String before = redis.opsForValue().get("serviceName");
        List<String> names = IntStream.range(0, 8).mapToObj(i -> "together-" + i).collect(Collectors.toList());
        // One thread per listener, so all eight can wait on the latch at the same time.
        ExecutorService pool = Executors.newFixedThreadPool(names.size());
        // The latch holds every task until all of them are submitted and then releases them
        // together, so their reads and writes of serviceName overlap.
        CountDownLatch start = new CountDownLatch(1);
        try {
            List<Future<Object>> starts = new ArrayList<>();
            for (String name : names) {
                // Each listener is a fresh bean with its dependencies injected, then given its own
                // applicationName by reflection.
                ServiceResourceListener service = context.getAutowireCapableBeanFactory()
                        .createBean(ServiceResourceListener.class);
                ReflectionTestUtils.setField(service, "applicationName", name);
                starts.add(pool.submit(() -> {
                    start.await();
                    service.contextInitialized(new ServletContextEvent(context.getServletContext()));
                    return null;
                }));
            }
            start.countDown();
            for (Future<Object> started : starts) {
                // get waits for each start to finish and rethrows any failure before the list is
                // read.
                started.get();
            }
            // containsAll fails if one concurrent update overwrote the name another had added.
            assertTrue(JSON.parseArray(redis.opsForValue().get("serviceName")).containsAll(names));
        } finally {
            pool.shutdown();
            redis.opsForValue().set("serviceName", before);
            redis.delete(names);
        }
    }

    @Test
    void withoutServiceNameNothingIsWritten(CapturedOutput output) {
        // Its RedisClient is not set either: a write would fail.
        new ServiceResourceListener().contextInitialized(new ServletContextEvent(context.getServletContext()));
        // The listener reports the missing name on standard error instead of writing.
        assertTrue(output.getErr().contains("没有获取到服务名称，资源信息无法保存"));
    }
}

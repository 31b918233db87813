package app;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.ServletComponentScan;

/**
 * A service that includes the Security core: its beans come from com.bellerex and app, and
 * RequestFilter is registered as a servlet component.
 */
@SpringBootApplication(scanBasePackages = {"app", "com.bellerex"})
@ServletComponentScan("com.bellerex.core.filter")
public class Application {

    public static void main(String[] args) {
        SpringApplication.run(Application.class, args);
    }
}

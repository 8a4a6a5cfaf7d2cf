/*
 * Gives the servlet tests a started application and a way to call servlets without a container.
 * start runs the startup listener once per JVM with a mocked context that holds two init
 * parameters. post builds a mocked POST request from name-value pairs, runs the servlet's service
 * method and returns whatever the servlet wrote.
 */
package webi;

import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import webi.listeners.OnStartContextListener;

/** Starts the application as the container does, with the shipped settings, and calls servlets. */
public final class TestApp {

    /**
     * This static flag and the synchronized start make every test class after the first reuse the
     * settings already loaded.
     */
    private static boolean started;

    private TestApp() {
    }

    public static synchronized void start() {
        if (!started) {
            new OnStartContextListener().contextInitialized(event());
            started = true;
        }
    }

    /** The container's event, with the context parameters of web.xml. */
    public static ServletContextEvent event() {
        // These are the only context parameters; any other name makes getInitParameter return
        // null.
        Map<String, String> params = Map.of("app.log.level", "INFO", "app.log.count", "7");
        ServletContext context = mock(ServletContext.class);
        // thenAnswer builds a fresh enumeration on each call, because an enumeration can be walked
        // only once.
        when(context.getInitParameterNames()).thenAnswer(i -> Collections.enumeration(params.keySet()));
        when(context.getInitParameter(anyString())).thenAnswer(i -> params.get(i.getArgument(0)));
        return new ServletContextEvent(context);
    }

    /** Posts the name-value pairs to the servlet and returns its answer. */
    public static String post(HttpServlet servlet, HttpServletResponse response, String... pairs) throws Exception {
        Map<String, String> params = new HashMap<>();
        // Pairs are read two at a time, so an odd count fails on pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        HttpServletRequest request = mock(HttpServletRequest.class);
        // HttpServlet.service picks the handler by getMethod, so this routes the call to doPost.
        when(request.getMethod()).thenReturn("POST");
        when(request.getParameter(anyString())).thenAnswer(i -> params.get(i.getArgument(0)));
        StringWriter out = new StringWriter();
        // The caller owns the response mock, so a test can verify redirects; each call stubs a
        // fresh writer, so earlier answers never leak into this one.
        when(response.getWriter()).thenReturn(new PrintWriter(out));
        servlet.service(request, response);
        return out.toString();
    }
}

// Stand-in for the JBoss application server's servlet container (its embedded web server and the
// invoker servlet that serves servlets no web.xml maps): an embedded Jetty, started by the host's
// start (org.jboss.Main), that serves /servlet/<fully.qualified.ServletClass> as that invoker did.
package org.jboss.web;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The web container with sessions; /servlet/<class> instantiates a com.bratavik.web HttpServlet once
 * and serves it, any other name answers 404.
 */
public class WebContainer {
    private static Server server;

    /** Starts the container on the address and port; a second start in one JVM replaces the first. */
    public static synchronized void start(String bind, int port) throws Exception {
        stop();
        Server s = new Server(new InetSocketAddress(bind, port));
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.addServlet(new ServletHolder(new Invoker()), "/servlet/*");
        s.setHandler(context);
        s.start();
        server = s;
    }

    public static synchronized void stop() throws Exception {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Serves the servlet named by the first path segment, made on its first request. */
    static class Invoker extends HttpServlet {
        private final Map<String, HttpServlet> servlets = new HashMap<String, HttpServlet>();

        @Override
        protected void service(HttpServletRequest req, HttpServletResponse resp)
                throws ServletException, IOException {
            String path = req.getPathInfo();
            HttpServlet servlet = servlet(path == null ? "" : path.substring(1).split("/", 2)[0]);
            if (servlet == null) {
                resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            } else {
                servlet.service(req, resp);
            }
        }

        private synchronized HttpServlet servlet(final String name) throws ServletException {
            HttpServlet servlet = servlets.get(name);
            if (servlet != null || !name.startsWith("com.bratavik.web.")) {
                return servlet;
            }
            try {
                Class<?> c = Class.forName(name, false, Invoker.class.getClassLoader());
                if (!HttpServlet.class.isAssignableFrom(c)) {
                    return null;
                }
                servlet = (HttpServlet) c.getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                return null;
            } catch (ReflectiveOperationException e) {
                throw new ServletException(name, e);
            }
            servlet.init(new ServletConfig() {
                public String getServletName() { return name; }
                public ServletContext getServletContext() { return Invoker.this.getServletContext(); }
                public String getInitParameter(String param) { return null; }
                public Enumeration<String> getInitParameterNames() { return Collections.emptyEnumeration(); }
            });
            servlets.put(name, servlet);
            return servlet;
        }
    }
}

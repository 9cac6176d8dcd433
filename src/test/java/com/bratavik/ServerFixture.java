package com.bratavik;

import com.bratavik.common.graph.GraphID;
import com.bratavik.common.model.Customer;
import com.bratavik.common.model.CustomerNode;
import com.bratavik.common.model.DeviceNode;
import com.bratavik.common.model.EthernetInterface;
import com.bratavik.common.model.Host;
import com.bratavik.common.performance.Baseline;
import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.QueryParameter;
import com.bratavik.common.performance.TargetFactory;
import com.bratavik.server.performance.ExecutorHelper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * What the second line's tests share: the server started in-process on an in-memory database (or
 * that database's schema alone), a ping monitor of a host, a customer with hosts on a graph, and a servlet's request and response.
 */
public final class ServerFixture {

    public interface Body {
        void run() throws Exception;
    }

    private ServerFixture() {
    }

    /** Runs the body with the host's start (org.jboss.Main) on the in-memory database of the name. */
    public static void withServer(String database, Body body) throws Exception {
        System.setProperty("connectionurl", "jdbc:derby:memory:" + database + ";create=true");
        org.jnp.server.Main naming = org.jboss.Main.start();
        try {
            body.run();
        } finally {
            naming.stop();
            System.clearProperty("connectionurl");
        }
    }

    /** Runs the body on the in-memory database of the name, made from the schema src/main/sql/bratavik.sql. */
    public static void withSchema(String database, Body body) throws Exception {
        String url = "jdbc:derby:memory:" + database + ";create=true";
        System.setProperty("connectionurl", url);
        try {
            try (Connection c = DriverManager.getConnection(url); Statement st = c.createStatement()) {
                String sql = new String(Files.readAllBytes(Paths.get("src/main/sql/bratavik.sql")), "UTF-8");
                for (String s : sql.replaceAll("(?m)^--.*$", "").split(";")) {
                    if (s.trim().length() > 0) {
                        st.execute(s);
                    }
                }
            }
            body.run();
        } finally {
            System.clearProperty("connectionurl");
        }
    }

    /** A ping monitor of the host, without id, whose only metric (0) is its round-trip time. */
    public static Monitor pingMonitor(String name, String host, long period) {
        Monitor monitor = TargetFactory.getSchedule();
        monitor.setScheduleName(name);
        monitor.setPeriod(period);
        monitor.setProtocolType((short) ExecutorHelper.getId("PING"));
        monitor.setQueryParameters(new QueryParameter());
        monitor.addScheduleHost(host);
        Baseline rtt = TargetFactory.getBaseline();
        rtt.setResultTypeId(ExecutorHelper.getId("PACKET_RTT"));
        rtt.setThresholdEnabled(false);
        monitor.addMetrics(rtt);
        return monitor;
    }

    /** Customer "1" with a host a address on the graph, each named by its address. */
    public static CustomerNode customerWithHosts(GraphID graph, String... ips) {
        Customer customer = new Customer("1");
        customer.addTopoGraph(graph);
        CustomerNode customerNode = new CustomerNode(customer);
        for (String ip : ips) {
            Host host = new Host();
            host.setCustomerID("1");
            host.addInterface(new EthernetInterface(host, ip));
            host.setDisplayName(ip);
            host.addTopoGraph(graph);
            customerNode.addSubNode(new DeviceNode(host));
        }
        return customerNode;
    }

    /** A request of the method with the parameters. */
    public static HttpServletRequest request(String method, Map<String, String> params) {
        return (HttpServletRequest) Proxy.newProxyInstance(ServerFixture.class.getClassLoader(),
                new Class[] {HttpServletRequest.class}, (p, m, a) -> m.getName().equals("getParameter") ? params.get(a[0])
                        : m.getName().equals("getMethod") ? method : null);
    }

    /** A response whose writer writes to out, and its output stream too (each byte a char). */
    public static HttpServletResponse response(StringWriter out) {
        ServletOutputStream bytes = new ServletOutputStream() {
            public void write(int b) {
                out.write(b & 0xff);
            }

            public boolean isReady() {
                return true;
            }

            public void setWriteListener(WriteListener listener) {
            }
        };
        return (HttpServletResponse) Proxy.newProxyInstance(ServerFixture.class.getClassLoader(),
                new Class[] {HttpServletResponse.class}, (p, m, a) -> m.getName().equals("getWriter") ? new PrintWriter(out, true)
                        : m.getName().equals("getOutputStream") ? bytes : null);
    }
}

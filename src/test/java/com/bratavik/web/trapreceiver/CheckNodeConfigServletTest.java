package com.bratavik.web.trapreceiver;

import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.graph.GraphID;
import com.bratavik.common.model.Customer;
import com.bratavik.common.model.CustomerNode;
import com.bratavik.common.model.DeviceNode;
import com.bratavik.common.model.EthernetInterface;
import com.bratavik.common.model.Host;
import com.bratavik.server.discovery.GraphDao;
import com.bratavik.server.graphtodb.GraphScheduleExecutorProxy;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

/**
 * The web console's check-node settings change the topology's ping schedule on the server (its
 * timer and its row): the schedule then pings the host stored in the topology and keeps its time.
 */
class CheckNodeConfigServletTest {

    @Test
    void savedPingScheduleIsStoredAndPingsTheTopology() throws Exception {
        System.setProperty("connectionurl", "jdbc:derby:memory:checknode;create=true");
        org.jnp.server.Main naming = org.jboss.Main.start();
        try {
            GraphID graph = new GraphID("1", "customer");
            Customer customer = new Customer("1");
            customer.addTopoGraph(graph);
            CustomerNode customerNode = new CustomerNode(customer);
            Host host = new Host();
            host.setCustomerID("1");
            host.addInterface(new EthernetInterface(host, "127.0.0.1"));
            host.setDisplayName("loopback");
            host.addTopoGraph(graph);
            customerNode.addSubNode(new DeviceNode(host));
            GraphDao.saveBeans(customerNode);

            assertEquals("<response>successfully</response>",
                    call(Map.of("action", "setdata", "enable", "true", "period", "1", "timeout", "1", "retries", "0")));
            String settings = call(Map.of("action", "getdata"));
            assertTrue(settings.contains("<enable>true</enable><period>1</period><timeout>1</timeout>"), settings);
            assertEquals(60000L, com.bratavik.server.util.BootFinder.getServer().invoke(
                    new javax.management.ObjectName("nMaster:service=RealTimer"), "getPeriod", new Object[] { 1 },
                    new String[] { Integer.class.getName() }), "the ping schedule was not rescheduled");

            GraphScheduleExecutorProxy.PingTimeData answer = null;
            for (int i = 0; i < 50 && answer == null; i++) {
                Thread.sleep(200);
                for (Object o : GraphScheduleExecutorProxy.getInstance().getPingTime()) {
                    if ("127.0.0.1".equals(((GraphScheduleExecutorProxy.PingTimeData) o).getIp())) {
                        answer = (GraphScheduleExecutorProxy.PingTimeData) o;
                    }
                }
            }
            assertNotNull(answer, "the ping schedule did not run");
            assertTrue(answer.getPingTime() >= 0, "127.0.0.1 did not answer the ping");
        } finally {
            naming.stop();
            System.clearProperty("connectionurl");
        }
    }

    private static String call(Map<String, String> params) throws Exception {
        StringWriter out = new StringWriter();
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(CheckNodeConfigServletTest.class.getClassLoader(),
                new Class[] {HttpServletRequest.class}, (p, m, a) -> m.getName().equals("getParameter") ? params.get(a[0]) : null);
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(CheckNodeConfigServletTest.class.getClassLoader(),
                new Class[] {HttpServletResponse.class}, (p, m, a) -> m.getName().equals("getWriter") ? new PrintWriter(out, true) : null);
        new CheckNodeConfigServlet().process(request, response);
        return out.toString();
    }
}

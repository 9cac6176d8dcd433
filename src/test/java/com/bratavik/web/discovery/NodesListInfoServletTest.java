package com.bratavik.web.discovery;

import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.graph.CustomerGraphModel;
import com.bratavik.common.graph.GraphID;
import com.bratavik.common.graph.NetworkGraphModel;
import com.bratavik.common.model.Customer;
import com.bratavik.common.model.CustomerNode;
import com.bratavik.common.model.DeviceNode;
import com.bratavik.common.model.EthernetInterface;
import com.bratavik.common.model.Host;
import com.bratavik.common.model.NetworkNode;
import com.bratavik.common.model.TopologyData;
import com.bratavik.server.discovery.GraphDao;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

/**
 * The node list of the web console: a device stored by the topology store (schema
 * src/main/sql/bratavik.sql on Derby) is listed by its kind, and a graph stored with it is read
 * back with the device on it.
 */
class NodesListInfoServletTest {

    @Test
    void listsTheStoredDevicesByKind() throws Exception {
        String url = "jdbc:derby:memory:bratavikNodes;create=true";
        String previous = System.getProperty("connectionurl");
        System.setProperty("connectionurl", url);
        try {
            check(url);
        } finally {
            if (previous == null) System.clearProperty("connectionurl"); else System.setProperty("connectionurl", previous);
        }
    }

    private void check(String url) throws Exception {
        try (Connection c = DriverManager.getConnection(url); Statement st = c.createStatement()) {
            String sql = new String(Files.readAllBytes(Paths.get("src/main/sql/bratavik.sql")), "UTF-8");
            for (String s : sql.replaceAll("(?m)^--.*$", "").split(";")) {
                if (s.trim().length() > 0) st.execute(s);
            }
        }

        GraphID graph = new GraphID("1", "customer");
        Customer customer = new Customer("1");
        customer.addTopoGraph(graph);
        CustomerNode customerNode = new CustomerNode(customer);
        Host host = new Host();
        host.setCustomerID("1");
        host.addInterface(new EthernetInterface(host, "10.1.2.3"));
        host.setDisplayName("web1");
        host.addTopoGraph(graph);
        customerNode.addSubNode(new DeviceNode(host));
        GraphDao.saveBeans(customerNode);

        TopologyData data = GraphDao.createData();
        NetworkGraphModel model = new CustomerGraphModel(data, graph, null, null);
        model.insert(new Object[] {new NetworkNode(data.getBean("110.1.2.3"))}, null, null, null, null);
        GraphDao.saveGraph(model, model.getGraphType());
        assertEquals(1, GraphDao.getModel(graph).getBeans().size());
        assertArrayEquals(new String[] {"10.1.2.3"}, GraphDao.getIPsInSubnet("1", "10.1.2.0"));

        StringWriter out = new StringWriter();
        Map<String, String> params = Map.of("action", "getTypeNodes", "type", "Host");
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {HttpServletRequest.class}, (p, m, a) -> m.getName().equals("getParameter") ? params.get(a[0]) : null);
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {HttpServletResponse.class}, (p, m, a) -> m.getName().equals("getWriter") ? new PrintWriter(out) : null);
        new NodesListInfoServlet().process(request, response);

        String xml = out.toString();
        assertTrue(xml.contains("<Host id=\"110.1.2.3\" name=\"web1\" ip=\"10.1.2.3\""), xml);
    }
}

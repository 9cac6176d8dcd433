package com.bratavik.web.graph;

import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.discovery.InsertOption;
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
import com.bratavik.server.discovery.InsertNodeResult;
import com.bratavik.server.msp.ActionProxy;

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
 * The web console's graph edits: a subnet inserted into a stored graph is stored with it, and a
 * link between two devices of the graph is stored with the graph.
 */
class InsertLinkServletTest {

    @Test
    void linkBetweenTwoDevicesIsStoredWithTheGraph() throws Exception {
        String url = "jdbc:derby:memory:bratavikLinks;create=true";
        System.setProperty("connectionurl", url);
        try (Connection c = DriverManager.getConnection(url); Statement st = c.createStatement()) {
            String sql = new String(Files.readAllBytes(Paths.get("src/main/sql/bratavik.sql")), "UTF-8");
            for (String s : sql.replaceAll("(?m)^--.*$", "").split(";")) {
                if (s.trim().length() > 0) st.execute(s);
            }
            GraphID graph = new GraphID("1", "customer");
            Customer customer = new Customer("1");
            customer.addTopoGraph(graph);
            CustomerNode customerNode = new CustomerNode(customer);
            for (String ip : new String[] {"10.1.2.3", "10.1.2.4"}) {
                Host host = new Host();
                host.setCustomerID("1");
                host.addInterface(new EthernetInterface(host, ip));
                host.setDisplayName(ip);
                host.addTopoGraph(graph);
                customerNode.addSubNode(new DeviceNode(host));
            }
            GraphDao.saveBeans(customerNode);
            TopologyData data = GraphDao.createData();
            NetworkGraphModel model = new CustomerGraphModel(data, graph, null, null);
            model.insert(new Object[] {new NetworkNode(data.getBean("110.1.2.3")), new NetworkNode(data.getBean("110.1.2.4"))},
                    null, null, null, null);
            GraphDao.saveGraph(model, model.getGraphType());

            InsertOption subnet = new InsertOption();
            subnet.setGraphID(graph);
            subnet.setGraphType("c");
            subnet.setIcon("/images/topology/subnet/subnet.gif");
            subnet.setName("10.1.2.0");
            subnet.setIp("10.1.2.0");
            subnet.setX(200);
            subnet.setY(100);
            assertTrue(((InsertNodeResult) ActionProxy.getInstance().insertNode("insertSubnet", subnet)).isOk());
            assertEquals(3, GraphDao.getModel(graph).getBeans().size());

            StringWriter out = new StringWriter();
            Map<String, String> params = Map.of("action", "insertLink", "customer", "1", "graphID", "customer",
                    "sourceID", "110.1.2.3", "sourceIP", "10.1.2.3", "targetID", "110.1.2.4", "targetIP", "10.1.2.4");
            HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[] {HttpServletRequest.class}, (p, m, a) -> m.getName().equals("getParameter") ? params.get(a[0]) : null);
            HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[] {HttpServletResponse.class}, (p, m, a) -> m.getName().equals("getWriter") ? new PrintWriter(out) : null);
            new InsertLinkServlet().process(request, response);

            assertEquals("<response action=\"insertLink\"/>", out.toString());
            assertEquals(1, GraphDao.getModel(graph).getConnections().size());
        } finally {
            System.clearProperty("connectionurl");
        }
    }
}

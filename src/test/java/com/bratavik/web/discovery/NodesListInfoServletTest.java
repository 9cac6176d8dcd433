package com.bratavik.web.discovery;

import static com.bratavik.ServerFixture.*;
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

import java.io.StringWriter;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The node list of the web console: a device stored by the topology store (schema
 * src/main/sql/bratavik.sql on Derby) is listed by its kind, and a graph stored with it is read
 * back with the device on it.
 */
class NodesListInfoServletTest {

    @Test
    void listsTheStoredDevicesByKind() throws Exception {
        withSchema("bratavikNodes", this::check);
    }

    private void check() throws Exception {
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
        new NodesListInfoServlet().process(request("GET", params), response(out));

        String xml = out.toString();
        assertTrue(xml.contains("<Host id=\"110.1.2.3\" name=\"web1\" ip=\"10.1.2.3\""), xml);
    }
}

package com.bratavik.mainframe.msp;

import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.graph.CustomerGraphModel;
import com.bratavik.common.graph.GraphData;
import com.bratavik.common.graph.GraphID;
import com.bratavik.common.graph.GraphModelXMLWriter;
import com.bratavik.common.graph.GraphXMLReader;
import com.bratavik.common.graph.GraphXMLWriter;
import com.bratavik.common.graph.NetworkGraphModel;
import com.bratavik.common.model.Customer;
import com.bratavik.common.model.CustomerNode;
import com.bratavik.common.model.DeviceNode;
import com.bratavik.common.model.EthernetInterface;
import com.bratavik.common.model.Host;
import com.bratavik.common.model.ModelUtil;
import com.bratavik.common.model.NetworkNode;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.TopologyData;
import com.bratavik.server.discovery.GraphDao;

import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * The desktop client saves its topology on the server as GraphLoader sends it: a customer's beans,
 * then the graph drawn over them; the server's store then holds the graph with the device on it.
 */
class GraphSaveTest {

    @Test
    void beansAndGraphSentByTheClientAreStored() throws Exception {
        System.setProperty("connectionurl", "jdbc:derby:memory:graphsave;create=true");
        org.jnp.server.Main naming = org.jboss.Main.start();
        try {
            GraphID graph = new GraphID("1", "customer");
            Customer customer = new Customer("1");
            customer.addTopoGraph(graph);
            CustomerNode customerNode = new CustomerNode(customer);
            Host host = new Host();
            host.setCustomerID("1");
            host.addInterface(new EthernetInterface(host, "10.9.8.7"));
            host.setDisplayName("db1");
            host.addTopoGraph(graph);
            customerNode.addSubNode(new DeviceNode(host));
            String beans = GraphXMLWriter.asBeansXML(customerNode);
            assertEquals(Boolean.TRUE, ClientProxy.getInstance().saveGraph(new GraphData(new GraphID("1", "beans"), beans, "b", null)));

            TopologyData data = GraphXMLReader.fromNodesXML(Collections.singletonList(beans));
            NetworkGraphModel model = new CustomerGraphModel(data, graph, null, null);
            model.insert(new Object[] {new NetworkNode(data.getBean("110.9.8.7"))}, null, null, null, null);
            assertEquals(Boolean.TRUE, ClientProxy.getInstance().saveGraph(
                    new GraphData(graph, GraphModelXMLWriter.asViewXML(model), ModelUtil.getGraphType(model), null)));

            NetworkGraphModel stored = GraphDao.getModel(graph);
            assertEquals(1, stored.getBeans().size());
            assertEquals("db1", ((NetworkNodeBean) stored.getBeans().get(0)).getDisplayName());
        } finally {
            naming.stop();
            System.clearProperty("connectionurl");
        }
    }
}

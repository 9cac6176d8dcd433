package com.bratavik.mainframe.msp;

import static com.bratavik.ServerFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.discovery.ReadCommunity;
import com.bratavik.common.discovery.V3Params;
import com.bratavik.common.graph.CustomerGraphModel;
import com.bratavik.common.graph.GraphData;
import com.bratavik.common.graph.GraphID;
import com.bratavik.common.graph.GraphModelXMLWriter;
import com.bratavik.common.graph.GraphXMLReader;
import com.bratavik.common.graph.GraphXMLWriter;
import com.bratavik.common.graph.NetworkGraphModel;
import com.bratavik.common.model.CustomerNode;
import com.bratavik.common.model.EthernetInterface;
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
        withServer("graphsave", () -> {
            GraphID graph = new GraphID("1", "customer");
            String beans = GraphXMLWriter.asBeansXML(customerWithHosts(graph, "10.9.8.7"));
            assertEquals(Boolean.TRUE, ClientProxy.getInstance().saveGraph(new GraphData(new GraphID("1", "beans"), beans, "b", null)));

            TopologyData data = GraphXMLReader.fromNodesXML(Collections.singletonList(beans));
            NetworkGraphModel model = new CustomerGraphModel(data, graph, null, null);
            model.insert(new Object[] {new NetworkNode(data.getBean("110.9.8.7"))}, null, null, null, null);
            assertEquals(Boolean.TRUE, ClientProxy.getInstance().saveGraph(
                    new GraphData(graph, GraphModelXMLWriter.asViewXML(model), ModelUtil.getGraphType(model), null)));

            NetworkGraphModel stored = GraphDao.getModel(graph);
            assertEquals(1, stored.getBeans().size());
            assertEquals("10.9.8.7", ((NetworkNodeBean) stored.getBeans().get(0)).getDisplayName());
        });
    }

    /**
     * A device reached by SNMPv3 with no authentication and no privacy has no passwords; its
     * customer's beans are written as GraphLoader saves them and read back: the device keeps its
     * name, its interface and its v3 user.
     */
    @Test
    void deviceWithV3UserWithoutPasswordsIsSavedAndLoadedBack() {
        GraphID graph = new GraphID("1", "customer");
        CustomerNode customer = customerWithHosts(graph, "127.0.0.1");
        NetworkNodeBean host = customer.getChildren().get(0).getBean();
        host.setSysObjectIdValue("1.3.6.1.4.1.8072.3.2.10");
        host.setReadCommunity(new ReadCommunity("127.0.0.1", "public", 3, new V3Params("monitor", "MD5", null, 0, null), 161));

        TopologyData data = GraphXMLReader.fromNodesXML(Collections.singletonList(GraphXMLWriter.asBeansXML(customer)));
        NetworkNodeBean loaded = data.getBean(host.getID());
        assertNotNull(loaded, "the device is missing from the saved beans");
        assertEquals("127.0.0.1", loaded.getDisplayName());
        assertEquals(1, loaded.getInterfaces().length);
        assertEquals("127.0.0.1", ((EthernetInterface) loaded.getInterfaces()[0]).getIpAddress());
        assertEquals(3, loaded.getReadCommunity().getVersion());
        assertEquals("monitor", loaded.getReadCommunity().getV3Params().getUserName());
    }
}

package com.bratavik.web.graph;

import static com.bratavik.ServerFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.discovery.InsertOption;
import com.bratavik.common.graph.CustomerGraphModel;
import com.bratavik.common.graph.GraphID;
import com.bratavik.common.graph.NetworkGraphModel;
import com.bratavik.common.model.NetworkNode;
import com.bratavik.common.model.TopologyData;
import com.bratavik.server.discovery.GraphDao;
import com.bratavik.server.discovery.InsertNodeResult;
import com.bratavik.server.msp.ActionProxy;

import java.io.StringWriter;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The web console's graph edits: a subnet inserted into a stored graph is stored with it, and a
 * link between two devices of the graph is stored with the graph.
 */
class InsertLinkServletTest {

    @Test
    void linkBetweenTwoDevicesIsStoredWithTheGraph() throws Exception {
        withSchema("bratavikLinks", () -> {
            GraphID graph = new GraphID("1", "customer");
            GraphDao.saveBeans(customerWithHosts(graph, "10.1.2.3", "10.1.2.4"));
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
            new InsertLinkServlet().process(request("GET", params), response(out));

            assertEquals("<response action=\"insertLink\"/>", out.toString());
            assertEquals(1, GraphDao.getModel(graph).getConnections().size());
        });
    }
}

package com.bratavik.web.graph;

import static com.bratavik.ServerFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.discovery.InsertOption;
import com.bratavik.common.graph.CustomerGraphModel;
import com.bratavik.common.graph.GraphID;
import com.bratavik.common.graph.NetworkGraphModel;
import com.bratavik.common.model.CustomerNode;
import com.bratavik.common.model.Layer2Connection;
import com.bratavik.common.model.NetworkNode;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.TopoNode;
import com.bratavik.common.model.TopologyData;
import com.bratavik.server.discovery.GraphDao;
import com.bratavik.server.discovery.InsertNodeResult;
import com.bratavik.server.msp.ActionProxy;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The web console's graph edits: a subnet inserted into a stored graph is stored with it, and a
 * link or a layer-2 link between two devices of the graph is stored with the graph (the layer-2
 * link read back joins its two devices); a subnet's graph not stored yet lists no nodes and takes
 * a link.
 */
public class InsertLinkServletTest {

    @Test
    void linkBetweenTwoDevicesIsStoredWithTheGraph() throws Exception {
        withSchema("bratavikLinks", () -> {
            GraphID graph = new GraphID("1", "customer");
            CustomerNode customer = customerWithHosts(graph, "10.1.2.3", "10.1.2.4");
            // a host without a sysName answer (a null property) is stored whole
            NetworkNodeBean host = ((TopoNode) customer.getChildren().get(0)).getBean();
            host.setSysName(null);
            host.setSysObjectIdValue(".1.3.6.1.4.1.8072");
            GraphDao.saveBeans(customer);
            TopologyData data = GraphDao.createData();
            assertEquals(".1.3.6.1.4.1.8072", data.getBean(host.getID()).getSysObjectIdValue());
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

            assertEquals("<response action=\"insertLink\"/>", call("insertLink", "customer", "sourceID", "110.1.2.3",
                    "sourceIP", "10.1.2.3", "targetID", "110.1.2.4", "targetIP", "10.1.2.4"));
            assertEquals(1, GraphDao.getModel(graph).getConnections().size());

            // layer-2 links name their targets in XML (dom4j's XPath, jaxen)
            call("insertLayer2Links", "customer", "source", "110.1.2.3", "targets", "<targets><item value=\"110.1.2.4\"/></targets>");
            NetworkGraphModel stored = GraphDao.getModel(graph);
            Object link = stored.getConnections().stream().filter(c -> c instanceof Layer2Connection).findFirst().get();
            assertEquals("110.1.2.3", ((NetworkNode) stored.getParent(stored.getSource(link))).getBeanID());
            assertEquals("110.1.2.4", ((NetworkNode) stored.getParent(stored.getTarget(link))).getBeanID());
            assertEquals(2, stored.getConnections().size());

            // the subnet's graph, not stored yet, is built as node inserts build it
            assertEquals("<response action=\"getNodes\"></response>", call("getNodes", "10.1.2.0"));
            assertEquals("<response action=\"insertLink\"/>", call("insertLink", "10.1.2.0", "sourceID", "110.1.2.3",
                    "sourceIP", "10.1.2.3", "targetID", "110.1.2.4", "targetIP", "10.1.2.4"));
            assertEquals(1, GraphDao.getModel(new GraphID("1", "10.1.2.0")).getConnections().size());
        });
    }

    /** The servlet's answer to the action on the graph of customer 1 (or of the "customer" in params). */
    public static String call(String action, String graph, String... params) throws Exception {
        Map<String, String> map = new HashMap<>(Map.of("action", action, "customer", "1", "graphID", graph));
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        StringWriter out = new StringWriter();
        new InsertLinkServlet().process(request("GET", map), response(out));
        return out.toString();
    }
}

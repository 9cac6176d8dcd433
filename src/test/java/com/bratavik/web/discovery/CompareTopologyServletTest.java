package com.bratavik.web.discovery;

import static com.bratavik.ServerFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.graph.CustomerGraphModel;
import com.bratavik.common.graph.GraphID;
import com.bratavik.common.graph.NetworkGraphModel;
import com.bratavik.common.model.NetworkNode;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.TopologyData;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.mainframe.discovery.TopoDiscoveryMBeanInvoker;
import com.bratavik.server.discovery.DiscoveryUtil;
import com.bratavik.server.discovery.GraphDao;
import com.bratavik.server.graphtodb.Graph2Db;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

/**
 * Compare topology (the client's menu through its invoker, the web console's servlet): no baseline
 * before one is set, no difference right after, then the node gone, the node added and the link gone
 * as a report, which the servlet exports as PDF.
 */
class CompareTopologyServletTest {

    @Test
    void changesSinceTheBaselineAreReported() throws Exception {
        withServer("topocompare", () -> {
            assertTrue(compare().contains("There is no baseline yet."));
            GraphID graph = new GraphID("1", "customer");
            GraphDao.saveBeans(customerWithHosts(graph, "10.0.0.1", "10.0.0.2"));
            TopologyData data = GraphDao.createData();
            NetworkNodeBean a = data.getBean("110.0.0.1");
            NetworkNodeBean b = data.getBean("110.0.0.2");
            NetworkGraphModel model = new CustomerGraphModel(data, graph, null, null);
            model.insert(new Object[] {new NetworkNode(a), new NetworkNode(b)}, null, null, null, null);
            model.insertLink(DiscoveryUtil.createConnection(a, "10.0.0.1", b, "10.0.0.2"));
            GraphDao.saveGraph(model, model.getGraphType());
            TopoDiscoveryMBeanInvoker.setTopoBaseline();
            RmiResponse same = TopoDiscoveryMBeanInvoker.compareTopology();
            assertNull(same.getErrorMessage());
            assertNull(same.getValue());

            Graph2Db.clearAllGraph();
            GraphDao.saveBeans(customerWithHosts(graph, "10.0.0.1", "10.0.0.3"));
            List<String> texts = new ArrayList<>();
            for (JRPrintElement e : ((JasperPrint) TopoDiscoveryMBeanInvoker.compareTopology().getValue()).getPages().get(0).getElements()) {
                texts.add(((JRPrintText) e).getFullText());
            }
            assertEquals(List.of("Topology changes since the baseline", "added", "node", "10.0.0.3 (10.0.0.3)",
                    "gone", "node", "10.0.0.2 (10.0.0.2)", "gone", "link", "10.0.0.1 - 10.0.0.2"), texts);
            assertTrue(compare().startsWith("%PDF"));
        });
    }

    private static String compare() throws Exception {
        StringWriter out = new StringWriter();
        new CompareTopologyServlet().process(request("GET", Map.of("action", "compare")), response(out));
        return out.toString();
    }
}

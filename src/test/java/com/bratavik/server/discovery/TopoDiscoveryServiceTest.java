package com.bratavik.server.discovery;

import static com.bratavik.ServerFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.discovery.DeviceOption;
import com.bratavik.common.discovery.DiscoveryOptionsData;
import com.bratavik.common.discovery.NodeOption;
import com.bratavik.common.discovery.ReadCommunity;
import com.bratavik.common.discovery.StatisticData;
import com.bratavik.common.graph.GrantedView;
import com.bratavik.common.graph.GraphID;
import com.bratavik.common.graph.IGraphParameters;
import com.bratavik.common.graph.MasterGraphModel;
import com.bratavik.common.graph.ViewGraphModel;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.TopoNode;
import com.bratavik.common.model.TopologyData;
import com.bratavik.common.util.AppUtil;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.common.util.callback.ICallbackClient;
import com.bratavik.mainframe.discovery.TopoDiscoveryMBeanInvoker;
import com.bratavik.mainframe.login.LoginMBeanInvoker;
import com.bratavik.mainframe.util.JNDIClient;
import com.bratavik.server.login.OrgViewRelationDao;
import com.bratavik.server.util.ServerConfig;
import com.bratavik.server.util.ServerPropertiesFile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.management.ObjectName;

import org.jboss.jmx.adaptor.rmi.RMIAdaptor;
import org.junit.jupiter.api.Test;

/**
 * The host deploys the discovery service; a discovery of 127.0.0.1/32 with the options saved
 * through it finds the snmpd agent (.ci/snmpd, 127.0.0.1:16100) and stores it in the topology.
 * The desktop client's icon uploads and view management reach it through its invoker.
 */
class TopoDiscoveryServiceTest {

    @Test
    void discoveredAgentIsStored() throws Exception {
        assertEquals(0, new ProcessBuilder("bash", ".ci/snmpd").inheritIO().start().waitFor());
        System.setProperty("connectionurl", "jdbc:derby:memory:topotest;create=true");
        System.setProperty(ServerPropertiesFile.FILE_PROPERTY, Files.createTempDirectory("topo").resolve("server.properties").toString());
        org.jnp.server.Main naming = org.jboss.Main.start();
        try {
            RMIAdaptor adaptor = JNDIClient.getSingletonRMIAdaptor();
            ObjectName name = new ObjectName("nMaster:service=TopoDiscovery");
            ReadCommunity[] communities = { new ReadCommunity("", "public", 1, null, 16100) };
            DiscoveryOptionsData options = new DiscoveryOptionsData("127.0.0.1/32", false, 1, 2000, 2,
                    communities, true, true, false, new ArrayList(), new ArrayList());
            assertEquals(Boolean.TRUE, adaptor.invoke(name, "saveDiscoveryOptions", new Object[] { options },
                    new String[] { DiscoveryOptionsData.class.getName() }));
            RmiResponse response = (RmiResponse) adaptor.invoke(name, "discovery", new Object[] { null },
                    new String[] { ICallbackClient.class.getName() });
            assertEquals(Boolean.TRUE, response.getValue());

            StatisticData statistic = (StatisticData) adaptor.invoke(name, "getLastStatisticData", null, null);
            assertEquals(1, statistic.getPingSuccessCount());
            assertEquals(1, statistic.getSnmpQuerySuccessCount());
            List<TopoNode> nodes = GraphDao.createData().getCustomer(ServerConfig.getCustomerID()).getChildren();
            assertEquals(1, nodes.size());
            NetworkNodeBean bean = nodes.get(0).getBean();
            assertEquals("127.0.0.1", bean.getFirstIp());
            assertTrue(bean.getSysObjectIdValue().contains("1.3.6.1.4.1.8072"), bean.getSysObjectIdValue());
            assertEquals(Boolean.TRUE, adaptor.invoke(name, "updateNode", new Object[] {
                    new DeviceOption("127.0.0.1", communities[0], 2000, false, new ArrayList()) },
                    new String[] { NodeOption.class.getName() }));
            assertEquals(1, GraphDao.createData().getCustomer(ServerConfig.getCustomerID()).getChildren().size());
            assertTrue(((DiscoveryStatus) adaptor.invoke(name, "getDiscoveryStatus", null, null)).isEnd());
            adaptor.invoke(name, "setDiscovered", new Object[] { Boolean.TRUE }, new String[] { "boolean" });
            assertEquals(Boolean.FALSE, adaptor.invoke(name, "shouldConfirmFirstDiscovery", null, null));
        } finally {
            naming.stop();
            System.clearProperty("connectionurl");
        }
    }

    /** A graph saved with an icon and a background of its own sends them: both are written and jarred for the clients. */
    @Test
    void iconFilesSavedWithAGraphAreWrittenAndJarred() throws Exception {
        withServer("topoicons", () -> {
            File icon = new File(AppUtil.getAppHomeDirectory(), "images/topology/test-icon.gif");
            File background = new File(AppUtil.getAppHomeDirectory(), "images/topology/background/test-background.png");
            try {
                TopoDiscoveryMBeanInvoker.addIconFiles(new Hashtable<>(Map.of(icon.getName(), new byte[] {1}, background.getName(), new byte[] {2})));
                assertArrayEquals(new byte[] {1}, Files.readAllBytes(icon.toPath()));
                assertArrayEquals(new byte[] {2}, Files.readAllBytes(background.toPath()));
                List<String> entries = new ArrayList<>();
                try (ZipInputStream jar = new ZipInputStream(new ByteArrayInputStream(TopoDiscoveryMBeanInvoker.getIconJarData(null).getIconJarBytes()))) {
                    for (ZipEntry e; (e = jar.getNextEntry()) != null;) {
                        entries.add(e.getName());
                    }
                }
                assertTrue(entries.containsAll(List.of("topology/test-icon.gif", "topology/background/test-background.png")), entries.toString());
            } finally {
                icon.delete();
                background.delete();
                GraphDataProxy.getInstance().updateIconJar();
            }
        });
    }

    /** Manage views lists a saved view with the organizations granted it (not the master graph); Delete removes the view and its grants. */
    @Test
    void grantedViewsAreListedAndDeleted() throws Exception {
        withServer("topoviews", () -> {
            GraphID view = new GraphID(IGraphParameters.VIEW, "core");
            GraphDao.saveGraph(new ViewGraphModel(new TopologyData(), view, new HashMap(), null), IGraphParameters.GRAPH_TYPE_VIEW);
            GraphDao.saveGraph(new MasterGraphModel(new TopologyData(), IGraphParameters.MASTER_MASTER, new HashMap(), null),
                    IGraphParameters.GRAPH_TYPE_MASTER);
            LoginMBeanInvoker.insertOrgViewRelation(List.of("ops", "noc"), "core");

            List views = TopoDiscoveryMBeanInvoker.getAllGrantedViews();
            assertEquals(1, views.size());
            GrantedView granted = (GrantedView) views.get(0);
            assertEquals("core", granted.getViewID());
            assertEquals(view, granted.getViewGrahId());
            assertEquals(Set.of("ops", "noc"), new HashSet<>(granted.getOrgs()));

            assertTrue(TopoDiscoveryMBeanInvoker.deleteView(view));
            assertTrue(TopoDiscoveryMBeanInvoker.deleteByViewID("core"));
            assertFalse(GraphDao.hasGraphView(view));
            assertTrue(OrgViewRelationDao.getOrgsByViewID("core").isEmpty());
            assertTrue(TopoDiscoveryMBeanInvoker.getAllGrantedViews().isEmpty());
        });
    }
}

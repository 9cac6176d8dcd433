package com.bratavik.server.discovery;

import static com.bratavik.ServerFixture.*;
import static com.bratavik.web.graph.InsertLinkServletTest.call;
import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.discovery.DeviceOption;
import com.bratavik.common.discovery.DiscoveryOptionsData;
import com.bratavik.common.discovery.InsertDeviceOption;
import com.bratavik.common.discovery.InsertOption;
import com.bratavik.common.discovery.MediationData;
import com.bratavik.common.discovery.NodeOption;
import com.bratavik.common.discovery.ReadCommunity;
import com.bratavik.common.discovery.StatisticData;
import com.bratavik.common.graph.GrantedView;
import com.bratavik.common.graph.GraphID;
import com.bratavik.common.graph.IGraphParameters;
import com.bratavik.common.graph.MasterGraphModel;
import com.bratavik.common.graph.ViewGraphModel;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.Router;
import com.bratavik.common.model.Server;
import com.bratavik.common.model.TopoNode;
import com.bratavik.common.model.TopologyData;
import com.bratavik.common.util.AppUtil;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.common.util.callback.ICallbackClient;
import com.bratavik.mainframe.discovery.TopoDiscoveryMBeanInvoker;
import com.bratavik.mainframe.login.LoginMBeanInvoker;
import com.bratavik.mainframe.msp.ProxyMBeanInvoker;
import com.bratavik.mainframe.util.JNDIClient;
import com.bratavik.server.login.OrgViewRelationDao;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.server.util.ServerConfig;
import com.bratavik.server.util.ServerPropertiesFile;
import com.bratavik.server.web.WebImpl;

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
 * The host deploys the discovery service; a discovery of 127.0.0.1-127.0.0.2 with the options saved
 * through it finds the snmpd agent (.ci/snmpd, 127.0.0.1:16100), types it by the device type of its
 * sysObjectID and stores it with the other address in their subnet, whose graph the web console
 * lists and links; a device the desktop client inserts is made and stored by the service.
 * The desktop client's icon uploads and view management reach it through its invoker.
 */
class TopoDiscoveryServiceTest {

    private static final String NET_SNMP_LINUX = ".1.3.6.1.4.1.8072.3.2.10";

    @Test
    void discoveredAgentIsStored() throws Exception {
        assertEquals(0, new ProcessBuilder("bash", ".ci/snmpd").inheritIO().start().waitFor());
        System.setProperty("connectionurl", "jdbc:derby:memory:topotest;create=true");
        System.setProperty(ServerPropertiesFile.FILE_PROPERTY, Files.createTempDirectory("topo").resolve("server.properties").toString());
        org.jnp.server.Main naming = org.jboss.Main.start();
        try {
            RMIAdaptor adaptor = JNDIClient.getSingletonRMIAdaptor();
            ObjectName name = new ObjectName("nMaster:service=TopoDiscovery");
            assertEquals(Boolean.TRUE, adaptor.invoke(name, "addMediation", new Object[] { new MediationData(NET_SNMP_LINUX,
                    "Server", new ArrayList(), "linux", "net-snmp", "", null, "agent", new HashMap()) },
                    new String[] { MediationData.class.getName() }));
            ReadCommunity[] communities = { new ReadCommunity("", "public", 1, null, 16100) };
            DiscoveryOptionsData options = new DiscoveryOptionsData("127.0.0.1-2", false, 1, 2000, 2,
                    communities, false, true, false, new ArrayList(), new ArrayList());
            assertEquals(Boolean.TRUE, adaptor.invoke(name, "saveDiscoveryOptions", new Object[] { options },
                    new String[] { DiscoveryOptionsData.class.getName() }));
            RmiResponse response = (RmiResponse) adaptor.invoke(name, "discovery", new Object[] { null },
                    new String[] { ICallbackClient.class.getName() });
            assertEquals(Boolean.TRUE, response.getValue());

            StatisticData statistic = (StatisticData) adaptor.invoke(name, "getLastStatisticData", null, null);
            assertEquals(2, statistic.getPingSuccessCount());
            assertEquals(1, statistic.getSnmpQuerySuccessCount());
            String customer = ServerConfig.getCustomerID();
            NetworkNodeBean bean = GraphDao.createData().getBean(customer + "127.0.0.1");
            assertEquals(NET_SNMP_LINUX, bean.getSysObjectIdValue());
            assertTrue(bean instanceof Server, bean.getClass().getName());
            assertEquals("net-snmp", bean.getVendor());
            assertEquals(Boolean.TRUE, adaptor.invoke(name, "updateNode", new Object[] {
                    new DeviceOption("127.0.0.1", communities[0], 2000, false, new ArrayList()) },
                    new String[] { NodeOption.class.getName() }));
            assertEquals(2, GraphDao.createData().getCustomer(customer).getDescendantDevices().size());
            assertTrue(((DiscoveryStatus) adaptor.invoke(name, "getDiscoveryStatus", null, null)).isEnd());
            adaptor.invoke(name, "setDiscovered", new Object[] { Boolean.TRUE }, new String[] { "boolean" });
            assertEquals(Boolean.FALSE, adaptor.invoke(name, "shouldConfirmFirstDiscovery", null, null));

            // the discovered subnet, inserted again on the web console, keeps its devices; its graph lists and links them
            InsertOption subnet = new InsertOption();
            subnet.setGraphID(new GraphID(customer, "customer"));
            subnet.setIcon("/images/topology/subnet/subnet.gif");
            subnet.setIp("127.0.0.0");
            subnet.setName("127.0.0.0");
            assertFalse(((InsertNodeResult) ActionProxy.getInstance().insertNode("insertSubnet", subnet)).isOk());
            String nodes = call("getNodes", "127.0.0.0", "customer", customer);
            assertTrue(nodes.contains("<item value=\"" + customer + "127.0.0.1\">") && nodes.contains("127.0.0.2"), nodes);
            assertEquals("<response action=\"insertLink\"/>", call("insertLink", "127.0.0.0", "customer", customer,
                    "sourceID", customer + "127.0.0.1", "sourceIP", "127.0.0.1", "targetID", customer + "127.0.0.2", "targetIP", "127.0.0.2"));
            assertEquals(1, GraphDao.getModel(new GraphID(customer, "127.0.0.0")).getConnections().size());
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

    @Test
    void insertedDeviceIsMadeAndStored() throws Exception {
        assertEquals(0, new ProcessBuilder("bash", ".ci/snmpd").inheritIO().start().waitFor());
        withServer("insertdevice", () -> {
            assertEquals("127.0.0.1", ProxyMBeanInvoker.INSTANCE.getCreateNodeIpByName(0, "localhost"));
            InsertDeviceOption option = new InsertDeviceOption();
            option.setIp("127.0.0.1");
            option.setName("loopback");
            option.setReadCommunity(new ReadCommunity(null, "public", 1, null, 16100));
            option.setDeviceType("router");
            option.setDetectOtherInterfaces(true);
            NetworkNodeBean bean = ProxyMBeanInvoker.INSTANCE.createNode(0, option);
            assertTrue(bean instanceof Router, String.valueOf(bean));
            assertEquals("loopback", bean.getDisplayName());
            assertEquals(NET_SNMP_LINUX, bean.getSysObjectIdValue());
            assertEquals("0127.0.0.1", bean.getID());
            assertEquals(List.of("0127.0.0.1"), WebImpl.loadGraphModel(GraphDao.createData(), new GraphID("0", "127.0.0.0")).getBeanIDs());
        });
    }

    /** Stop pressed while no discovery runs: a device inserted afterwards is still asked by SNMP. */
    @Test
    void deviceInsertedAfterAStopIsAskedBySnmp() throws Exception {
        assertEquals(0, new ProcessBuilder("bash", ".ci/snmpd").inheritIO().start().waitFor());
        withServer("insertafterstop", () -> {
            ProxyMBeanInvoker.INSTANCE.stopDiscovery(0);
            InsertDeviceOption option = new InsertDeviceOption();
            option.setIp("127.0.0.1");
            option.setName("loopback");
            option.setReadCommunity(new ReadCommunity(null, "public", 1, null, 16100));
            option.setDeviceType("router");
            NetworkNodeBean bean = ProxyMBeanInvoker.INSTANCE.createNode(0, option);
            assertEquals(NET_SNMP_LINUX, bean.getSysObjectIdValue());
        });
    }
}

package com.bratavik.web.discovery;

import static com.bratavik.ServerFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.discovery.DiscoveryOptionsData;
import com.bratavik.common.discovery.ReadCommunity;
import com.bratavik.common.graph.IGraphParameters;
import com.bratavik.common.model.Customer;
import com.bratavik.common.model.CustomerNode;
import com.bratavik.common.model.DeviceNode;
import com.bratavik.common.model.EthernetInterface;
import com.bratavik.common.model.Host;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.Router;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.mainframe.util.JNDIClient;
import com.bratavik.server.discovery.GraphDao;
import com.bratavik.server.util.ServerConfig;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.management.ObjectName;

import org.jboss.jmx.adaptor.rmi.RMIAdaptor;
import org.junit.jupiter.api.Test;

/**
 * The device manager page keeps the discovery's device types through the discovery service: one
 * added is listed, renamed, given to the stored devices of its sysObjectID, and deleted; over RMI
 * a discovery started for the probe ends and its status is cleared.
 */
class DeviceManagerServletTest {

    @Test
    void deviceTypesAreKeptAndGivenToDevices() throws Exception {
        withServer("mediation", () -> {
            String id = ServerConfig.getCustomerID();
            CustomerNode customer = new CustomerNode(new Customer(id));
            Host host = new Host();
            host.setCustomerID(id);
            host.addInterface(new EthernetInterface(host, "10.0.0.5"));
            host.setSysObjectIdValue(".1.3.6.1.4.1.77.1");
            customer.getBean().addTopoGraph(IGraphParameters.MASTER_CUSTOMERS);
            host.addTopoGraph(customer.getSubGraphID());
            customer.addSubNode(new DeviceNode(host));
            GraphDao.saveBeans(customer);

            assertEquals("<response>true</response>", page("add", "r1"));
            assertTrue(page(null, "r1").contains("sysObjectDescr=\"r1\""));
            assertEquals("<response>true</response>", page("modify", "r2"));
            assertEquals("<response>true</response>", page("updateDevice", "r2"));
            NetworkNodeBean bean = GraphDao.createData().getCustomer(id).getChildren().get(0).getBean();
            assertTrue(bean instanceof Router);
            assertEquals("acme", bean.getVendor());
            assertEquals("10.0.0.5", bean.getFirstIp());
            assertFalse(page(null, "r2").contains("r1"));
            assertEquals("<response>true</response>", page("delete", "r2"));
            assertEquals("<mediations/>", page(null, "r2"));

            RMIAdaptor adaptor = JNDIClient.getSingletonRMIAdaptor();
            ObjectName name = new ObjectName("nMaster:service=TopoDiscovery");
            adaptor.invoke(name, "saveDiscoveryOptions", new Object[] { new DiscoveryOptionsData("127.0.0.9/32", false, 1,
                    500, 1, new ReadCommunity[0], true, false, false, new ArrayList(), new ArrayList()) },
                    new String[] { DiscoveryOptionsData.class.getName() });
            assertEquals(Boolean.TRUE, ((RmiResponse) adaptor.invoke(name, "startDiscovery", new Object[] { 0L },
                    new String[] { "long" })).getValue());
            adaptor.invoke(name, "clearDiscoveryStatus", null, null);
            assertNull(adaptor.invoke(name, "getDiscoveryStatus", null, null));
        });
    }

    private static String page(String action, String descr) throws Exception {
        Map<String, String> params = new HashMap<String, String>(Map.of("probeID", "-1", "sysObjectIdValue",
                ".1.3.6.1.4.1.77.1", "deviceType", "Router", "vendor", "acme", "sysObjectDescr", descr, "oldSysDescr", "r1"));
        if (action != null) {
            params.put("action", action);
        }
        StringWriter out = new StringWriter();
        new DeviceManagerServlet().process(request("GET", params), response(out));
        return out.toString().trim();
    }
}

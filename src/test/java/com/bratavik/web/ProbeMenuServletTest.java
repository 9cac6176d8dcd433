package com.bratavik.web;

import static com.bratavik.ServerFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.msp.Probe;
import com.bratavik.common.msp.ProbeSetting;
import com.bratavik.mainframe.msp.probe.ProbeMSPMBeanInvoker;
import com.bratavik.server.msp.ProbeDao;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

/**
 * The probe menu of a single-server run (no probe connected to the master) lists the local probe
 * alone, each time it is asked. The probe's settings are stored and its link to the master is
 * tried, as the authentication dialog does over RMI; probes are deleted, an active one
 * disconnected first.
 */
class ProbeMenuServletTest {

    private static String menu() throws Exception {
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(
                ProbeMenuServletTest.class.getClassLoader(), new Class[] {HttpServletResponse.class},
                (p, m, a) -> m.getName().equals("getWriter") ? writer : null);
        new ProbeMenuServlet().process(null, response);
        return out.toString();
    }

    @Test
    void listsTheLocalProbeOnly() throws Exception {
        String expected = "<response><probesmenu><entity id = \"0\" name = \"My Network\"/></probesmenu></response>";
        assertEquals(expected, menu());
        assertEquals(expected, menu());
    }

    @Test
    void settingsAreStoredAndTheMasterTried() throws Exception {
        withServer("probesettings", () -> {
            ProbeSetting setting = new ProbeSetting();
            setting.setMasterHost("127.0.0.1");
            setting.setUsername("ann");
            try (ServerSocket master = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                setting.setPort(String.valueOf(master.getLocalPort()));
                assertTrue(ProbeMSPMBeanInvoker.modifyProbeSetting(setting));
                ProbeMSPMBeanInvoker.disconnect();
                assertNull(ProbeMSPMBeanInvoker.getCometStatus());
                ProbeMSPMBeanInvoker.connect2Master(false);
                assertTrue(ProbeMSPMBeanInvoker.isCometConnected());
                assertEquals("ok", ProbeMSPMBeanInvoker.getCometStatus());
                assertEquals(setting.getPort(), ProbeMSPMBeanInvoker.getProbeSetting().getPort());
                assertEquals("ann", ProbeMSPMBeanInvoker.getProbeSetting().getUsername());
            } finally {
                ProbeMSPMBeanInvoker.disconnect();
            }
            ProbeMSPMBeanInvoker.connect2Master(false); // the master's port is closed now
            assertFalse(ProbeMSPMBeanInvoker.isCometConnected());
            assertEquals("master down", ProbeMSPMBeanInvoker.getCometStatus());
            assertTrue(ProbeMSPMBeanInvoker.modifyProbeSetting(new ProbeSetting()));
        });
    }

    @Test
    void probesAreDeletedTheActiveOneDisconnectedFirst() throws Exception {
        withServer("probedelete", () -> {
            ProbeDao.getInstance().store(new Probe(100000, "branch"));
            StringWriter out = new StringWriter();
            new DeleteProbeServlet().process(request("GET", Map.of("action", "setdata", "ids", "0,100000")), response(out));
            assertEquals("<response><action>setdata</action><message>success</message></response>", out.toString());
            assertNull(ProbeDao.getInstance().getProbe(100000));
        });
    }
}

package com.bratavik.server.trapreceiver;

import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.ServerFixture;
import com.bratavik.common.trapreceiver.EnterpriseObject;
import com.bratavik.common.trapreceiver.ITrapConstants;
import com.bratavik.common.trapreceiver.TrapEventObject;
import com.bratavik.common.trapreceiver.TrapObject;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.mainframe.msp.ClientProxy;
import com.bratavik.mainframe.trapreceiver.TrapReceiverFrame;
import com.bratavik.mainframe.util.JNDIClient;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.server.util.ServerPropertiesFile;

import java.io.File;
import java.sql.Timestamp;
import java.util.List;

import javax.management.ObjectName;

import org.jboss.jmx.adaptor.rmi.RMIAdaptor;
import org.junit.jupiter.api.Test;

/**
 * The host deploys the trap receiver services; a v2c trap sent with Debian's snmptrap to the
 * receiver's port is stored and read back through the helper service, as the clients read traps,
 * with the severity and message of the event the trap rules define for it; a trap whose event is
 * ignored is not stored; a v1 generic trap is stored under its SNMPv2 notification OID.
 */
class TrapReceiverServiceTest {

    @Test
    void receivedTrapIsStoredAndRead() throws Exception {
        withReceiver("traptest", () -> {
            RMIAdaptor adaptor = JNDIClient.getSingletonRMIAdaptor();
            ObjectName config = new ObjectName("nMaster:service=TrapReceiverConfig");
            assertArrayEquals(new String[] { "127.0.0.1", "16264" },
                    (String[]) ((RmiResponse) adaptor.invoke(config, "getTrapReceiverStatus", null, null)).getValue());
            TrapEventObject event = new TrapEventObject();
            event.setEventOid(".1.3.6.1.4.1.9999.0.7");
            event.setEventName("testTrap");
            event.setEventMode("0");
            event.setSeverity((short) 3);
            event.setLogMessage("name $vb.1");
            EnterpriseObject enterprise = new EnterpriseObject();
            enterprise.setEnterpriseOid(".1.3.6.1.4.1.9999");
            enterprise.setEnterpriseName("test");
            TrapEventObject ignored = new TrapEventObject();
            ignored.setEventOid(".1.3.6.1.4.1.9999.0.8");
            ignored.setEventMode(String.valueOf(ITrapConstants.IGNORE_MODE));
            enterprise.setEvents(new Object[] { event, ignored });
            assertEquals(Boolean.TRUE, ((RmiResponse) adaptor.invoke(TrapReceiverHelperMBean.OBJECT_NAME, "addEnterprise",
                    new Object[] { enterprise }, new String[] { Object.class.getName() })).getValue());
            Process ignoredTrap = new ProcessBuilder("snmptrap", "-v", "2c", "-c", "public", "127.0.0.1:16264", "",
                    ".1.3.6.1.4.1.9999.0.8").inheritIO().start();
            assertEquals(0, ignoredTrap.waitFor());
            Thread.sleep(300);
            Process p = new ProcessBuilder("snmptrap", "-v", "2c", "-c", "public", "127.0.0.1:16264", "",
                    ".1.3.6.1.4.1.9999.0.7", ".1.3.6.1.2.1.1.5.0", "s", "host1").inheritIO().start();
            assertEquals(0, p.waitFor());
            List traps = null;
            for (int i = 0; i < 50 && (traps == null || traps.isEmpty()); i++) {
                Thread.sleep(100);
                traps = traps(adaptor);
            }
            assertEquals(1, traps.size());
            TrapObject trap = (TrapObject) traps.get(0);
            assertEquals(".1.3.6.1.4.1.9999", trap.getEnterprise());
            assertEquals(7, trap.getSpecific());
            assertEquals("127.0.0.1", trap.getIpAddress());
            assertEquals("host1", trap.getVarbinds().get(0).getVarbindValue());
            assertEquals(3, trap.getSeverity());
            assertEquals("name host1", trap.getMessage());
            assertEquals(0, new ProcessBuilder("snmptrap", "-v", "1", "-c", "public", "127.0.0.1:16264",
                    ".1.3.6.1.4.1.9999", "127.0.0.1", "0", "0", "").inheritIO().start().waitFor());
            for (int i = 0; i < 50 && traps.size() < 2; i++) {
                Thread.sleep(100);
                traps = traps(adaptor);
            }
            assertTrue(traps.stream().anyMatch(t -> ".1.3.6.1.6.3.1.1.5.1".equals(((TrapObject) t).getTrapOid())), traps.toString());
            adaptor.invoke(config, "stop", null, null);
            assertEquals(Boolean.FALSE, ((RmiResponse) adaptor.invoke(config, "trapReceiverStatus", null, null)).getValue());
        });
    }

    /**
     * The alarm browser registers with the trap callback service on connecting; a received trap
     * reaches its table, and an acknowledgement and a clear made elsewhere (the web tier's) and its
     * own severity change show on that trap as the server pushes them.
     */
    @Test
    void alarmBrowserGetsPushedTraps() throws Exception {
        withReceiver("trapcallbacktest", () -> {
            TrapReceiverFrame frame = new TrapReceiverFrame();
            assertTrue(frame.connect());
            assertTrue(frame.isConnected());
            assertEquals(0, new ProcessBuilder("snmptrap", "-v", "2c", "-c", "public", "127.0.0.1:16264", "",
                    ".1.3.6.1.4.1.9999.0.9").inheritIO().start().waitFor());
            List shown = frame.getModel().getAllTrapObjects();
            for (int i = 0; i < 50 && shown.isEmpty(); i++) {
                Thread.sleep(100);
            }
            assertEquals(1, shown.size());
            TrapObject trap = (TrapObject) shown.get(0);
            assertEquals(".1.3.6.1.4.1.9999.0.9", trap.getTrapOid());
            ActionProxy web = ActionProxy.getInstance();
            for (boolean clear : new boolean[] { false, true }) {
                assertEquals(Boolean.TRUE, ((RmiResponse) web.updateTrapForClearsOrAcks("seen", "bob", "Y",
                        new Timestamp(System.currentTimeMillis()), new Double[] { trap.getTrapId() },
                        new Long[] { trap.getProbeID() }, clear)).getValue());
            }
            assertEquals(Boolean.TRUE, ((RmiResponse) ClientProxy.getInstance().setSeverityInTrap(trap, (short) 4)).getValue());
            for (int i = 0; i < 50 && trap.getSeverity() != 4; i++) {
                Thread.sleep(100);
            }
            assertTrue(trap.getAcked() && trap.getClearing(), "acked and cleared");
            assertEquals("bob", trap.getClearUser());
            assertEquals(4, trap.getSeverity());
            frame.disconnect();
        });
    }

    /** Runs the body with the host started on the in-memory database, its trap receiver on 127.0.0.1:16264. */
    private static void withReceiver(String database, ServerFixture.Body body) throws Exception {
        System.setProperty(ServerPropertiesFile.FILE_PROPERTY, File.createTempFile("server", ".properties").getPath());
        ServerPropertiesFile.getProperties().setProperty(TrapReceiverConfig.PORT, "16264");
        ServerPropertiesFile.getProperties().setProperty(TrapReceiverConfig.BIND_ADDRESS, "127.0.0.1");
        ServerFixture.withServer(database, body);
    }

    private static List traps(RMIAdaptor adaptor) throws Exception {
        return (List) ((RmiResponse) adaptor.invoke(TrapReceiverHelperMBean.OBJECT_NAME, "getTraps",
                new Object[] { Boolean.FALSE, null, null, null, 0L, System.currentTimeMillis(), 10 },
                new String[] { Boolean.class.getName(), String[].class.getName(), String.class.getName(),
                        Integer.class.getName(), Long.class.getName(), Long.class.getName(), Integer.class.getName() })).getValue();
    }
}

package com.fenbetix.app.mibbrowser;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.TrapV2PDU;

/**
 * The trap receiver of the trap window takes traps over UDP and TCP into the trap table model.
 */
class TrapReceiverTest
{
    @Test
    void receivesUdpAndTcpTrapsIntoTheTrapTable() throws Exception
    {
        MainFrame.loadConfig();
        MibBrowserConfig config = MainFrame.getConfig();
        config.setGeneral("16262", "", 162, "public", "false", "false", "false", "", 2, "", "All");
        TrapTableModel model = new TrapTableModel();
        TrapReceiver receiver = new TrapReceiver(config, new VarBindTranslator(model, false), null);
        assertTrue(receiver.bind());
        receiver.start();
        try {
            Thread.sleep(1000);
            send("127.0.0.1:16262", ".1.3.6.1.6.3.1.1.5.3");
            send("tcp:127.0.0.1:16262", ".1.3.6.1.6.3.1.1.5.4");
            List<String> oids = new ArrayList<>();
            for (int i = 0; i < 50 && oids.size() < 2; i++) {
                Thread.sleep(100);
                oids.clear();
                for (Object o : model.getReceivedTrapsCollection()) {
                    TrapEntry entry = (TrapEntry) o;
                    assertEquals("127.0.0.1", entry.getIpAddress());
                    oids.add(((TrapV2PDU) entry.getTrap()).getSnmpTrapOID().toString());
                }
            }
            oids.sort(null);
            assertEquals(List.of(new Oid(".1.3.6.1.6.3.1.1.5.3").toString(), new Oid(".1.3.6.1.6.3.1.1.5.4").toString()), oids);
        } finally {
            receiver.close();
        }
    }

    @Test
    void dropsTrapsOfOtherCommunitiesAndRunsTheTrapCommand(@TempDir File dir) throws Exception
    {
        MainFrame.loadConfig();
        MibBrowserConfig config = MainFrame.getConfig();
        File ran = new File(dir, "ran");
        config.setGeneral("16265", "", 162, "public", "false", "false", "false", "touch " + ran, 0, "private", "All");
        TrapTableModel model = new TrapTableModel();
        TrapReceiver receiver = new TrapReceiver(config, new VarBindTranslator(model, false), null);
        assertTrue(receiver.bind());
        receiver.start();
        try {
            Thread.sleep(1000);
            send("127.0.0.1:16265", ".1.3.6.1.6.3.1.1.5.3");
            send("127.0.0.1:16265", ".1.3.6.1.6.3.1.1.5.4", "private");
            Thread.sleep(1500);
        } finally {
            receiver.close();
        }
        assertEquals(1, model.getReceivedTrapsCollection().size());
        assertTrue(ran.exists());
    }

    @Test
    void failedBindReleasesThePortsItOpened() throws Exception
    {
        MainFrame.loadConfig();
        MibBrowserConfig config = MainFrame.getConfig();
        config.setGeneral("16266,16267", "", 162, "public", "false", "false", "false", "", 0, "", "All");
        try (DatagramSocket busy = new DatagramSocket(16267)) {
            TrapReceiver receiver = new TrapReceiver(config, new VarBindTranslator(new TrapTableModel(), false), null);
            assertFalse(receiver.bind());
        }
        // The port opened before the failing one is free again.
        try (DatagramSocket again = new DatagramSocket(16266)) {
            assertTrue(again.isBound());
        }
    }

    static void send(String target, String trapOid) throws Exception
    {
        send(target, trapOid, "public");
    }

    static void send(String target, String trapOid, String community) throws Exception
    {
        Process p = new ProcessBuilder("snmptrap", "-v", "2c", "-c", community, target, "", trapOid,
            ".1.3.6.1.2.1.2.2.1.1.1", "i", "1").inheritIO().start();
        assertEquals(0, p.waitFor());
    }
}

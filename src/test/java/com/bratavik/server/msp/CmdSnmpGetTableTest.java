package com.bratavik.server.msp;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.util.AgentProperties;

/**
 * A probe's SNMP table command: the table as the node's agent holds it, or a status that says the
 * agent could not be read.
 */
class CmdSnmpGetTableTest
{
    @BeforeAll
    static void startAgent() throws Exception
    {
        Process p = new ProcessBuilder("bash", ".ci/snmpd").inheritIO().start();
        assertEquals(0, p.waitFor(), "snmpd did not start");
    }

    @Test
    void returnsTheAgentsTableOrAFailureStatus() throws Exception
    {
        CmdSnmpGetTable command = new CmdSnmpGetTable(1);
        command.setOptions(new Object[] {new AgentProperties("127.0.0.1", 16100, "public"), "1.3.6.1.2.1.2.2"});
        Result result = command.execute();
        assertEquals("success", result.getStatus());
        SnmpTableModel ifTable = (SnmpTableModel) result.getData();
        Process walk = new ProcessBuilder("snmpwalk", "-v2c", "-c", "public", "-Oqv", "127.0.0.1:16100", ".1.3.6.1.2.1.2.2.1.2").start();
        String[] names = new String(walk.getInputStream().readAllBytes()).replace("\"", "").trim().split("\n");
        assertEquals(names.length, ifTable.getRowCount());
        assertEquals(names[0], ifTable.getVarBindAt(0, 1).getValue().toString());

        command = new CmdSnmpGetTable(2);
        AgentProperties closed = new AgentProperties("127.0.0.1", 16199, "public");
        command.setOptions(new Object[] {closed, "1.3.6.1.2.1.2.2"});
        assertNotEquals("success", command.execute().getStatus());
    }
}

package com.fenbetix.app.mibbrowser.execconfig;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;

/**
 * Manage NET-SNMP extend: the agent's extend commands (nsExtendConfigTable) and the output of one
 * (nsExtendOutput1Table, nsExtendOutput2Table), read by the panel from .ci/snmpd's "greeting".
 */
class CommandBrowserPanelTest
{
    @BeforeAll
    static void startAgent() throws Exception
    {
        Process p = new ProcessBuilder("bash", ".ci/snmpd").inheritIO().start();
        assertEquals(0, p.waitFor(), "snmpd did not start");
    }

    @Test
    void listsTheAgentsExtendCommandsAndReadsTheirOutput() throws Exception
    {
        MainFrame.loadConfig();
        SnmpSession session = new SnmpSession("127.0.0.1", 16100, "public", "private", 1);
        CommandBrowserPanel panel = new CommandBrowserPanel(session, null, new AgentProperties("127.0.0.1", 16100, 1, "public", "private"));
        List<ConfigRow> rows = panel.readConfigRows(panel.readConfigBindings());
        ConfigRow greeting = rows.stream().filter(r -> r.token.equals("greeting")).findFirst().orElseThrow();
        assertEquals("/bin/echo", greeting.command);
        assertEquals("hello from extend", greeting.args);

        CommandOutput output = panel.readOutput(greeting);
        assertEquals("", output.warning);
        assertEquals("hello from extend", output.firstLine);
        assertEquals("1", output.lineCount);
        assertEquals("hello from extend", output.lines.get(0).output);
        // the panel's own reads end first, so closing the session leaves no error dialog open
        for (int i = 0; i < 100 && panel.status.getText().startsWith("Loading"); i++)
            Thread.sleep(100);
        session.close();
    }
}

package com.fenbetix.app.mibbrowser;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Run Script: a script of SNMP requests against the agent, whose results are saved to the file a
 * "save" line names.
 */
class ScriptRunnerTest
{
    @BeforeAll
    static void startAgent() throws Exception
    {
        Process p = new ProcessBuilder("bash", ".ci/snmpd").inheritIO().start();
        assertEquals(0, p.waitFor(), "snmpd did not start");
    }

    @Test
    void scriptRequestsAreRunAndTheirResultsSaved(@TempDir File dir) throws Exception
    {
        MainFrame.loadConfig();
        // a set goes out with the write community of the agent as the Agents settings hold it
        AgentRegistry.getInstance().addAgent(new com.fenbetix.util.AgentProperties("127.0.0.1", 16100, 1, "public", "private"));
        File script = new File(dir, "script.txt");
        Files.writeString(script.toPath(), String.join("\n",
            "# system group of the test agent",
            "set 127.0.0.1:16100 .1.3.6.1.2.1.1.6.0 s scripted-location",
            "get 127.0.0.1:16100 .1.3.6.1.2.1.1.1.0 .1.3.6.1.2.1.1.6.0",
            "getnext 127.0.0.1:16100 .1.3.6.1.2.1.1.1.0",
            "save results.txt"));
        new ScriptRunner().doIt(dir.getPath(), script.getPath());

        String results = Files.readString(new File(dir, "results.txt").toPath());
        assertTrue(results.contains("MIB browser test agent"), results);
        assertTrue(results.contains("scripted-location"), results);
        assertTrue(results.contains(".1.3.6.1.2.1.1.2.0"), results);
    }
}

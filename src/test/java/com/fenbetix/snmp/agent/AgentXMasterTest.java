package com.fenbetix.snmp.agent;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The agent engine as AgentX master: Debian's snmpd connects as a sub-agent, and requests to the
 * engine's UDP port for the sub-agent's registered subtrees are answered through it.
 */
class AgentXMasterTest
{
    @Test
    void requestsForASubagentsSubtreeAreAnsweredThroughIt(@TempDir File dir) throws Exception
    {
        File masterXml = new File(dir, "master.xml");
        Files.writeString(masterXml.toPath(), "<snmpagent><properties port=\"16171\" version=\"2\" readCommunity=\"public\""
            + " writeCommunity=\"private\" masterAgentPort=\"17051\" ipAddress=\"127.0.0.1\"/></snmpagent>");
        SnmpAgent master = new SnmpAgent(new ConfigManager(masterXml.getPath()), null);
        master.start();
        File subConf = new File(dir, "sub.conf");
        Files.writeString(subConf.toPath(), "agentXSocket tcp:127.0.0.1:17051\nsysLocation agentx-subagent-test\n");
        Process sub = new ProcessBuilder("snmpd", "-f", "-Lo", "-C", "-c", subConf.getPath(), "-X",
            "--persistentDir=" + dir).inheritIO().start();
        try {
            String answer = "";
            for (int i = 0; i < 50 && !answer.contains("agentx-subagent-test"); i++) {
                Thread.sleep(200);
                answer = run("snmpget", "-v2c", "-c", "public", "-t", "1", "-r", "0", "127.0.0.1:16171", ".1.3.6.1.2.1.1.6.0");
            }
            assertTrue(answer.contains("STRING: \"agentx-subagent-test\""), answer);
            String missing = run("snmpget", "-v2c", "-c", "public", "127.0.0.1:16171", ".1.3.6.1.2.1.1.77.0");
            assertTrue(missing.contains("No Such Object"), missing);
        } finally {
            sub.destroy();
            sub.waitFor();
            master.stop();
        }
    }

    @Test
    void aCloseFrameCarriesItsReasonAfterTheHeader()
    {
        com.fenbetix.protocol.snmp.agentx.AgentXClosePdu close = new com.fenbetix.protocol.snmp.agentx.AgentXClosePdu();
        close.setCloseReason(5);
        byte[] frame = close.encode();
        assertEquals(24, frame.length);
        assertEquals(5, frame[20]);
    }

    private static String run(String... command) throws Exception
    {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }
}

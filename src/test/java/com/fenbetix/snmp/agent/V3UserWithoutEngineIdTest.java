package com.fenbetix.snmp.agent;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An agent whose settings give no engineID starts with its SNMPv3 user and answers that user.
 */
class V3UserWithoutEngineIdTest
{
    @Test
    void agentAnswersItsV3UserWithoutConfiguredEngineId(@TempDir File dir) throws Exception
    {
        File xml = new File(dir, "snmpagent.xml");
        Files.writeString(xml.toPath(), "<snmpagent><properties port=\"16172\" version=\"3\"/>"
            + "<view name=\"all\" type=\"included\" subTree=\".1\" mask=\"\"/>"
            + "<group name=\"admin\" securityLevel=\"authPriv\" contextPrefix=\"\" match=\"exact\" readView=\"all\""
            + " writeView=\"all\" notifyView=\"all\"/>"
            + "<user name=\"ops\" auth=\"SHA\" authPassword=\"opsauth123\" priv=\"AES\" privPassword=\"opspriv123\""
            + " group=\"admin\"/></snmpagent>");
        SnmpAgent agent = new SnmpAgent(new ConfigManager(xml.getPath()), null);
        agent.start();
        try {
            // past the engine's first second: an engine time of 0 with boots 0 keeps the manager discovering
            Thread.sleep(2000);
            Process p = new ProcessBuilder("snmpget", "-v3", "-u", "ops", "-l", "authPriv", "-a", "SHA", "-A", "opsauth123",
                "-x", "AES", "-X", "opspriv123", "-t", "1", "-r", "0", "127.0.0.1:16172", ".1.3.6.1.2.1.1.77.0")
                .redirectErrorStream(true).start();
            String answer = new String(p.getInputStream().readAllBytes());
            assertTrue(answer.contains("No Such Object"), answer);
        } finally {
            agent.stop();
        }
    }
}

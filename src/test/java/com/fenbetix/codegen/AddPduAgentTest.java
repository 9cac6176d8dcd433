package com.fenbetix.codegen;

import static com.fenbetix.codegen.GeneratedAgentTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An agent generated with addPdu=yes: the generator writes the settings file where the agent
 * builder runs the agent, and the engine reads and writes the scalar through getXxx(SnmpPdu) and
 * setXxx(value, SnmpPdu); a row added through the generated table class is served under its columns.
 */
class AddPduAgentTest
{
    @Test
    void agentWithPduAccessorsRunsOnTheWrittenSettings(@TempDir Path dir) throws Exception
    {
        generate(dir, "com.example.pdu", "yes", "yes");
        Path source = dir.resolve("com/example/pdu");
        assertTrue(Files.readString(source.resolve("TestObjectsGroup.java")).contains("getTestName(SnmpPdu pdu)"));
        Path settings = source.resolve("config/snmpagent.xml");
        // the written defaults, on a port a test may open
        Files.writeString(settings, Files.readString(settings).replace("port=\"161\"", "port=\"17167\""));
        // the generated Agent's main, and a row added through the generated table class
        Files.writeString(source.resolve("RowAgent.java"), """
            package com.example.pdu;
            import com.fenbetix.snmp.Oid;
            import com.fenbetix.snmp.agent.MibNode;
            public class RowAgent {
                public static void main(String[] args) throws Exception {
                    MibNode node = (MibNode) Agent.buildTree().search(new Oid(TestTable.OID));
                    new Thread(() -> Agent.main(args)).start();
                    while (node.getSnmpTable() == null) Thread.sleep(50);
                    TestTable table = (TestTable) node.getSnmpTable();
                    table.addRow(new TestEntry(table, 5, 1));
                }
            }""");

        Process agent = start(compile(source, dir), source.resolve("config"), "com.example.pdu.RowAgent");
        try {
            String name = ".1.3.6.1.4.1.99999.1.1.0";
            String value = "";
            for (int i = 0; i < 50 && !value.contains("1.1.0 = "); i++) {
                Thread.sleep(200);
                value = run("snmpget", "-v2c", "-c", "public", "-t", "1", "-r", "0", "127.0.0.1:17167", name);
            }
            assertTrue(value.contains("1.1.0 = \"\""), value);
            run("snmpset", "-v2c", "-c", "private", "127.0.0.1:17167", name, "s", "with pdu");
            value = run("snmpget", "-v2c", "-c", "public", "127.0.0.1:17167", name);
            assertTrue(value.contains("STRING: \"with pdu\""), value);
            String column = ".1.3.6.1.4.1.99999.1.2.1.2";
            value = run("snmpgetnext", "-v2c", "-c", "public", "127.0.0.1:17167", column);
            assertTrue(value.contains("1.2.1.2.5 = INTEGER: 1"), value);
            run("snmpset", "-v2c", "-c", "private", "127.0.0.1:17167", column + ".5", "i", "2");
            assertTrue(run("snmpget", "-v2c", "-c", "public", "127.0.0.1:17167", column + ".5").contains("INTEGER: 2"));
        } finally {
            agent.destroy();
            agent.waitFor();
        }
    }
}

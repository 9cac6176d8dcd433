package com.fenbetix.app.mibbrowser;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command-line walk and the graph poller against Debian's snmpd on 127.0.0.1:16100.
 */
class CommandLineToolsTest
{
    @BeforeAll
    static void startAgent() throws Exception
    {
        Process p = new ProcessBuilder("bash", ".ci/snmpd").inheritIO().start();
        assertEquals(0, p.waitFor(), "snmpd did not start");
    }

    @Test
    void snmpWalkPrintsTheAgentsValues() throws Exception
    {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            SnmpWalk.main(new String[] {"-v", "2c", "-c", "public", "-p", "16100", "127.0.0.1", ".1.3.6.1.2.1.1"});
        } finally {
            System.setOut(out);
        }
        String text = buf.toString();
        assertTrue(text.contains(".1.3.6.1.2.1.1.1.0 = OctetString: MIB browser test agent"), text);
        assertTrue(text.contains(".1.3.6.1.2.1.1.3.0 = TimeTicks: "), text);
    }

    @Test
    void graphCommandPollsAnOidIntoCsv(@TempDir File dir) throws Exception
    {
        File csv = new File(dir, "graph.csv");
        GraphCmd.main(new String[] {"-p", "16100", "-c", "public", "-i", "1", "-o", csv.getPath(), "127.0.0.1", ".1.3.6.1.2.1.1.3.0"});
        try {
            Thread.sleep(2500);
            List<String> lines = Files.readAllLines(csv.toPath());
            // the column is named after the OID, or after its MIB name when a loaded MIB has it
            assertTrue(lines.get(0).matches("Date-Time,(\\.1\\.3\\.6\\.1\\.2\\.1\\.1\\.3\\.0|sysUpTime\\.0)"), lines.get(0));
            assertTrue(lines.size() >= 2, lines.toString());
            assertTrue(lines.get(1).matches("\\d\\d/\\d\\d/\\d\\d-\\d\\d:\\d\\d:\\d\\d,\\d+\\.0"), lines.get(1));
        } finally {
            for (Thread t : Thread.getAllStackTraces().keySet())
                if (t instanceof ChartDataThread)
                    ((ChartDataThread) t).end();
        }
    }

    @Test
    void pausedGraphPollerEndsWhenEnded(@TempDir File dir) throws Exception
    {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        GraphCmd.main(new String[] {"-p", "16100", "-c", "public", "-i", "1", "-o", new File(dir, "graph.csv").getPath(), "127.0.0.1", ".1.3.6.1.2.1.1.3.0"});
        ChartDataThread th = null;
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof ChartDataThread && !before.contains(t))
                th = (ChartDataThread) t;
        assertNotNull(th);
        try {
            // as the graph pane's pause button and then its close do
            th.pause();
            for (int i = 0; i < 50 && th.getState() != Thread.State.WAITING; i++)
                Thread.sleep(100);
            assertEquals(Thread.State.WAITING, th.getState());
            th.end();
            th.join(5000);
            assertFalse(th.isAlive(), "the paused poller kept waiting after end()");
        } finally {
            th.go();
            th.end();
        }
    }
}

package com.fenbetix.server.simulator;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.fenbetix.message.AlarmMessage;
import com.fenbetix.message.CompletionMessage;
import com.fenbetix.protocol.TL1Session;
import com.fenbetix.protocol.Tl1Command;

/**
 * The TL1 simulator started as the program starts it, with the shipped Simulator.xml, and the
 * program's TL1 client session: commands get the simulated network element's answers, parsed,
 * and the element's autonomous alarms arrive as alarm messages.
 */
class SimulatorServerTest
{
    @Test
    void tl1SessionGetsAnswersAndAlarmsOfTheSimulatedElement() throws Exception
    {
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path"), "-Dcom.fenbetix.configDir=target/classes/config",
            SimulatorServer.class.getName()).inheritIO().start();
        TL1Session session = null;
        try {
            for (int i = 0; session == null; i++) {
                try {
                    session = new TL1Session("127.0.0.1", 19011);
                } catch (java.io.IOException e) {
                    if (i == 100) throw e;
                    Thread.sleep(100);
                }
            }
            session.setTimeout(5000);
            CompletionMessage[] answer = session.send(new Tl1Command("RTRV-ALM-ALL:NE-SIM1::7;"));
            assertEquals(1, answer.length);
            assertEquals("NE-SIM1", answer[0].getSID());
            assertEquals("7", answer[0].getCTAG());
            assertTrue(answer[0].getRawMsg().contains("COMPLD"), answer[0].getRawMsg());
            assertTrue(java.util.Arrays.toString(answer[0].getPayloadData()).contains("Fan failure"), answer[0].getRawMsg());

            answer = session.send(new Tl1Command("RTRV-EQPT::ALL:8;"));
            assertTrue(answer[0].getRawMsg().contains("DENY"), answer[0].getRawMsg());

            AlarmMessage[] alarms = session.waitForNotificationMsg();
            assertTrue(alarms.length > 0);
            assertEquals("REPT", alarms[0].getVerb());
        } finally {
            if (session != null) session.close();
            server.destroy();
            server.waitFor();
        }
    }
}

package com.fenbetix.server.simulator;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * The simulator server started as the program starts it, with the shipped Simulator.xml: a TL1
 * client gets the simulated network element's answers and its autonomous alarms.
 */
class SimulatorServerTest
{
    @Test
    void answersTl1CommandsAndReportsAlarms() throws Exception
    {
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path"), "-Dcom.fenbetix.configDir=target/classes/config",
            SimulatorServer.class.getName()).inheritIO().start();
        try (Socket socket = connect(19011)) {
            socket.setSoTimeout(10000);
            OutputStream out = socket.getOutputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
            out.write("RTRV-HDR:::C1;\r\n".getBytes(StandardCharsets.US_ASCII));
            out.write("RTRV-XYZ:::C3;\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            StringBuilder seen = new StringBuilder();
            while (!(seen.indexOf("M  C1 COMPLD") >= 0 && seen.indexOf("M  C3 DENY") >= 0 && seen.indexOf("REPT ALM") >= 0))
                seen.append(in.readLine()).append('\n');
            assertTrue(seen.indexOf("NE-SIM1") >= 0, seen.toString());
        } finally {
            server.destroy();
            server.waitFor();
        }
    }

    private static Socket connect(int port) throws Exception
    {
        for (int i = 0; ; i++) {
            try {
                return new Socket("127.0.0.1", port);
            } catch (java.net.ConnectException e) {
                if (i == 100) throw e;
                Thread.sleep(100);
            }
        }
    }
}

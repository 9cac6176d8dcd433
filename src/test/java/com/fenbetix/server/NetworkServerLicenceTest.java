package com.fenbetix.server;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ConnectException;
import java.net.Socket;

import org.junit.jupiter.api.Test;

/**
 * The Enterprise server started as the program starts it: without a licence it keeps waiting for one
 * and opens neither its client port (11899) nor anything behind it.
 */
class NetworkServerLicenceTest
{
    @Test
    void waitsForALicenceWithoutOpeningItsPort() throws Exception
    {
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
            "-Dapp.home=" + System.getProperty("app.home", "."), "-cp", System.getProperty("java.class.path"),
            NetworkServer.class.getName()).inheritIO().start();
        try {
            Thread.sleep(5000);
            assertTrue(server.isAlive(), "the server should keep waiting for a licence");
            assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", 11899).close());
        } finally {
            server.destroy();
            server.waitFor();
        }
    }
}

package com.fenbetix.protocol;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.util.List;

import org.apache.sshd.common.channel.ChannelFactory;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.command.AbstractCommandSupport;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A TL1 session over SSH logs in only to a host whose key is in the user's known_hosts file:
 * an unknown host key is refused before the password is sent, and a login whose shell channel is
 * refused leaves no session open.
 */
class TL1SessionSshTest
{
    static final Path HOME = Paths.get("target", "ssh-test-home").toAbsolutePath();
    static SshServer server;
    static KeyPair hostKey;

    @BeforeAll
    static void startServer() throws Exception
    {
        server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        server.setPort(0);
        SimpleGeneratorHostKeyProvider keys = new SimpleGeneratorHostKeyProvider(HOME.resolveSibling("ssh-test-hostkey.ser"));
        keys.setAlgorithm("EC");
        keys.setKeySize(256);
        server.setKeyPairProvider(keys);
        server.setPasswordAuthenticator((user, password, session) -> "tl1".equals(user) && "secret".equals(password));
        server.setShellFactory(channel -> new AbstractCommandSupport("echo", null) {
            public void run() {
                try {
                    byte[] buf = new byte[256];
                    for (int n; (n = getInputStream().read(buf)) > 0;) {
                        getOutputStream().write(buf, 0, n);
                        getOutputStream().flush();
                    }
                } catch (IOException ignored) {
                } finally {
                    onExit(0);
                }
            }
        });
        server.start();
        hostKey = keys.loadKeys(null).iterator().next();
    }

    @AfterAll
    static void stopServer() throws IOException
    {
        server.stop(true);
    }

    /** Opens a TL1 session the way the program does, with user.home under target/. */
    static TL1Session open() throws IOException
    {
        String home = System.getProperty("user.home");
        System.setProperty("user.home", HOME.toString());
        try {
            return new TL1Session("127.0.0.1", server.getPort(), "tl1", "secret", 5000);
        } finally {
            System.setProperty("user.home", home);
        }
    }

    /** Writes the server's key to the known_hosts file under target/, as ssh-keyscan would. */
    static void knowHost() throws IOException
    {
        Files.createDirectories(HOME.resolve(".ssh"));
        Files.writeString(HOME.resolve(".ssh/known_hosts"),
            "[127.0.0.1]:" + server.getPort() + " " + PublicKeyEntry.toString(hostKey.getPublic()) + "\n");
    }

    @Test
    void unknownHostKeyIsRefused() throws IOException
    {
        Files.deleteIfExists(HOME.resolve(".ssh/known_hosts"));
        assertTrue(assertThrows(IOException.class, TL1SessionSshTest::open).getMessage().contains("reject HostKey"));
    }

    @Test
    void refusedShellLeavesNoSessionOpen() throws Exception
    {
        knowHost();
        List<? extends ChannelFactory> channels = server.getChannelFactories();
        server.setChannelFactories(List.of()); // the login succeeds, the shell channel is refused
        try {
            assertThrows(IOException.class, TL1SessionSshTest::open);
        } finally {
            server.setChannelFactories(channels);
        }
        for (int i = 0; i < 50 && sessionThreads() > 0; i++)
            Thread.sleep(100);
        assertEquals(0, sessionThreads());
    }

    /** JSch runs each open session on a thread named "Connect thread HOST session". */
    static long sessionThreads()
    {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Connect thread")).count();
    }

    @Test
    void knownHostKeyIsAccepted() throws IOException
    {
        knowHost();
        TL1Session session = open();
        try {
            assertTrue(session.getTransportLayer().isConnected());
        } finally {
            session.close();
        }
    }
}

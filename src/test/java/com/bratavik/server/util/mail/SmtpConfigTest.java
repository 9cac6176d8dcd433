package com.bratavik.server.util.mail;

import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.util.RmiResponse;
import com.bratavik.mainframe.util.JNDIClient;
import com.bratavik.server.util.ServerConfig;
import com.bratavik.server.util.ServerPropertiesFile;

import java.io.File;
import java.net.ServerSocket;

import javax.management.ObjectName;

import org.jboss.jmx.adaptor.rmi.RMIAdaptor;
import org.junit.jupiter.api.Test;

/**
 * The host deploys the SMTP services; settings saved through the client's adaptor, as the SMTP
 * dialog saves them, are read back (password stored encrypted) and a test mail to a loopback
 * port nobody listens on is reported as failed.
 */
class SmtpConfigTest {

    @Test
    void settingsAreSavedAndReadBack() throws Exception {
        System.setProperty("connectionurl", "jdbc:derby:memory:smtptest;create=true");
        System.setProperty(ServerPropertiesFile.FILE_PROPERTY, File.createTempFile("server", ".properties").getPath());
        org.jnp.server.Main naming = org.jboss.Main.start();
        try {
            RMIAdaptor adaptor = JNDIClient.getRMIAdaptor();
            ObjectName on = new ObjectName("nMaster:service=SmtpConfig");
            String[] sig = {"java.lang.String", "java.lang.String", "java.lang.String", "java.lang.String", "boolean"};
            assertNull(adaptor.invoke(on, "getConfig", null, null));
            adaptor.invoke(on, "saveConfig", new Object[] {"127.0.0.1:2525", "ops@example.org", "ops", "secret", true}, sig);
            assertArrayEquals(new String[] {"127.0.0.1:2525", "ops@example.org", "ops", "secret", "yes"},
                    (String[]) adaptor.invoke(on, "getConfig", null, null));
            assertNotEquals("secret", ServerConfig.getProperty("smtp.password"));
            assertEquals(Boolean.TRUE, ((RmiResponse) adaptor.invoke(on, "isSmtpServerConfigured", null, null)).getValue());

            int port;
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            RmiResponse sent = (RmiResponse) adaptor.invoke(new ObjectName("nMaster:service=SendTestEmail"), "sendTestEmail",
                    new Object[] {"127.0.0.1:" + port, "to@example.org", "ops@example.org", "", "", false},
                    new String[] {"java.lang.String", "java.lang.String", "java.lang.String", "java.lang.String",
                            "java.lang.String", "boolean"});
            assertEquals(Boolean.FALSE, sent.getValue());
            assertNotNull(sent.getErrorMessage());
        } finally {
            naming.stop();
            System.clearProperty("connectionurl");
        }
    }
}

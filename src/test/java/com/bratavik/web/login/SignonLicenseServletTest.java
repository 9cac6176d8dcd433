package com.bratavik.web.login;

import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.login.User;
import com.bratavik.server.login.UserDBProcessor;
import com.bratavik.server.util.DefaultConnection;
import com.bratavik.server.util.LicenseServerProxy;
import com.bratavik.server.util.ServerPropertiesFile;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import javax.management.MBeanServerFactory;
import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

/**
 * The web client's sign-on and licence page: a known user with the right password digest is signed
 * on, but with no licence the session stays unlicensed ("nolicense"), on a probe too; a wrong password is refused;
 * the administrator's licence (here the free one the page offers) is refused, as every licence is.
 */
class SignonLicenseServletTest {
    private static final ClassLoader LOADER = SignonLicenseServletTest.class.getClassLoader();

    /** A request of the session (its id and attributes) with the parameters, or with the multipart body. */
    private static HttpServletRequest request(String id, Map<String, Object> attributes, Map<String, String> params,
            byte[] body) {
        HttpSession session = (HttpSession) Proxy.newProxyInstance(LOADER, new Class[] {HttpSession.class},
                (p, m, a) -> switch (m.getName()) {
                    case "getId" -> id;
                    case "getAttribute" -> attributes.get(a[0]);
                    case "setAttribute" -> attributes.put((String) a[0], a[1]);
                    default -> null;
                });
        ByteArrayInputStream in = new ByteArrayInputStream(body);
        ServletInputStream stream = new ServletInputStream() {
            public int read() { return in.read(); }
            public boolean isFinished() { return in.available() == 0; }
            public boolean isReady() { return true; }
            public void setReadListener(ReadListener listener) { }
        };
        return (HttpServletRequest) Proxy.newProxyInstance(LOADER, new Class[] {HttpServletRequest.class},
                (p, m, a) -> switch (m.getName()) {
                    case "getSession" -> session;
                    case "getParameter" -> params.get(a[0]);
                    case "getContentType" -> "multipart/form-data; boundary=XyZ";
                    case "getContentLength" -> body.length;
                    case "getInputStream" -> stream;
                    default -> null;
                });
    }

    private static String answer(boolean signOn, HttpServletRequest request) throws Exception {
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(LOADER,
                new Class[] {HttpServletResponse.class}, (p, m, a) -> m.getName().equals("getWriter") ? writer : null);
        if (signOn) {
            new SignonServlet().doGet(request, response);
        } else {
            new LicenseServlet().doPost(request, response);
        }
        return out.toString();
    }

    private static String signOn(String user, String digest, Map<String, Object> attributes) throws Exception {
        return answer(true, request("signon-" + digest, attributes, Map.of("userId", user, "password", digest),
                new byte[0]));
    }

    @Test
    void signsOnAKnownUserButRefusesEveryLicence() throws Exception {
        // the JDK's MBean server stands in for the host's, on a single server; the database in memory
        System.setProperty("singleServer", "yes");
        if (MBeanServerFactory.findMBeanServer(null).isEmpty()) {
            MBeanServerFactory.createMBeanServer();
        }
        Path home = Files.createTempDirectory("serverhome");
        Files.createDirectories(home.resolve("tmp"));
        System.setProperty("jboss.server.home.dir", home.toString());
        System.setProperty("connectionurl", "jdbc:derby:memory:signon;create=true");
        try {
            try (Connection c = DefaultConnection.getConnection(); Statement st = c.createStatement()) {
                for (String sql : Files.readString(Paths.get("src/main/sql/bratavik.sql")).replaceAll("--[^\n]*", "").split(";")) {
                    if (!sql.isBlank()) {
                        st.execute(sql);
                    }
                }
            }
            UserDBProcessor.addUser(new User("admin", "Admin", "secret", 100, true, null));
            String digest = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest("secret".getBytes()));

            Map<String, Object> session = new HashMap<>();
            assertTrue(signOn("admin", digest, session).contains("<message>nolicense</message>"));
            assertEquals("admin", session.get("user"));
            assertNull(session.get("licensed"));

            Map<String, Object> refused = new HashMap<>();
            assertTrue(signOn("admin", digest.replace('a', 'b'), refused).contains("<message>failure</message>"));
            assertNull(refused.get("user"));

            String free = "--XyZ\r\nContent-Disposition: form-data; name=\"licensetype\"\r\n\r\nfree\r\n--XyZ--\r\n";
            String applied = answer(false, request("signon-" + digest, session, Map.of(), free.getBytes()));
            assertTrue(applied.contains(LicenseServlet.LICENSE_FAILED), applied);
            assertNull(session.get("licensed"));
            assertEquals(-3, LicenseServerProxy.hasValidLicense());

            // a probe's licence is its master's, which no link brings: it too signs on unlicensed
            ServerPropertiesFile.getProperties().setProperty(ServerPropertiesFile.MSP_MASTER, "false");
            Map<String, Object> probe = new HashMap<>();
            assertTrue(signOn("admin", digest, probe).contains("<message>nolicense</message><isprobe>true"));
            assertNull(probe.get("licensed"));
        } finally {
            ServerPropertiesFile.getProperties().remove(ServerPropertiesFile.MSP_MASTER);
            System.clearProperty("connectionurl");
            System.clearProperty("jboss.server.home.dir");
        }
    }
}

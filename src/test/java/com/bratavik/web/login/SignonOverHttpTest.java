package com.bratavik.web.login;

import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.login.User;
import com.bratavik.server.login.UserDBProcessor;
import com.bratavik.server.util.DefaultConnection;
import com.bratavik.server.util.SqlUtil;

import java.net.CookieManager;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

/**
 * The host's start serves the sign-on servlet over HTTP at /servlet/<class>, with a session: a
 * stored user with the right password digest is signed on but has no licence; a wrong one fails.
 */
class SignonOverHttpTest {

    @Test
    void signOnServletAnswersThroughTheHostsWebContainer() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        System.setProperty("jboss.web.port", String.valueOf(port));
        System.setProperty("connectionurl", "jdbc:derby:memory:webhosttest;create=true");
        org.jnp.server.Main naming = org.jboss.Main.start();
        try {
            try (Connection c = DefaultConnection.getConnection();
                    PreparedStatement ps = c.prepareStatement("INSERT INTO login_t VALUES (?, ?, ?, ?, ?)")) {
                ps.setString(1, "ada");
                ps.setString(2, "Ada Lovelace");
                ps.setString(3, UserDBProcessor.encrypt("engine"));
                ps.setInt(4, User.USER_OPERATOR);
                ps.setString(5, SqlUtil.getString(true));
                ps.executeUpdate();
            }
            HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
            String base = "http://127.0.0.1:" + port + "/servlet/";
            String good = get(client, base + "com.bratavik.web.login.SignonServlet?userId=ada&password=" + sha1("engine"));
            assertTrue(good.contains("<message>nolicense</message>"), good);
            String wrong = get(client, base + "com.bratavik.web.login.SignonServlet?userId=ada&password=" + sha1("wrong"));
            assertTrue(wrong.contains("<message>failure</message>"), wrong);
            assertEquals(404, client.send(HttpRequest.newBuilder(URI.create(base + "org.jboss.Main")).build(),
                    HttpResponse.BodyHandlers.discarding()).statusCode());
        } finally {
            org.jboss.web.WebContainer.stop();
            naming.stop();
            System.clearProperty("connectionurl");
            System.clearProperty("jboss.web.port");
        }
    }

    private static String get(HttpClient client, String url) throws Exception {
        HttpResponse<String> r = client.send(HttpRequest.newBuilder(URI.create(url)).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(200, r.statusCode(), r.body());
        return r.body();
    }

    private static String sha1(String password) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(password.getBytes()));
    }
}

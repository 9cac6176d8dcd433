package com.bratavik.web.mbrowser;

import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.util.AppUtil;
import com.bratavik.server.util.WebClients;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

/**
 * The web MIB browser's tree: the MIBs of the server's mibs folder as XML, a node's children, and
 * a table column's values walked from the agent (Debian's snmpd on 127.0.0.1:16100).
 */
class LoadMibServletTest {
    private static final ClassLoader LOADER = LoadMibServletTest.class.getClassLoader();

    private static String get(Map<String, String> params) throws Exception {
        HttpSession session = (HttpSession) Proxy.newProxyInstance(LOADER, new Class[] {HttpSession.class},
                (p, m, a) -> m.getName().equals("getId") ? "mibtest" : m.getName().equals("getAttribute") ? "true" : null);
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(LOADER,
                new Class[] {HttpServletRequest.class}, (p, m, a) -> m.getName().equals("getSession") ? session
                        : m.getName().equals("getParameter") ? params.get(a[0]) : null);
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(LOADER,
                new Class[] {HttpServletResponse.class}, (p, m, a) -> m.getName().equals("getWriter") ? writer : null);
        new LoadMibServlet().service(request, response);
        writer.flush();
        return out.toString();
    }

    @Test
    void browsesTheMibTreeAndWalksAColumn() throws Exception {
        Path home = Files.createTempDirectory("mibhome");
        Files.createDirectories(home.resolve("mibs"));
        Files.copy(Paths.get("src/main/resources/resources/RFC1213.MIB"), home.resolve("mibs/RFC1213.MIB"));
        // the servlet reads the mibs folder of the installation, which AppUtil keeps once it is known
        Field appHome = AppUtil.class.getDeclaredField("appHome");
        appHome.setAccessible(true);
        Object installation = appHome.get(null);
        appHome.set(null, home.toString());
        WebClients.getInstance().addClient("mibtest");
        assertEquals(0, new ProcessBuilder("bash", ".ci/snmpd").inheritIO().start().waitFor());
        try {
            String root = get(Map.of("oid", "root", "force", "reparseroot"));
            assertTrue(root.contains("name=\"system\""), root);

            String system = get(Map.of("oid", "1.3.6.1.2.1.1"));
            assertTrue(system.contains("oid=\".1.3.6.1.2.1.1.1\" name=\"sysDescr\" type=\"scalar\""), system);

            String column = get(Map.of("oid", "1.3.6.1.2.1.2.2.1.2", "host", "127.0.0.1", "port", "16100", "version", "2"));
            assertTrue(column.contains("<column name=\"ifDescr.1\" oid=\".1.3.6.1.2.1.2.2.1.2.1\""), column);
        } finally {
            appHome.set(null, installation);
        }
    }
}

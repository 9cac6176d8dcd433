package com.bratavik.web.mbrowser;

import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.server.util.WebClients;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.dom4j.DocumentHelper;
import org.junit.jupiter.api.Test;

/**
 * The web MIB browser's tree: the MIBs of the server's mibs folder as XML, a node's children, and
 * a table column's values walked from the agent (Debian's snmpd on 127.0.0.1:16100) by SNMPv2c and
 * SNMPv3 (SHA, AES); a walk that no agent answers still gives a well-formed answer.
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
        WebClients.getInstance().addClient("mibtest");
        assertEquals(0, new ProcessBuilder("bash", ".ci/snmpd").inheritIO().start().waitFor());
        // the tree of the MIBs the build ships in <app home>/mibs
        String root = get(Map.of("oid", "root", "force", "reparseroot"));
        assertTrue(root.contains("name=\"mgmt\"") && root.contains("name=\"snmpV2\""), root);

        String system = get(Map.of("oid", "1.3.6.1.2.1.1"));
        assertTrue(system.contains("oid=\".1.3.6.1.2.1.1.1\" name=\"sysDescr\" type=\"scalar\""), system);

        String column = get(Map.of("oid", "1.3.6.1.2.1.2.2.1.2", "host", "127.0.0.1", "port", "16100", "version", "2"));
        assertTrue(DocumentHelper.parseText(column).getRootElement().element("node").element("column")
                .attributeValue("oid").equals(".1.3.6.1.2.1.2.2.1.2.1"), column);

        String v3 = get(Map.of("oid", "1.3.6.1.2.1.2.2.1.2", "host", "127.0.0.1", "port", "16100", "version", "3",
                "user", "authPrivUser", "auth", "SHA", "authpass", "authpass123", "priv", "1", "privpass", "privpass123"));
        assertTrue(v3.contains("<column name=\"ifDescr.1\""), v3);

        // no agent answers: the column's node is closed all the same
        String none = get(Map.of("oid", "1.3.6.1.2.1.2.2.1.2", "host", "no.such.host.invalid", "version", "2"));
        assertNull(DocumentHelper.parseText(none).getRootElement().element("node").element("column"), none);
    }
}

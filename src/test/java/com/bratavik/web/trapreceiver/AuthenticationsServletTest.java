package com.bratavik.web.trapreceiver;

import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.msp.Authentication;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

/**
 * The web console's discovery credentials: a credential added through the servlet is stored by the
 * discovery service and listed back.
 */
class AuthenticationsServletTest {

    @Test
    void addedCredentialIsListed() throws Exception {
        System.setProperty("connectionurl", "jdbc:derby:memory:credentials;create=true");
        org.jnp.server.Main naming = org.jboss.Main.start();
        try {
            Authentication credential = new Authentication();
            credential.setUsername("netadmin");
            credential.setPassword("secret");
            credential.setIpList(new ArrayList<>(List.of("10.0.0.7")));
            XStream xstream = new XStream(new DomDriver());
            xstream.alias("authentication", Authentication.class);
            assertEquals("<response><action>add</action><message>successful</message></response>",
                    call(Map.of("behavior", "add", "data", xstream.toXML(credential))));
            String listed = call(Map.of("action", "getdata"));
            assertTrue(listed.contains("<message>successful</message>") && listed.contains("netadmin"), listed);
        } finally {
            naming.stop();
            System.clearProperty("connectionurl");
        }
    }

    private static String call(Map<String, String> params) throws Exception {
        StringWriter out = new StringWriter();
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(AuthenticationsServletTest.class.getClassLoader(),
                new Class[] {HttpServletRequest.class}, (p, m, a) -> m.getName().equals("getParameter") ? params.get(a[0]) : null);
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(AuthenticationsServletTest.class.getClassLoader(),
                new Class[] {HttpServletResponse.class}, (p, m, a) -> m.getName().equals("getWriter") ? new PrintWriter(out, true) : null);
        new AuthenticationsServlet().process(request, response);
        return out.toString();
    }
}

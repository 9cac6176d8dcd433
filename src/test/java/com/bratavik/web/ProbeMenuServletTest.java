package com.bratavik.web;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

/**
 * The probe menu of a single-server run (no probe connected to the master) lists the local probe
 * alone, each time it is asked.
 */
class ProbeMenuServletTest {

    private static String menu() throws Exception {
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(
                ProbeMenuServletTest.class.getClassLoader(), new Class[] {HttpServletResponse.class},
                (p, m, a) -> m.getName().equals("getWriter") ? writer : null);
        new ProbeMenuServlet().process(null, response);
        return out.toString();
    }

    @Test
    void listsTheLocalProbeOnly() throws Exception {
        String expected = "<response><probesmenu><entity id = \"0\" name = \"My Network\"/></probesmenu></response>";
        assertEquals(expected, menu());
        assertEquals(expected, menu());
    }
}

package com.bratavik.web;

import static com.bratavik.ServerFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.server.util.WebClients;

import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

/**
 * The web console's event poll: a signed-on session gets the server time and the probes' status;
 * a session that is not signed on is told to log out.
 */
class EventServletTest {

    @Test
    void signedOnSessionGetsItsEvents() throws Exception {
        withServer("events", () -> {
            WebClients.getInstance().addClient("poller");
            String events = poll("poller");
            assertTrue(events.contains("<lasttime value=") && events.contains("<event name=\"customer_status\">")
                    && !events.contains("failure"), events);
            assertTrue(poll("stranger").contains("<response logout=\"true\"/>"));
        });
    }

    private static String poll(String sessionId) throws Exception {
        HttpSession session = (HttpSession) Proxy.newProxyInstance(EventServletTest.class.getClassLoader(),
                new Class[] {HttpSession.class}, (p, m, a) -> m.getName().equals("getId") ? sessionId : null);
        HttpServletRequest params = request("GET", Map.of("interval", "5000", "customer_status", "true"));
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(EventServletTest.class.getClassLoader(),
                new Class[] {HttpServletRequest.class}, (p, m, a) -> m.getName().equals("getSession") ? session : m.invoke(params, a));
        StringWriter out = new StringWriter();
        new EventServlet().service(request, response(out));
        return out.toString();
    }
}

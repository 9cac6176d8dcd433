package com.bratavik.web.graph;

import static com.bratavik.ServerFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.StringWriter;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The web console's icon and background lists read the topology images of the application home. */
class IconServletTest {

    @Test
    void iconAndBackgroundListsAnswer() throws Exception {
        StringWriter icons = new StringWriter();
        new IconServlet().process(request("GET", Map.of("type", "Router")), response(icons));
        assertEquals("<response type=\"router\"><icon src=\"/images/topology/router/router.gif\"/></response>", icons.toString());
        StringWriter backgrounds = new StringWriter();
        new BackImageServlet().process(request("GET", Map.of()), response(backgrounds));
        assertTrue(backgrounds.toString().contains("<image src=\"/images/topology/background/"), backgrounds.toString());
    }
}

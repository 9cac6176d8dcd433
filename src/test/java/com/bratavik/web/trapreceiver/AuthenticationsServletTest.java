package com.bratavik.web.trapreceiver;

import static com.bratavik.ServerFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.msp.Authentication;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The web console's discovery credentials: a credential added through the servlet is stored by the
 * discovery service and listed back.
 */
class AuthenticationsServletTest {

    @Test
    void addedCredentialIsListed() throws Exception {
        withServer("credentials", () -> {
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
        });
    }

    private static String call(Map<String, String> params) throws Exception {
        StringWriter out = new StringWriter();
        new AuthenticationsServlet().process(request("GET", params), response(out));
        return out.toString();
    }
}

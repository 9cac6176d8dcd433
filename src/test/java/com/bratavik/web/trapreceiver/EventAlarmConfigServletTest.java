package com.bratavik.web.trapreceiver;

import static com.bratavik.ServerFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.trapreceiver.EnterpriseObject;
import com.bratavik.common.trapreceiver.TrapEventObject;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.junit.jupiter.api.Test;

/**
 * The web console's trap rules: an enterprise with an event added through the servlet is stored
 * by the trap receiver and its events are listed back as a well-formed XML document.
 */
class EventAlarmConfigServletTest {

    @Test
    void addedEventIsListedAsXml() throws Exception {
        withServer("eventrules", () -> {
            TrapEventObject event = new TrapEventObject();
            event.setEventOid(".1.3.6.1.6.3.1.1.5.1");
            event.setEventName("coldStart");
            event.setEventMode("0");
            EnterpriseObject enterprise = new EnterpriseObject();
            enterprise.setEnterpriseOid(".1.3.6.1.4.1.9999");
            enterprise.setEnterpriseName("test");
            enterprise.setEvents(new Object[] { event });
            XStream xstream = new XStream(new DomDriver());
            xstream.alias("enterprise", EnterpriseObject.class);
            xstream.alias("event", TrapEventObject.class);
            String added = call(Map.of("action", "setdata", "behavior", "add", "probeID", "-1", "data", xstream.toXML(enterprise)));
            assertFalse(added.contains("fail"), added);
            String events = call(Map.of("action", "getdata", "behavior", "getEvents", "probeID", "-1",
                    "enterpriseOid", ".1.3.6.1.4.1.9999"));
            assertEquals("coldStart", DocumentHelper.parseText(events).getRootElement().element("event").elementText("__eventName"), events);
        });
    }

    @Test
    void deletedEventIsTheOneChosen() throws Exception {
        withServer("eventdelete", () -> {
            XStream xstream = new XStream(new DomDriver());
            xstream.alias("enterprise", EnterpriseObject.class);
            xstream.alias("event", TrapEventObject.class);
            TrapEventObject[] events = new TrapEventObject[3];
            String[] names = { "coldStart", "warmStart", "linkDown" };
            for (int i = 0; i < events.length; i++) {
                events[i] = new TrapEventObject();
                events[i].setEventOid(".1.3.6.1.6.3.1.1.5." + (i + 1));
                events[i].setEventName(names[i]);
                events[i].setEventMode("0");
            }
            EnterpriseObject enterprise = new EnterpriseObject();
            enterprise.setEnterpriseOid(".1.3.6.1.4.1.9998");
            enterprise.setEnterpriseName("three");
            enterprise.setEvents(events);
            String added = call(Map.of("action", "setdata", "behavior", "add", "probeID", "-1", "data", xstream.toXML(enterprise)));
            assertFalse(added.contains("fail"), added);
            // the console sends the chosen event and its enterprise, each as its own document
            String deleted = call(Map.of("action", "setdata", "behavior", "delete", "level", "2", "probeID", "-1",
                    "eventData", xstream.toXML(events[0]), "enterpriseData", xstream.toXML(enterprise)));
            assertEquals("<response><delete>successful</delete></response>", deleted);
            String listed = call(Map.of("action", "getdata", "behavior", "getEvents", "probeID", "-1",
                    "enterpriseOid", ".1.3.6.1.4.1.9998"));
            List<String> left = new ArrayList<>();
            for (Object e : DocumentHelper.parseText(listed).getRootElement().elements("event")) {
                left.add(((org.dom4j.Element) e).elementText("__eventName"));
            }
            assertEquals(List.of("warmStart", "linkDown"), left, listed);
        });
    }

    private static String call(Map<String, String> params) throws Exception {
        StringWriter out = new StringWriter();
        new EventAlarmConfigServlet().process(request("GET", params), response(out));
        return out.toString();
    }
}

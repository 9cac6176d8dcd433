package com.bratavik.web.trapreceiver;

import static com.bratavik.ServerFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.trapreceiver.ClearTrapObject;
import com.bratavik.common.trapreceiver.ToBeClearedTrapObject;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.jupiter.api.Test;

/**
 * The web console's clearing traps: a trap removed from the list of traps that a clearing trap
 * clears is the one chosen, and the console is told so in a well-formed answer.
 */
class ClearTrapServletTest {

    @Test
    void removedClearedTrapIsTheOneChosen() throws Exception {
        withServer("cleartraps", () -> {
            XStream xstream = new XStream(new DomDriver());
            xstream.alias("clearTrap", ClearTrapObject.class);
            xstream.alias("toBeCleared", ToBeClearedTrapObject.class);
            ClearTrapObject clear = new ClearTrapObject();
            clear.setOid(".1.3.6.1.6.3.1.1.5.4");
            clear.setName("linkUp");
            ToBeClearedTrapObject[] beClears = new ToBeClearedTrapObject[3];
            for (int i = 0; i < beClears.length; i++) {
                beClears[i] = new ToBeClearedTrapObject();
                beClears[i].setOid(".1.3.6.1.6.3.1.1.5." + (i + 1));
                beClears[i].setName("trap" + (i + 1));
                beClears[i].setClearOid(clear.getOid());
            }
            clear.setBeClears(beClears);
            String added = call(Map.of("action", "setdata", "behavior", "add", "probeID", "-1", "data", xstream.toXML(clear)));
            assertEquals("<response><add>successful</add></response>", added);

            // the console sends the chosen trap and its clearing trap, each as its own document
            String deleted = call(Map.of("action", "setdata", "behavior", "delete", "level", "2", "probeID", "-1",
                    "data", xstream.toXML(beClears[0]), "parent", xstream.toXML(clear)));
            assertEquals("<response><delete>successful</delete></response>", deleted);

            String listed = call(Map.of("action", "getdata", "probeID", "-1"));
            List<String> left = new ArrayList<>();
            for (Object o : DocumentHelper.parseText(listed).getRootElement().selectNodes("//toBeCleared/__oid")) {
                left.add(((Element) o).getText());
            }
            assertEquals(List.of(".1.3.6.1.6.3.1.1.5.2", ".1.3.6.1.6.3.1.1.5.3"), left, listed);
        });
    }

    private static String call(Map<String, String> params) throws Exception {
        StringWriter out = new StringWriter();
        new ClearTrapServlet().process(request("GET", params), response(out));
        return out.toString();
    }
}

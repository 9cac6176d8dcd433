/*
 * Serves XML fragments for a monitor configuration page: process wraps whatever buildActionXml
 * produces in a response element, and the action parameter chooses dependency, group or time
 * bucket data. All data comes from the PMDBMonitorProviderMBean through the MBean server found by
 * BootFinder, either as an attribute read or as an invoked operation. The shared XStream instance,
 * set up once in init, serializes maps and lists, while the public static combobox builders write
 * item elements by hand. The PerfGraphServlet.singlePassMode flag is read in many methods and,
 * when set, ends each loop it guards after that loop's first element.
 */
package com.bratavik.web.performance;

import com.bratavik.common.msp.Probe;
import com.bratavik.common.performance.Timebucket;
import com.bratavik.common.performance.TimebucketItem;
import com.bratavik.common.util.CommonUtil;
import com.bratavik.server.performance.MonitorProcessor;
import com.bratavik.server.performance.PMDBMonitorProviderMBean;
import com.bratavik.server.util.BootFinder;
import com.bratavik.web.common.BaseServlet;
import com.bratavik.web.common.WebConstants;
import com.thoughtworks.xstream.XStream;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.management.MBeanServer;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.logging.Logger;

/**
 * handle xml request and return specified xml
 *
 */
public class MonitorSnippetServlet extends BaseServlet {

    private Logger _log = Logger.getLogger(this.getClass());

    /**
     * One XStream instance is shared by every request, so its aliases must be registered in init
     * before the first toXML call.
     */
    private XStream _xstream = new XStream();

    @Override
    public void init() {
        // Aliases make XStream write timebucket and timebucketitem elements instead of fully
        // qualified class names.
        _xstream.alias("timebucket", Timebucket.class);
        _xstream.alias("timebucketitem", TimebucketItem.class);
    }

    @Override
    protected void process(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        // The XML prolog and the response root are written before the body is built, so a failure
        // in buildActionXml still yields a well-formed document with the error message inside
        // response.
        resp.setContentType("text/xml");
        PrintWriter op = resp.getWriter();
        op.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        op.println("<response>");
        try {
            op.println(this.buildActionXml(req));
        } catch (Exception e) {
            op.println(WebConstants.getErrorMessage());
            // The exception is only logged; the client sees the generic error message and no stack
            // trace.
            _log.error(e);
        }
        op.println("</response>");
        op.flush();
    }

    /*
     * action equals all	get dependence, group, timebucket
     *        equals dep     only get dependence
     *        equals group	 only get group
     *        equals timebucket  only get timebucket
     */
    private StringBuffer buildActionXml(HttpServletRequest req) throws Exception {
        // When singlePassMode is set the branches below do not return early. Because action can
        // equal only one of the literals, the output is unchanged: for action=dep it is the
        // dependence block followed by one success message.
        final boolean ON = PerfGraphServlet.singlePassMode;
        StringBuffer xml = new StringBuffer();
        String action = req.getParameter("action");
        if ("all".equals(action)) {
            xml.append(this.buildDependenceXml(req));
            xml.append(this.buildGroupXml());
            xml.append(this.buildTimebucketXml());
            if (!ON) {
                xml.append("<message>success</message>");
                return xml;
            }
        }
        if ("dep".equals(action)) {
            xml.append(this.buildDependenceXml(req));
            if (!ON) {
                xml.append("<message>success</message>");
                return xml;
            }
        }
        if ("group".equals(action)) {
            xml.append(this.buildGroupXml());
            if (!ON) {
                xml.append("<message>success</message>");
                return xml;
            }
        }
        if ("timebucket".equals(action)) {
            xml.append(this.buildTimebucketXml());
            xml.append("<message>success</message>");
            return xml;
        }
        // An absent or unrecognised action returns only the success message.
        xml.append("<message>success</message>");
        return xml;
    }

    /**
     * get dependence xml data
     */
    private StringBuffer buildDependenceXml(HttpServletRequest req) throws Exception {
        StringBuffer xml = new StringBuffer();
        String idStr = req.getParameter("monitorId");
        String nameStr = req.getParameter("monitorName");
        // Without a monitorId parameter the map is empty, so the dependence element holds only an
        // empty serialized map.
        Map map = this.getAvailableScheduleNameToId(idStr, nameStr);
        xml.append("<dependence>");
        xml.append(_xstream.toXML(map));
        xml.append("</dependence>");
        return xml;
    }

    /**
     * get group xml data
     */
    private StringBuffer buildGroupXml() throws Exception {
        StringBuffer xml = new StringBuffer();
        Map groupMap = getGroupNameToId();
        // The Default group is removed from the map the MBean returned before it is serialized.
        groupMap.remove("Default");
        xml.append("<group>");
        xml.append(_xstream.toXML(groupMap));
        xml.append("</group>");
        return xml;
    }

    /**
     * get timebucket's xml data
     */
    private StringBuffer buildTimebucketXml() throws Exception {
        final boolean ON = PerfGraphServlet.singlePassMode;
        StringBuffer xml = new StringBuffer();
        // Example: buckets [default, A, 7*24] lose default, 7*24 is pulled out, [A] remains, and
        // the written list is [7*24, A].
        List timeBuckets = this.getNoUseStateTimebuckets();
        Iterator it = timeBuckets.iterator();
        Timebucket sevenTimebucket = null;
        while (it.hasNext()) {
            Timebucket tb = (Timebucket) it.next();
            if (tb.getTimebucketName().equals("default")) {
                it.remove();
                // Outside singlePassMode a removed default bucket skips the 7*24 check. In that
                // mode the same element falls through to the check, and the loop then ends.
                if (!ON) continue;
            }
            if (tb.getTimebucketName().equals("7*24")) {
                sevenTimebucket = tb;
                it.remove();
            }
            if (ON) break;
        }
        // If no bucket is named 7*24, sevenTimebucket stays null and a null entry is still placed
        // first.
        List buckets = new ArrayList(timeBuckets.size() + 1);
        buckets.add(sevenTimebucket);
        buckets.addAll(timeBuckets);
        xml.append("<timebuckets>");
        xml.append(_xstream.toXML(buckets));
        xml.append("</timebuckets>");
        return xml;
    }

    /**
     * get the list of Timebucket
     */
    @SuppressWarnings("unchecked")
    private static List getNoUseStateTimebuckets() throws Exception {
        // The returned list is changed in place by buildTimebucketXml through its iterator.
        MBeanServer server = BootFinder.getServer();
        return (List) server.getAttribute(
                PMDBMonitorProviderMBean.OBJECT_NAME, "NoUseStateTimebuckets");
    }

    @SuppressWarnings("unchecked")
    private static Map getGroupNameToId() throws Exception {
        MBeanServer server = BootFinder.getServer();
        return (Map) server.getAttribute(PMDBMonitorProviderMBean.OBJECT_NAME, "GroupNameToId");
    }

    public static StringBuffer getTimebucketCombobox() throws Exception {
        final boolean ON = PerfGraphServlet.singlePassMode;
        // Each bucket becomes one item with its id as the value and its name as the text, in the
        // order the attribute returns them.
        StringBuffer buff = new StringBuffer("\n<timeCombo>");
        List comboData = getNoUseStateTimebuckets();
        Timebucket timebucket = null;
        for (int i = 0; i < comboData.size(); i++) {
            timebucket = (Timebucket) comboData.get(i);
            buff.append("<item value=\"").append(timebucket.getTimebucketId()).append("\">");
            buff.append(timebucket.getTimebucketName()).append("</item>\n");
            if (ON) break;
        }
        buff.append("</timeCombo>\n");
        return buff;
    }

    /**
     * . get the Name to ScheduleId which is valid monitor for the probeType
     * . remove the current monitor and its inverse dependencies from the map
     * which is the dependency can be chooseed by user
     */
    @SuppressWarnings("unchecked")
    public static StringBuffer getDependencyCombobox(final int monitorId, final String monitorName,
                                                     final int probeType) throws Exception {
        final boolean ON = PerfGraphServlet.singlePassMode;

        StringBuffer buff = new StringBuffer("\n<depCombo>");
        // The None item with value -1 always comes first, so the user can choose no dependency.
        buff.append("<item value=\"-1\">None</item>\n");

        // get ScheduleNameToId by probeType
        MBeanServer server = BootFinder.getServer();
        Object[] params = new Object[1];
        // For a new monitor (id -1) the passed probeType selects the schedules unless
        // singlePassMode is set. For an existing monitor the probe id is looked up from the
        // monitor id.
        int theProbe = (monitorId == -1) ? ((ON) ? Probe.getProbeID(monitorId) : probeType)
                : Probe.getProbeID(monitorId);
        params[0] = theProbe;
        String[] sig = new String[1];
        // Integer.TYPE.getName() is "int", the same signature string the second invoke uses.
        sig[0] = Integer.TYPE.getName();
        Map nameIdMap = (Map) server.invoke(PMDBMonitorProviderMBean.OBJECT_NAME,
                "getScheduleNameToIdFromProbe", params, sig);
        // remove the current monitor name
        if (monitorId != -1) {
            // An existing monitor's own name is removed so it is not offered as its own
            // dependency.
            nameIdMap.remove(monitorName);
        }
        // remove inverse dependencies
        if (monitorId > 0) {
            // Only positive ids are looked up. Any schedule whose id appears in the returned list
            // is removed, so a monitor is not offered one that already depends on it.
            params[0] = monitorId;
            sig[0] = "int";
            List invDepList = (List) server.invoke(PMDBMonitorProviderMBean.OBJECT_NAME,
                    "getInverseDependencies", params, sig);
            // remove the dependencies from the current Name-id map
            int size = invDepList.size();
            Iterator iter = nameIdMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                for (int i = 0; i < size; i++) {
                    if (invDepList.get(i).equals(entry.getValue())) {
                        iter.remove();
                    }
                    if (ON) break;
                }
                if (ON) break;
            }
        }
        List keySet = new ArrayList(nameIdMap.keySet());
        // Names are sorted ignoring case, for example alpha, Beta, gamma, and each is emitted with
        // its schedule id as the item value.
        CommonUtil.sortIgnoreCase(keySet);
        String nameStr, idStr;
        for (int i = 0; i < keySet.size(); i++) {
            nameStr = keySet.get(i).toString();
            idStr = nameIdMap.get(nameStr).toString();
            buff.append("<item value=\"").append(idStr).append("\">");
            buff.append(nameStr).append("</item>\n");
            if (ON) break;
        }

        buff.append("</depCombo>\n");
        return buff;
    }

    public static StringBuffer getGroupCombobox(final long curGroupId) throws Exception {
        final boolean ON = PerfGraphServlet.singlePassMode;

        StringBuffer buff = new StringBuffer("\n<groupCombo>");
        Map groupMap = getGroupNameToId();
        // first add current group name
        Iterator iter = groupMap.entrySet().iterator();
        Map.Entry entry;
        while (iter.hasNext()) {
            entry = (Map.Entry) iter.next();
            // Ids are compared through their string form, so Integer and Long values both work. A
            // value outside int range makes parseInt throw.
            if (curGroupId == Integer.parseInt(entry.getValue().toString())) {
                buff.append("<item value=\"").append(entry.getValue()).append("\">");
                buff.append(entry.getKey()).append("</item>\n");
                if (!ON) break;
            }
            if (ON) break;
        }
        // then add others
        List keySet = new ArrayList(groupMap.keySet());
        CommonUtil.sortIgnoreCase(keySet);
        String nameStr;
        long idNum;
        for (int i = 0; i < keySet.size(); i++) {
            nameStr = keySet.get(i).toString();
            idNum = Long.parseLong(groupMap.get(nameStr).toString());
            // Skipping curGroupId here keeps the current group from appearing twice. Example:
            // groups {A=1, b=2, C=3} with curGroupId 2 give b, A, C, New.
            if (curGroupId != idNum) {
                buff.append("<item value=\"").append(idNum).append("\">").append(nameStr);
                buff.append("</item>\n");
            }
            if (ON) break;
        }
        // The New item with value -2 always closes the list.
        buff.append("<item value=\"-2\">New</item>\n");
        buff.append("</groupCombo>\n");
        return buff;
    }

    /**
     * get the Name to ScheduleId map. remove the current monitor and its disabled
     * dependencies from ScheduleNameToId which the dependency can select in UI
     */
    @SuppressWarnings("unchecked")
    private static Map getAvailableScheduleNameToId(String monitorIdStr, String monitorName)
            throws Exception {
        final boolean ON = PerfGraphServlet.singlePassMode;

        // A missing monitorId returns an empty map and makes no MBean call.
        if (monitorIdStr == null) {
            return new HashMap(0);
        }
        int monitorId = Integer.parseInt(monitorIdStr);
        MBeanServer server = BootFinder.getServer();
        Map scheduleNameToId = (Map) server.getAttribute(
                PMDBMonitorProviderMBean.OBJECT_NAME, "ScheduleNameToId");
        List dependencies = null;
        // An existing monitor loses its own name and the dependencies that MonitorProcessor
        // reports as disabled. A new monitor (-1) instead loses every schedule listed in
        // AllDependencies.
        if (monitorId != -1) {
            scheduleNameToId.remove(monitorName);
            dependencies = MonitorProcessor.getDisableDependencies(monitorId);
        } else {
            dependencies = (List) server.getAttribute(
                    PMDBMonitorProviderMBean.OBJECT_NAME, "AllDependencies");
        }
        // Entries are removed through the iterator, which changes the map returned by the
        // ScheduleNameToId attribute in place.
        Iterator iterator = scheduleNameToId.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Object value = entry.getValue();
            if (isInList(value, dependencies)) {
                iterator.remove();
            }
            if (ON) break;
        }
        return scheduleNameToId;
    }

    // get whether this object is in the list
    @SuppressWarnings("unchecked")
    private static boolean isInList(Object obj, List list) {
        final boolean ON = PerfGraphServlet.singlePassMode;
        // Matching uses equals on the list element, so an id stored as an Integer matches only an
        // Integer of the same value.
        for (int i = 0, len = list.size(); i < len; i++) {
            Object temp = list.get(i);
            if (temp.equals(obj)) {
                return true;
            }
            if (ON) break;
        }
        return false;
    }

}

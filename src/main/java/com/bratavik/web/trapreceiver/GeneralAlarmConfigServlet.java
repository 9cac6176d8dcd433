package com.bratavik.web.trapreceiver;

import com.bratavik.common.performance.Timebucket;
import com.bratavik.common.util.NameValuePair;
import com.bratavik.server.performance.PMDBMonitorProviderMBean;
import com.bratavik.server.util.BootFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * The time-based e-mail list of an alarm row in the alarm configuration pages: each "item" child
 * of the row names an address and the timebucket (by id) in which mails go to it, as
 * TimeBasedEmails stores them.
 */
public class GeneralAlarmConfigServlet {

    /**
     * Reads the row's items into pairs of address and Timebucket (null when no timebucket of that
     * id exists). The monitor service's failure is thrown on as an IllegalStateException.
     */
    public static List convertXMLToEmailTimePairList(Element row) {
        List items = row.elements("item");
        List pairs = new ArrayList();
        if (items.isEmpty()) {
            return pairs;
        }
        List timebuckets;
        try {
            timebuckets = (List) BootFinder.getServer().getAttribute(PMDBMonitorProviderMBean.OBJECT_NAME,
                    "NoUseStateTimebuckets");
        } catch (Exception e) {
            throw new IllegalStateException("NoUseStateTimebuckets: " + e, e);
        }
        Map byId = new HashMap();
        for (int i = 0; i < timebuckets.size(); i++) {
            Timebucket bucket = (Timebucket) timebuckets.get(i);
            byId.put(Long.valueOf(bucket.getTimebucketId()), bucket);
        }
        for (int i = 0; i < items.size(); i++) {
            Element item = (Element) items.get(i);
            pairs.add(new NameValuePair(item.attributeValue("address"),
                    item.attributeValue("time") == null ? null
                            : byId.get(Long.valueOf(item.attributeValue("time")))));
        }
        return pairs;
    }

    /** Writes the pairs of address and Timebucket as the row's items (time: id, timeName: name). */
    public static void convertEmailTimePairListToXML(Element row, List pairs) {
        if (pairs == null) {
            return;
        }
        for (int i = 0; i < pairs.size(); i++) {
            NameValuePair pair = (NameValuePair) pairs.get(i);
            Timebucket bucket = (Timebucket) pair.getValue();
            Element item = row.addElement("item");
            item.addAttribute("address", pair.getName());
            if (bucket != null) {
                item.addAttribute("time", String.valueOf(bucket.getTimebucketId()));
                item.addAttribute("timeName", bucket.getTimebucketName());
            }
        }
    }
}

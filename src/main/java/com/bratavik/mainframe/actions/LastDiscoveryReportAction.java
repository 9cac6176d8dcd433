package com.bratavik.mainframe.actions;

import com.bratavik.common.discovery.StatisticData;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.discovery.TopoDiscoveryMBeanInvoker;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;
import org.openide.util.NbBundle;

/**
 * Discovery menu: shows the statistics of the last finished discovery (when it ran, the nodes
 * found and filtered out by type, the pings and SNMP answers), as the web tier's discovery report
 * lists them.
 */
public class LastDiscoveryReportAction extends BundleAction {

    private static final Logger logger = Logger.getLogger(LastDiscoveryReportAction.class.getName());

    @Override
    public void performAction() {
        StatisticData data;
        try {
            data = TopoDiscoveryMBeanInvoker.getLastStatisticData();
        } catch (Exception e) {
            logger.error("getLastStatisticData", e);
            JOptionPane.showMessageDialog(Startup.getFrame(), "Exception occurs. ");
            return;
        }
        if (data == null) {
            JOptionPane.showMessageDialog(Startup.getFrame(), getMessage("msg_noDiscoveryReport"));
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(getMessage("report_time")).append(": ").append(new Date(data.getTime())).append('\n');
        appendCounts(sb, getMessage("report_discovered"), data.getDiscoveredNode());
        appendCounts(sb, getMessage("report_filtered"), data.getFilteredNodes());
        sb.append(getMessage("report_ping")).append(": ").append(data.getPingCount()).append('\n');
        sb.append(getMessage("report_ping_success")).append(": ").append(data.getPingSuccessCount()).append('\n');
        sb.append(getMessage("report_snmp")).append(": ").append(data.getSnmpQuerySuccessCount()).append('\n');
        JTextArea area = new JTextArea(sb.toString(), 15, 40);
        area.setEditable(false);
        JOptionPane.showMessageDialog(Startup.getFrame(), new JScrollPane(area), getName(),
                JOptionPane.INFORMATION_MESSAGE);
    }

    /** One line per node type (the first element of the key) with its count. */
    private static void appendCounts(StringBuilder sb, String title, Map counts) {
        sb.append(title).append(":\n");
        if (counts == null || counts.isEmpty()) {
            sb.append("    0\n");
            return;
        }
        for (Iterator it = counts.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            sb.append("    ").append(((String[]) entry.getKey())[0]).append(": ")
                    .append(((StatisticData.Counter) entry.getValue()).getCount()).append('\n');
        }
    }

    @Override
    protected String getNameKey() {
        return "action_lastDiscoveryReport";
    }

    private static String getMessage(String key) {
        return NbBundle.getMessage(LastDiscoveryReportAction.class, key);
    }
}

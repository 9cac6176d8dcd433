/*
 * Takes SNMP traps and notifications from a TrapReceiver and turns each one into a table row, plus
 * optional recording, forwarding, email and on-screen or audible alerts. handleMsg is the entry
 * point. It adds the PDU to the trap table, then processTrap records, forwards and mails it
 * according to the settings. Then runTrapActions shows a notification or plays an alarm.
 * buildDetailHtml renders one PDU as an HTML table, which is the default email body. startReceiver
 * must run before addEvent, forwardTrap or stopReceiver, since all three use the receiver it
 * creates.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.trap.TrapRecorder;
import com.fenbetix.app.mibbrowser.Settings;
import com.fenbetix.message.Message2;
import com.fenbetix.session.MessageHandler;
import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.protocol.snmp.NotificationPdu;
import com.fenbetix.protocol.snmp.SnmpDataType;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpPdu2;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.protocol.snmp.TrapPdu;
import com.fenbetix.util.Logger;
import com.fenbetix.util.MibTreeNode;
import com.fenbetix.util.OIDSearch;
import com.fenbetix.util.OidEntry;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.StringUtil2;
import com.fenbetix.util.TextTemplate;
import com.fenbetix.util.TokenUtil;

import java.awt.Component;
import java.util.Properties;
import java.util.Timer;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class TrapReceiverHandler implements MessageHandler {
    TrapTableModel trapTable;
    JButton startButton;
    JButton stopButton;
    BrowserConfig config;
    Component parent;
    /**
     * Set by startReceiver and null until then; addEvent, stopReceiver and forwardTrap all rely on
     * it.
     */
    TrapReceiver receiver;
    /**
     * sendEmail reads these same keys as literal strings, so a change here must be matched there.
     */
    public static final String TEMPLATE_ENABLED_KEY = "trapReceiver.templateEnabled";
    public static final String SUBJECT_TEMPLATE_ENABLED_KEY = "trapReceiver.subjectTemplateEnabled";
    public static final String TEMPLATE_KEY = "trapReceiver.template";
    public static final String SUBJECT_TEMPLATE_KEY = "trapReceiver.subjectTemplate";

    /**
     * this.config is the object MainFrame.getConfig() returned at construction, whereas
     * processTrap reads email properties from MainFrame.getConfig() on each call.
     */
    public TrapReceiverHandler(Component parent, TrapTableModel trapTable, JButton startButton, JButton stopButton) {
        this.parent = parent;
        this.trapTable = trapTable;
        this.startButton = startButton;
        this.stopButton = stopButton;
        this.config = MainFrame.getConfig();
    }

    public void startReceiver() {
        // Each call replaces any previous receiver. The new one is started only when init
        // succeeds, but the field keeps it either way.
        this.receiver = new TrapReceiver(this.config, this, this.parent);
        if (this.receiver.init()) {
            this.receiver.start();
        }

    }

    /**
     * Casts the receiver to TrapSink, so the receiver from startReceiver has to be a TrapSink or
     * this throws ClassCastException.
     */
    public void addEvent(Message2 message) {
        ((TrapSink) this.receiver).addMessage(message);
    }

    public void stopReceiver() {
        this.receiver.shutdown();
    }

    public void forwardTrap(String host, String community, String oid, int port, String version, byte[] data) {
        this.receiver.sendTrap(host, community, oid, port, version, data);
    }

    /**
     * Shows the dialog at once, then hands it and the timer to ShowDialogTask. That task runs
     * first after 100 ms and then every 10 ms on the java.util.Timer background thread.
     */
    private static void showNotification(String message) {
        MessageDialog dialog = new MessageDialog(message);
        dialog.setVisible(true);
        Timer timer = new Timer();
        timer.schedule(new ShowDialogTask(timer, dialog), 100L, 10L);
    }

    /**
     * Casts the event to SnmpPdu2 at each use, so callers must pass a TrapPdu or NotificationPdu,
     * which handleMsg checks. Recording, forwarding and email run in that order, and a step whose
     * setting is off is skipped without affecting the next.
     */
    public static void processTrap(SubagentEventInfo trap, BrowserConfig config, Component parentComponent) {
        // The setting is trimmed and compared ignoring case, so " TRUE " enables recording.
        if ("true".equalsIgnoreCase(config.getRecordTraps().trim())) {
            TrapRecorder.record((SnmpPdu2) trap);
        }

        MibPanelSource panelSource = new MibPanelSource((SnmpPdu2) trap);
        panelSource.setSource(TrapTableModel.getSource((SnmpPdu2) trap));
        // The summary is the default mail subject; sendEmail may replace it with a rendered
        // subject template.
        String mailSubject = TrapTableModel.getSummary(panelSource.getPdu());
        String receiverAddress = config.getReceiverAddress();
        int receiverPort = config.getReceiverPort();
        String nmsAddress = config.getNmsAddress();
        // Forwarding needs a non-blank address; an address of only spaces counts as unset.
        if (receiverAddress != null && receiverAddress.trim().length() > 0) {
            TrapReceiver.forward(trap, receiverAddress, receiverPort, nmsAddress);
        }

        Properties emailProperties = MainFrame.getConfig().getEmailProperties();
        // Unlike recordTraps, enable must be exactly "true". The receivers value must be
        // non-empty, although a value of only spaces still reaches sendEmail.
        if ("true".equals(emailProperties.getProperty("enable"))) {
            String emailAddress = emailProperties.getProperty("receivers");
            if (emailAddress != null && emailAddress.length() > 0) {
                sendEmail(emailAddress, mailSubject, panelSource, parentComponent);
            }
        }

    }

    /**
     * Splits the receiver list with TokenUtil, picks the body and subject, then sends. With
     * templates off, the body is buildDetailHtml's HTML and the subject stays the summary. With
     * templateEnabled on, the body is trapReceiver.template rendered against the panel source and
     * sent as text/plain. The subject is rendered from trapReceiver.subjectTemplate only when
     * subjectTemplateEnabled is also on and that template exists. Any exception is logged and not
     * rethrown.
     */
    private static void sendEmail(String emailAddress, String mailSubject, MibPanelSource panelSource, Component parentComponent) {
        String[] emailAddressList = TokenUtil.split(emailAddress);

        try {
            Object emptyValue = null;
            // Template settings come from Settings, not from the email properties that processTrap
            // checked.
            Properties emailProperties = Settings.getProperties();
            String mailContentType = "text/html";
            String mailContent;
            if (com.fenbetix.util.StringUtil.getBool(emailProperties.getProperty("trapReceiver.templateEnabled", "false"))) {
                System.out.println("subEnabled:" + emailProperties.getProperty("trapReceiver.subjectTemplateEnabled", "false"));
                String mailSubjectTemplate;
                if (com.fenbetix.util.StringUtil.getBool(emailProperties.getProperty("trapReceiver.subjectTemplateEnabled", "false"))) {
                    mailSubjectTemplate = emailProperties.getProperty("trapReceiver.subjectTemplate");
                    System.out.println("subTemplate:" + mailSubjectTemplate);
                    if (mailSubjectTemplate != null) {
                        System.out.println("SubjectTemplate:" + mailSubjectTemplate);
                        TextTemplate subjectTemplate = new TextTemplate(mailSubjectTemplate);
                        mailSubject = subjectTemplate.render(panelSource);
                        System.out.println("Subject:" + mailSubject);
                    }
                }

                // The variable is reused here for the body template, not the subject.
                mailSubjectTemplate = emailProperties.getProperty("trapReceiver.template");
                TextTemplate contentTemplate = new TextTemplate(mailSubjectTemplate);
                mailContent = contentTemplate.render(panelSource);
                mailContentType = "text/plain";
            } else {
                mailContent = buildDetailHtml(panelSource);
            }

            MailResult result = MailSender.send(mailSubject, mailContent, emailAddressList, null, mailContentType);
            // 0 is JOptionPane.ERROR_MESSAGE. A failed send is shown only when a parent component
            // was given; otherwise it is not reported here.
            if (result.getSuccess().equals(Boolean.FALSE) && parentComponent != null) {
                JOptionPane.showMessageDialog(parentComponent, result.getMessage(), "Error Information", 0);
            }
        } catch (Exception exception) {
            Logger.logError(exception, "Email couldn't be sent out.");
        }

    }

    /**
     * Both checks compare exactly against "true", and they are independent, so one trap can
     * trigger both a notification and an alarm.
     */
    public static void runTrapActions(BrowserConfig config, MibPanelSource panelSource) {
        if ("true".equals(config.getNotifyOnTrap())) {
            String message = TrapTableModel.getSummary(panelSource.getPdu());
            showNotification(message);
        }

        if ("true".equals(config.getAlarmOnTrap())) {
            playAlarm();
        }

    }

    /**
     * Other PDU types are ignored. The trap goes into the table before any recording, forwarding
     * or mail is tried. runTrapActions gets a fresh MibPanelSource, without the source that
     * processTrap set.
     */
    @Override
    public void handleMsg(Object source, SubagentEventInfo message) {
        if (message instanceof TrapPdu || message instanceof NotificationPdu) {
            this.trapTable.addTrap((SnmpPdu2) message);
            processTrap(message, this.config, this.parent);
            runTrapActions(this.config, new MibPanelSource((SnmpPdu2) message));
        }

    }

    /**
     * Starts a new AlarmThread for each call and returns at once.
     */
    private static void playAlarm() {
        (new AlarmThread()).start();
    }

    /**
     * Generic types 0 to 5 map to the standard SNMPv1 trap names. Any other value, including 6,
     * falls through to a MIB lookup, and an empty string is returned when that lookup finds
     * nothing.
     */
    private static String getTrapName(TrapPdu trapPdu) {
        int genericType = trapPdu.getGenericType();
        int specificType = trapPdu.getSpecificType();
        if (genericType < 6) {
            if (genericType == 0) {
                return "coldStart";
            }

            if (1 == genericType) {
                return "warmStart";
            }

            if (2 == genericType) {
                return "linkDown";
            }

            if (3 == genericType) {
                return "linkUp";
            }

            if (4 == genericType) {
                return "authenticationFailure";
            }

            if (5 == genericType) {
                return "egpNeighborLoss";
            }
        }

        // v1 enterprise-specific traps map to <enterprise>.0.<specific>
        OidEntry entry = OIDSearch.search(trapPdu.getEnterprise().toString() + ".0." + ((long) specificType & 4294967295L));
        if (entry == null) {
            return "";
        } else {
            return entry.getName();
        }
    }

    /**
     * A null source gives an empty string instead of a table.
     */
    public static String buildDetailHtml(MibPanelSource mibPanelSource) {
        return mibPanelSource == null ? "" : buildDetailHtml(mibPanelSource.getPdu());
    }

    /**
     * Gathers header fields for the PDU kind inside the pduInfo block, then writes a fixed HTML
     * table. The table has a source/timestamp/version row and an enterprise or trap OID row. It
     * then has Specific and Generic rows for v1 traps, one Name/Value block per variable binding,
     * and the description. Fields that do not apply stay empty strings.
     */
    public static String buildDetailHtml(SnmpPdu2 snmpPdu2) {
        boolean guard = MainFrame.flowGuard;
        String version = "";
        String timestamp = "";
        String trapOid = "";
        String specific = "";
        String generic = "";
        String trapDescription = "";
        // pduKind 0 marks a v1 TrapPdu and selects the Enterprise label below; every other PDU
        // keeps 1 and gets the Trap OID label.
        int pduKind = 1;
        pduInfo:
        {
            if (snmpPdu2 instanceof TrapPdu) {
                pduKind = 0;
                TrapPdu trapPdu = (TrapPdu) snmpPdu2;
                version = "1";
                timestamp = trapPdu.getTimestampText();
                trapOid = trapPdu.getEnterprise().toString();
                // The dotted OID is replaced by its MIB name when translateOID finds one;
                // otherwise the numeric form is kept.
                String translated = MibUtil.translateOID(trapOid, true);
                if (translated != null) {
                    trapOid = translated;
                }

                // Concatenating with the empty string turns the int into text, e.g. 5 becomes "5".
                specific = specific + trapPdu.getSpecificType();
                generic = trapPdu.getGenericText();
                trapDescription = getTrapName(trapPdu);
                // Leaving the labelled block skips the NotificationPdu branch for a v1 trap.
                if (!guard) {
                    break pduInfo;
                }
            }

            if (snmpPdu2 instanceof NotificationPdu) {
                NotificationPdu notificationPdu = (NotificationPdu) snmpPdu2;
                timestamp = notificationPdu.getUptimeText();
                trapOid = notificationPdu.getTrapOid().toString();
                // The description comes from the MIB node of the numeric trap OID, looked up
                // before that OID is translated to a name.
                MibTreeNode node = OIDSearch.search(new SnmpOID(trapOid));
                if (node != null) {
                    trapDescription = node.getDescription();
                }

                String translated = MibUtil.translateOID(trapOid, true);
                if (translated != null) {
                    trapOid = translated;
                }

                // Version 1 of a NotificationPdu is shown as SNMP version 2, and 3 as 3; any other
                // value leaves the version cell empty.
                int pduVersion = notificationPdu.getVersion();
                if (pduVersion == 1) {
                    version = "2";
                }

                if (pduVersion == 3) {
                    version = "3";
                }
            }
        }

        String emptyText = "";
        String summary = TrapTableModel.getSummary(snmpPdu2);
        if (summary == null) {
            summary = "";
        }

        StringBuffer buffer = new StringBuffer(2048);
        buffer.append("<html><table  cellspacing=\"1\" width=\"100%\" cellpadding=\"1\">\n");
        String source = TrapTableModel.getSource(snmpPdu2);
        buffer.append("<tr><td><b>");
        buffer.append(MibBrowserUtil.getString("Source:"));
        buffer.append("</b>");
        buffer.append("</td><td>");
        buffer.append(source);
        buffer.append("</td>\n");
        buffer.append("<td><b>").append(MibBrowserUtil.getString("Timestamp:")).append("</b>");
        buffer.append("</td><td>");
        buffer.append(timestamp);
        buffer.append("</td>\n");
        buffer.append("<td NOWRAP><b>").append(MibBrowserUtil.getString("SNMP Version:")).append("</b>");
        buffer.append("</td><td>");
        buffer.append(version);
        buffer.append("</td></tr>\n");
        buffer.append("<tr><td valign=\"top\"><b>");
        // The label strings include the closing </b> tag and are passed whole to getString for
        // lookup.
        if (pduKind == 0) {
            buffer.append(MibBrowserUtil.getString("Enterprise:</b>"));
            if (guard) {
                buffer.append(MibBrowserUtil.getString("Trap OID:</b>"));
            }
        } else {
            buffer.append(MibBrowserUtil.getString("Trap OID:</b>"));
        }

        buffer.append("</td><td colspan=5>").append(trapOid).append("</td></tr>\n");
        // generic is only filled for v1 traps, so these rows appear only when a TrapPdu has
        // non-blank generic text.
        if (generic != null && generic.trim().length() != 0) {
            buffer.append("<tr><td><b>").append(MibBrowserUtil.getString("Specific:")).append("</b>");
            buffer.append("</td><td>");
            buffer.append(specific);
            buffer.append("</td></tr>\n");
            buffer.append("<tr><td><b>").append(MibBrowserUtil.getString("Generic:")).append("</b>");
            buffer.append("</td><td>");
            buffer.append(generic);
            buffer.append("</td></tr>\n");
        }

        // An empty binding array skips the heading and separator rows entirely.
        SnmpVarBind[] varBinds = snmpPdu2.getVarBinds();
        int count = varBinds.length;
        if (count >= 1) {
            buffer.append("<tr><td colspan=6><b>Variable Bindings:</b></td></tr>\n");
            buffer.append("<tr><td colspan=6><hr></td></tr>\n");

            for (int i = 0; i < count; ++i) {
                SnmpOID name = varBinds[i].getName();
                SnmpDataType value = varBinds[i].getValue();
                // Values are formatted by formatBind and HTML-escaped, with the type name in
                // brackets; e.g. type name T and text a<b give "[T] a&lt;b".
                String valueText = SnmpRequestThread.formatBind(varBinds[i], null);
                String typeName = value.getName2();
                buffer.append("<tr><td><b>Name:</b>").append("</td><td colspan=5>").append(getOidName(name)).append("</td></tr>\n");
                buffer.append("<tr><td><b>Value:</b>").append("</td><td colspan=5>").append("[").append(typeName).append("] ").append(escapeHtml(valueText)).append("</td></tr>\n");
                buffer.append("<tr><td colspan=6><hr></td></tr>\n");
                if (guard) {
                    break;
                }
            }
        }

        // This row is always written, and it is empty when no trap name or MIB description was
        // found.
        buffer.append("<tr><td><b>").append(MibBrowserUtil.getString("Description:")).append("</b>");
        buffer.append("</td><td colspan=5>");
        buffer.append(escapeHtml(trapDescription));
        buffer.append("</td></tr>\n");
        buffer.append("\n</table></html>");
        return buffer.toString();
    }

    /**
     * Returns an empty string for null. replaceAll takes regular expressions, but none of these
     * four patterns is special there, so each is replaced literally.
     */
    public static String escapeHtml(String htmlCode) {
        if (htmlCode == null) {
            return "";
        } else {
            // "&" must be replaced first, or the entities added by later replacements would be
            // escaped again, e.g. "<" would become "&amp;lt;" instead of "&lt;".
            htmlCode = htmlCode.replaceAll("&", "&amp;");
            htmlCode = htmlCode.replaceAll("\\'", "&apos;");
            htmlCode = htmlCode.replaceAll("<", "&lt;");
            htmlCode = htmlCode.replaceAll(">", "&gt;");
            return htmlCode;
        }
    }

    /**
     * Prints the escaped sample: "<&>'ABC>" comes out as "&lt;&amp;&gt;&apos;ABC&gt;".
     */
    public static void testEscapeHtml(String[] args) {
        System.out.println(escapeHtml("<&>\'ABC>"));
    }

    /**
     * The standard snmpTrapOID binding gets a fixed name. Any other OID is translated through the
     * MIB, or falls back to its dotted form when no name is known.
     */
    public static String getOidName(SnmpOID oid) {
        if (NotificationPdu.SNMP_TRAP_OID.equals(oid)) {
            return "snmpTrapOID";
        } else {
            String translated = MibUtil.translateOID2(oid, true);
            return translated != null ? translated : oid.toString();
        }
    }
}

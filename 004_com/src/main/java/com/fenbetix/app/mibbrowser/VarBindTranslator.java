package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.monitor.WatchItemStore;
import com.fenbetix.app.mibbrowser.timepicker.TrapStore;
import com.fenbetix.app.mibbrowser.trap.Rule;
import com.fenbetix.server.BlockListService;
import com.fenbetix.server.BlockSnapshot;
import com.fenbetix.session.MessageHandler;
import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.util.StringSplitter;
import com.fenbetix.app.mibbrowser.trap.RuleActions;
import com.fenbetix.app.mibbrowser.trap.RuleStore;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.SnmpValueFormatter;
import com.fenbetix.util.StringUtils;
import com.fenbetix.util.SyntaxType;
import com.fenbetix.util.TrapFormatter;

import java.util.Arrays;
import java.util.Properties;
import java.util.regex.Pattern;
import java.util.Vector;

/**
 * Trap receiver helpers: turns varbind values into display text (optionally adding a row to a
 * result model), formats a trap as HTML, forwards a trap by e-mail, runs the pop-up and sound
 * actions for a received trap, and keeps the current trap rules.
 */
public class VarBindTranslator implements MessageHandler
{
    public final static String TRAP_RECEIVER_TEMPLATE_ENABLED = "trapReceiver.templateEnabled";
    public final static String TRAP_RECEIVER_SUBJECT_TEMPLATE_ENABLED = "trapReceiver.subjectTemplateEnabled";
    public final static String TRAP_RECEIVER_TEMPLATE = "trapReceiver.template";
    public final static String TRAP_RECEIVER_SUBJECT_TEMPLATE = "trapReceiver.subjectTemplate";

    /**
     * Whether received traps may show messages and pop-ups (false in the console daemon).
     */
    static boolean notifyEnabled;
    private static Vector _rules;
    TrapTableModel _model;

    static {
        refreshRules();
    }

    public VarBindTranslator(TrapTableModel model, boolean notify)
    {
        _model = model;
        VarBindTranslator.notifyEnabled = notify;
    }

    /**
     * Loads the MIB files listed in the settings, so received traps are shown by their MIB
     * names. A load failure is logged.
     */
    public static void loadAllMibs()
    {
        String[] mibFiles = MainFrame.getConfig().getMibsInConfig();
        if (mibFiles == null || mibFiles.length == 0) {
            return;
        }
        try {
            MibLoader.loadMibs(mibFiles);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * Called by the trap listeners for each received message; v1 traps, v2c/v3 traps and
     * informs are processed, anything else (errors, reports) is ignored.
     */
    public void handleMsg(Object session, SubagentEventInfo info)
    {
        if (!(info instanceof SnmpV1Trap) && !(info instanceof TrapV2PDU)) {
            return;
        }
        Logger2.debug(info);
        try {
            processTrap((PduBase) info);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * Traps of a community not allowed, blocked traps and traps a rule ignores are dropped. The
     * others are saved to the trap database when set, forwarded, run the trap command, mailed, and
     * shown in the table of this receiver.
     */
    void processTrap(PduBase pdu)
    {
        TrapEntry entry = new TrapEntry(pdu);
        entry.setTime(System.currentTimeMillis());
        entry.setIpAddress(TrapTableModel.getIpAddress(pdu));
        MibBrowserConfig config = MainFrame.getConfig();
        String allowed = config.getAllowedCommunity();
        String community = pdu instanceof SnmpV1Trap ? ((SnmpV1Trap) pdu).getCommunity() : ((TrapV2PDU) pdu).getCommunity();
        if (allowed != null && allowed.trim().length() > 0 && community != null
                && !Arrays.asList(StringSplitter.parse(allowed, ',', true, true)).contains(community)) {
            return;
        }
        if (isTrapBlocked(entry)) {
            return;
        }
        if (!applyRules(entry)) {
            return;
        }
        String saveToDB = config.getIsSaveTrapToDB();
        if (saveToDB != null && "true".equalsIgnoreCase(saveToDB.trim())) {
            TrapStore.saveOneRecord(entry);
        }
        String forwardIP = config.getForwardIP();
        if (forwardIP != null && forwardIP.trim().length() > 0) {
            TrapReceiver.sendForwards(pdu, forwardIP, config.getForwardPort(), config.getRemoteTrapdCommunity());
        }
        String command = config.getTrapCommand();
        if (command != null && command.trim().length() > 0) {
            try {
                Runtime.getRuntime().exec(new TrapFormatter(command).toString(entry));
            } catch (Exception e) {
                Logger2.error(e);
            }
        }
        Properties smtpInfo = config.getSMTPInfoByMap();
        if (smtpInfo != null && "true".equals(smtpInfo.getProperty("enable"))) {
            String receivers = smtpInfo.getProperty("receivers", "");
            if (receivers.length() > 0) {
                forwardTrapAsEmail(receivers, TrapTableModel.getDescription(pdu), entry);
            }
        }
        if (_model != null) {
            trapOtherActions(config, entry);
            _model.addTrap(entry);
        }
    }

    /**
     * True when the source address or the trap OID (the enterprise of a v1 trap) matches one of
     * the blocked patterns of the trap filter.
     */
    public static boolean isTrapBlocked(TrapEntry rec)
    {
        BlockSnapshot blocks = new BlockListService().get();
        String ips = blocks.sourceAddresses;
        String oids = blocks.trapOids;
        if ((ips == null || ips.length() == 0) && (oids == null || oids.length() == 0)) {
            return false;
        }
        String ip;
        String trapOID;
        PduBase pdu = rec.getTrap();
        if (pdu instanceof SnmpV1Trap) {
            SnmpV1Trap v1Trap = (SnmpV1Trap) pdu;
            ip = v1Trap.getIpAddress().toString();
            trapOID = v1Trap.getEnterprise().toString();
        } else {
            TrapV2PDU v2Trap = (TrapV2PDU) pdu;
            ip = v2Trap.getSourceAddress();
            trapOID = String.valueOf(v2Trap.getSnmpTrapOID());
        }
        if (ips != null && ips.length() > 0 && ip != null) {
            String[] patterns = StringSplitter.parse(ips, ',', true, true);
            for (int i = 0; i < patterns.length; i++) {
                if (Pattern.compile(patterns[i]).matcher(ip).matches()) {
                    return true;
                }
            }
        }
        if (oids != null && oids.length() > 0) {
            String[] patterns = StringSplitter.parse(oids, ',', true, true);
            for (int i = 0; i < patterns.length; i++) {
                String pattern = patterns[i];
                if (!pattern.startsWith(".")) {
                    pattern = "." + pattern;
                }
                if (Pattern.compile(pattern).matcher(trapOID).matches()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies the rules whose conditions the trap meets. A rule without an ignoring action sets
     * its description and severity on the trap; false means a rule ignores the trap.
     */
    private static synchronized boolean applyRules(TrapEntry rec)
    {
        if (_rules == null) {
            return true;
        }
        for (int i = 0; i < _rules.size(); i++) {
            Rule rule = (Rule) _rules.get(i);
            try {
                if (rule.isConditionMet(rec)) {
                    if (rule.performAction(rec)) {
                        return false;
                    }
                    rec.setDescription(rule.getDescription());
                    rec.setSeverity(rule.getSeverity());
                }
            } catch (Exception e) {
                Logger2.error("Error occurred when applying rules. Rule:" + rule);
            }
        }
        return true;
    }

    /**
     * Reloads the trap rules after they were changed.
     */
    public static synchronized void refreshRules()
    {
        try {
            _rules = RuleStore.getRules();
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    public static void playSound()
    {
        RuleActions.playSound(null);
    }

    /**
     * The MIB node of the varbind's object, found by the translated name without its instance
     * part, or null.
     */
    private static MibNode findNode(String oidName)
    {
        int index = oidName.indexOf('.');
        String name = index > 0 ? oidName.substring(0, index) : oidName;
        try {
            return FindDialog.find(name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Formats the varbind value by the syntax of its MIB object. With a model, a row with the
     * name, raw value, text, type and hint (the agent address) is added to it.
     */
    public static String translateVarBindValue(VarBind vb, ResultTableModel model, boolean needConvertNonPrintChar, String hint)
    {
        String oidStr = vb.getName().toString();
        String oidName = MibLoader.translateOID(oidStr, false);
        MibNode node = null;
        SyntaxType syntax = null;
        if (oidName == null) {
            oidName = oidStr;
        } else {
            node = findNode(oidName);
            if (node != null) {
                syntax = node.getSyntax();
            }
        }
        SnmpValue value = vb.getValue();
        if (value == null) {
            return "";
        }
        String valueStr = SnmpValueFormatter.processValue(vb, node, syntax, true, needConvertNonPrintChar);
        if (model != null) {
            model.addRow(oidName, vb.getValue(), valueStr, value, value.getTypeString(), hint);
        }
        return valueStr;
    }

    public static String translateVarBindValue(VarBind vb, ResultTableModel model)
    {
        return translateVarBindValue(vb, model, true);
    }

    public static String translateVarBindValue(VarBind vb, ResultTableModel model, boolean needConvertNonPrintChar)
    {
        return translateVarBindValue(vb, model, needConvertNonPrintChar, "");
    }

    /**
     * The display text of the varbind value, without adding it anywhere.
     */
    public static String getDisplayValue(VarBind vb, boolean needConvertNonPrintChar)
    {
        return translateVarBindValue(vb, null, needConvertNonPrintChar, "");
    }

    /**
     * Sends the trap to the recipients (comma or semicolon separated). With the trap receiver
     * template enabled the body, and unless disabled the subject, come from the templates as
     * plain text; otherwise the body is the HTML form of the trap.
     */
    public static void forwardTrapAsEmail(String recipient, String subject, TrapEntry rec)
    {
        String[] recAddress = StringUtils.mergeEmailAddress(recipient);
        try {
            String message;
            String mediaType = "text/html";
            Properties prop = WatchItemStore.getProperties();
            if (prop != null && "true".equalsIgnoreCase(prop.getProperty(TRAP_RECEIVER_TEMPLATE_ENABLED, "false"))) {
                boolean subjectDisabled = "true".equalsIgnoreCase(prop.getProperty(TRAP_RECEIVER_SUBJECT_TEMPLATE_ENABLED, "false"));
                if (!subjectDisabled) {
                    String subjectTemplate = prop.getProperty(TRAP_RECEIVER_SUBJECT_TEMPLATE);
                    if (subjectTemplate != null) {
                        subject = new TrapFormatter(subjectTemplate).toString(rec);
                    }
                }
                message = new TrapFormatter(prop.getProperty(TRAP_RECEIVER_TEMPLATE, "")).toString(rec);
                mediaType = "text/plain";
            } else {
                message = getMessageInHtml(rec);
            }
            ResultHolder result = SmtpMailSender.sendMails(subject, message, recAddress, null, mediaType);
            if (notifyEnabled && result != null && Boolean.FALSE.equals(result.getValue())) {
                TrapManager.showErrorMessage(result.getErrorMessage());
            }
        } catch (Exception ex) {
            Logger2.error("Email couldn't be sent out.", ex);
        }
    }

    /**
     * Shows the trap pop-up (only where notifying is enabled) and plays the sound, as set in the
     * trap receiver options.
     */
    public static void trapOtherActions(MibBrowserConfig config, TrapEntry rec)
    {
        if (notifyEnabled && "true".equals(config.getIsShowTrapTipsWindow())) {
            TrapManager.showTrapTips(TrapTableModel.getDescription(rec.getTrap()));
        }
        if ("true".equals(config.getIsPlayingSound())) {
            playSound();
        }
    }

    private static String getTrapName(SnmpV1Trap v1Trap)
    {
        switch (v1Trap.getGeneric()) {
            case 0: return "coldStart";
            case 1: return "warmStart";
            case 2: return "linkDown";
            case 3: return "linkUp";
            case 4: return "authenticationFailure";
            case 5: return "egpNeighborLoss";
            default:
                String name = MibLoader.translateSnmpV1Trap(v1Trap.getEnterprise(), v1Trap.getGeneric(), v1Trap.getSpecific());
                return name == null ? "" : name;
        }
    }

    public static String getMessageInHtml(TrapEntry rec)
    {
        if (rec == null) {
            return "";
        }
        return getMessageInHtml(rec.getTrap(), rec.getDescription());
    }

    /**
     * The trap as an HTML table: source, timestamp, version, enterprise or trap OID, community or
     * user, generic and specific codes, every varbind with type and value, and the description.
     */
    public static String getMessageInHtml(PduBase pdu, String desc)
    {
        String version = "";
        String timestamp = "";
        String oidName = "";
        String specific = "";
        String generic = "";
        String community = "";
        boolean isV1 = false;
        if (pdu instanceof SnmpV1Trap) {
            SnmpV1Trap v1Trap = (SnmpV1Trap) pdu;
            version = "1";
            isV1 = true;
            timestamp = v1Trap.getTimestampString();
            oidName = translateOID(v1Trap.getEnterprise());
            community = v1Trap.getCommunity();
            specific = "" + v1Trap.getSpecific();
            generic = v1Trap.getGenericString();
            if (desc == null) {
                desc = getTrapName(v1Trap);
            }
        } else if (pdu instanceof TrapV2PDU) {
            TrapV2PDU v2Trap = (TrapV2PDU) pdu;
            timestamp = v2Trap.getSysUpTimeString();
            oidName = translateOID(v2Trap.getSnmpTrapOID());
            community = v2Trap.getCommunity();
            // getVersion gives the message version: 1 for SNMPv2c, 3 for SNMPv3.
            version = v2Trap.getVersion() == 3 ? "3" : "2";
        }
        if (desc == null) {
            desc = TrapTableModel.getDescription(pdu);
        }
        StringBuffer buffer = new StringBuffer(2048);
        buffer.append("<html>").append("<table  cellspacing=\"1\" width=\"100%\" cellpadding=\"1\">\n");
        buffer.append("<tr>").append("<td><b>").append(MibBrowserUtil.getString("Source:")).append("</b>");
        buffer.append("</td><td>").append(TrapTableModel.getIpAddress(pdu)).append("</td>\n");
        buffer.append("<td><b>").append(MibBrowserUtil.getString("Timestamp:")).append("</b>");
        buffer.append("</td><td>").append(timestamp).append("</td>\n");
        buffer.append("<td NOWRAP><b>").append(MibBrowserUtil.getString("SNMP Version:")).append("</b>");
        buffer.append("</td><td>").append(version).append("</td>").append("</tr>\n");
        buffer.append("<tr><td valign=\"top\"><b>");
        buffer.append(isV1 ? MibBrowserUtil.getString("Enterprise:</b>") : MibBrowserUtil.getString("Trap OID:</b>"));
        if ("3".equals(version)) {
            buffer.append("</td><td colspan=5>").append(oidName).append("</td></tr>\n");
        } else {
            buffer.append("<td colspan=3>").append(oidName).append("</td>");
            buffer.append("</td><td><b>Community:</b><td>").append(escapeHtmlSpecialChars(community)).append("</td></tr>\n");
        }
        if (generic != null && generic.trim().length() != 0) {
            buffer.append("<tr><td><b>").append(MibBrowserUtil.getString("Specific:")).append("</b>");
            buffer.append("</td><td>").append(specific).append("</td></tr>\n");
            buffer.append("<tr><td><b>").append(MibBrowserUtil.getString("Generic:")).append("</b>");
            buffer.append("</td><td>").append(generic).append("</td></tr>\n");
        }
        VarBind[] vars = pdu.getVarBinds();
        if (vars != null && vars.length >= 1) {
            buffer.append("<tr><td colspan=6><b>Variable Bindings:</b></td></tr>\n");
            buffer.append("<tr><td colspan=6><hr></td></tr>\n");
            for (int i = 0; i < vars.length; i++) {
                SnmpValue value = vars[i].getValue();
                String displayValue = translateVarBindValue(vars[i], null);
                String type = value == null ? "" : value.getTypeString();
                buffer.append("<tr><td><b>Name:</b>").append("</td><td colspan=5>").append(translateOID(vars[i].getName())).append("</td></tr>\n");
                buffer.append("<tr><td><b>Value:</b>").append("</td><td colspan=5>").append("[").append(type).append("] ")
                        .append(escapeHtmlSpecialChars(displayValue)).append("</td></tr>\n");
                buffer.append("<tr><td colspan=6><hr></td></tr>\n");
            }
        }
        buffer.append("<tr><td><b>").append(MibBrowserUtil.getString("Description:")).append("</b>");
        buffer.append("</td><td colspan=5>").append(escapeHtmlSpecialChars(desc)).append("</td></tr>\n");
        buffer.append("\n</table>").append("</html>");
        return buffer.toString();
    }

    /**
     * Replaces &amp;, ', &lt; and &gt; with HTML entities; null gives "".
     */
    public static String escapeHtmlSpecialChars(String text)
    {
        if (text == null) {
            return "";
        }
        text = text.replaceAll("&", "&amp;").replaceAll("\\'", "&apos;");
        text = text.replaceAll("<", "&lt;");
        text = text.replaceAll(">", "&gt;");
        return text;
    }

    public static String translateOID(Oid oid)
    {
        return translateOID(oid, true);
    }

    /**
     * The MIB name of the OID ("snmpTrapOID" for the trap OID varbind), or the OID text when it
     * is not in a loaded MIB.
     */
    public static String translateOID(Oid oid, boolean fullyQualified)
    {
        if (TrapV2PDU.SNMP_TRAP_OID.equals(oid)) {
            return "snmpTrapOID";
        }
        String result = MibLoader.translateOID(oid, fullyQualified);
        if (result == null) {
            result = oid.toString();
        }
        return result;
    }
}

package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.monitor.WatchItemStore;
import com.fenbetix.app.mibbrowser.trap.Rule;
import com.fenbetix.app.mibbrowser.trap.RuleActions;
import com.fenbetix.app.mibbrowser.trap.RuleStore;
import com.fenbetix.session.MessageHandler;
import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.StringUtils;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibNodeIndex;
import com.fenbetix.util.SyntaxType;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.TrapFormatter;
import com.fenbetix.util.Tokenizer;
import com.fenbetix.util.SnmpValueFormatter;

import java.util.HashSet;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VarBindTranslator implements MessageHandler {
    TrapTableModel helper;
    static boolean notifyEnabled;
    private static Vector<Rule> rules;

    public final static String TRAP_RECEIVER_TEMPLATE_ENABLED = "trapReceiver.templateEnabled";
    public final static String TRAP_RECEIVER_SUBJECT_TEMPLATE_ENABLED = "trapReceiver.subjectTemplateEnabled";
    public final static String TRAP_RECEIVER_TEMPLATE = "trapReceiver.template";
    public final static String TRAP_RECEIVER_SUBJECT_TEMPLATE = "trapReceiver.subjectTemplate";

    static {
        refreshRules();
    }

    public VarBindTranslator(TrapTableModel helper, boolean notify) {
        this.helper = helper;
        VarBindTranslator.notifyEnabled = notify;
    }

    /**
     * Loads all MIBs listed in the configuration into memory.
     */
    public static void loadAllMibs() {
        String[] mibFiles = MainFrame.getConfig().getMibsInConfig();
        if (mibFiles == null || mibFiles.length == 0) {
            return;
        }
        for (int i = 0; i < mibFiles.length; i++) {
            try {
                MibLoader.loadMib(mibFiles[i], true);
            } catch (Exception e) {
                Logger2.error(e);
            }
        }
    }

    /**
     * Searches every loaded MIB, whether loadAllMibs or the main window loaded it.
     */
    private static MibNode findMibNode(String oidName, Oid oid, boolean ignoreCase) {
        return ignoreCase ? MibNodeIndex.searchIgnoreCase(oidName) : MibNodeIndex.get(oid);
    }

    public static String translateVarBindValue(VarBind vb, ResultTableModel model, boolean needConvertNonPrintChar, String hint) {
        Oid vbOID = vb.getName();
        String oidStr = vbOID.toString();
        String oidName = MibLoader.translateOID(oidStr, false);
        MibNode node = null;
        SyntaxType syntax = null;
        if (oidName == null) {
            oidName = oidStr;
        } else {
            int index = oidName.indexOf(".");
            String oidNameSuffix = oidName;
            if (index > 0) {
                oidNameSuffix = oidName.substring(0, index);
            }
            node = findMibNode(oidNameSuffix, null, true);

            if (node != null) {
                syntax = node.getSyntax();
            }
        }

        SnmpValue value = vb.getValue();
        String valueStr = null;
        if (value == null) {
            return "";
        } else {
            valueStr = SnmpValueFormatter.processValue(vb, node, syntax, true, needConvertNonPrintChar);
        }
        if (model != null) {
            String valueType = value != null ? value.getTypeString() : "OctetString";
            model.addRow(oidName, vb.getValue(), valueStr, value, valueType, hint);
        }
        return valueStr;
    }

    public static String translateVarBindValue(VarBind vb, ResultTableModel model) {
        return translateVarBindValue(vb, model, true);
    }
    
    
    public static String translateVarBindValue(VarBind vb, ResultTableModel model, boolean needConvertNonPrintChar) {
        return translateVarBindValue(vb,model,needConvertNonPrintChar,"");
    }

    /**
     * The display text of the varbind value, without adding it anywhere.
     */
    public static String getDisplayValue(VarBind vb, boolean needConvertNonPrintChar) {
        return translateVarBindValue(vb, null, needConvertNonPrintChar, "");
    }

    @Override
    public void handleMsg(Object src, SubagentEventInfo recMsg) {
        if (recMsg instanceof SnmpV1Trap) {
            if (Logger2.getLevelInt() == 0) {
                Logger2.debug(recMsg);
            }
        } else if (recMsg instanceof TrapV2PDU) {
            if (Logger2.getLevelInt() == 0) {
                Logger2.debug(recMsg);
            }
        } else {
            return;
        }
        processTrap(recMsg, MainFrame.getConfig(), helper, null);
    }

    public static boolean processTrap(SubagentEventInfo recMsg, MibBrowserConfig config, TrapTableModel helper, HashSet extensionSet) {
        // Handled on the receiver's thread: the "Trapd Thread" pool class stands in no part.
        try {
            new TrapProcessor2(recMsg, config, helper, extensionSet).run();
        } catch (Exception e) {
            Logger2.error(e);
        }

        return false;
    }

    private static void execTrapCommand(String command, TrapEntry rec) {
        try {
            StringTokenizer st = new StringTokenizer(command);
            String[] cmdArray = new String[st.countTokens()];
            for (int i = 0; st.hasMoreTokens(); i++) {
                TrapFormatter ct = new TrapFormatter(st.nextToken());
                cmdArray[i] = ct.toString(rec);
            }
            Runtime.getRuntime().exec(cmdArray);
        } catch (Exception ex) {
            Logger2.error(ex);
        }
    }

    public static void forwardTrapAsEmail(String recipient, String subject, TrapEntry rec) {
        String[] recAddress = StringUtils.mergeEmailAddress(recipient);
        try {
            String msgTemplate, mediaType;
            msgTemplate = null;
            Properties prop = WatchItemStore.getProperties();
            mediaType = "text/html";
            if (StringUtil.getBool(prop.getProperty(TRAP_RECEIVER_TEMPLATE_ENABLED, "false"))) {
                boolean templateEnabled = StringUtil.getBool(prop.getProperty(TRAP_RECEIVER_SUBJECT_TEMPLATE_ENABLED, "false"));
                if (!templateEnabled) {
                    msgTemplate = prop.getProperty(TRAP_RECEIVER_SUBJECT_TEMPLATE);
                    if (msgTemplate != null) {
                        TrapFormatter ct = new TrapFormatter(msgTemplate);
                        subject = ct.toString(rec);
                    }
                }

                msgTemplate = prop.getProperty(TRAP_RECEIVER_TEMPLATE);
                msgTemplate = new TrapFormatter(msgTemplate).toString(rec);
                mediaType = "text/plain";
            } else {
                msgTemplate = getMessageInHtml(rec);
            }
            ResultHolder mr = SmtpMailSender.sendMails(subject, msgTemplate, recAddress, null, mediaType);

            if (notifyEnabled && mr.getValue().equals(Boolean.FALSE)) {
                TrapManager.showErrorMessage(mr.getErrorMessage());
            }
        } catch (Exception ex) {
            Logger2.error(ex, "Email couldn't be sent out.");
        }
    }

    public static void trapOtherActions(MibBrowserConfig config, TrapEntry rec) {
        if (notifyEnabled) {
            if ("true".equals(config.getIsShowTrapTipsWindow())) {
                TrapManager.showTrapTips(TrapTableModel.getDescription(rec.getTrap()));
            }

            if ("true".equals(config.getIsPlayingSound())) {
                playSound();
            }
        } else {
            if ("true".equals(config.getIsPlayingSound())) {
                playSound();
            }

        }
    }

    /**
     * Checks whether <code>rec</code> is blocked by the blocked IP or OID patterns.
     */
    public static boolean isTrapBlocked(TrapEntry rec) {
        boolean isBlocked = false;
        TrapdConfig blockList = TrapdConfig.getInstance();
        if ((blockList.getBlockedIPs() == null || blockList.getBlockedIPs().length() == 0) && (blockList.getBlockedOIDs() == null || blockList.getBlockedOIDs().length() == 0)) {
            return false; // no block patterns
        } else {
            String ipPattern = null;
            String oidPattern = null;
            String ip = null;
            String trapOID = null;
            PduBase pdu = rec.getTrap();
            if (pdu instanceof SnmpV1Trap) {
                SnmpV1Trap v1Trap = (SnmpV1Trap) pdu;
                ip = v1Trap.getIpAddress().toString();
                trapOID = v1Trap.getEnterprise().toString();
            } else {
                TrapV2PDU v2Trap = (TrapV2PDU) pdu;
                ip = v2Trap.getIpAddress();
                trapOID = v2Trap.getSnmpTrapOID().toString();
            }

            if (blockList.getBlockedIPs() != null && (blockList.getBlockedIPs().length() > 0)) {
                String[] ipPatterns = Tokenizer.parse(blockList.getBlockedIPs(), ',', true, true);
                for (int i = 0; i < ipPatterns.length; i++) {
                    ipPattern = ipPatterns[i];
                    Matcher ipMatcher = Pattern.compile(ipPattern).matcher(ip);
                    if (ipMatcher.matches()) {
                        isBlocked = true;
                        break;
                    }
                }
            }
            if (blockList.getBlockedOIDs() == null || (blockList.getBlockedOIDs().length() == 0)) {
                return isBlocked;
            }
            if (!isBlocked && blockList.getBlockedOIDs() != null && (blockList.getBlockedOIDs().length() > 0)) {
                String[] oidPatterns = Tokenizer.parse(blockList.getBlockedOIDs(), ',', true, true);
                for (int i = 0; i < oidPatterns.length; i++) {
                    oidPattern = oidPatterns[i];
                    if (!oidPattern.startsWith(".")) {
                        oidPattern = "." + oidPattern;
                    }
                    Matcher oidMatcher = Pattern.compile(oidPattern).matcher(trapOID);
                    if (oidMatcher.matches()) {
                        isBlocked = true;
                        break;
                    }
                }
            }
        }

        return isBlocked;
    }

    public static void playSound() {
        RuleActions.playSound(null);
    }

    /**
     * If there are changes in rules, refreshRules to update.
     *
     */
    public static synchronized void refreshRules() {
        rules = RuleStore.getRules();
    }

    /**
     * Applies the rules to the record. Returns false if a rule performed an action.
     */
    private static boolean applyRules(TrapEntry rec) {
        if (rules == null) {
            return true;
        }

        boolean retVal = true;
        for (Rule rule : rules) {
            try {
                boolean conditionMet = rule.isConditionMet(rec);

                if (conditionMet) {
                    boolean actionPerformed = rule.performAction(rec);

                    if (!actionPerformed) {
                        int severity = rule.getSeverity();
                        rec.setDescription(rule.getDescription());
                        rec.setSeverity(severity);
                    } else {
                        retVal = false;
                        break;
                    }
                }
            } catch (Exception e) {
                Logger2.error("Error occurred when applying rules. Rule:" + rule);
            }
        }

        return retVal;
    }

    private static String getTrapName(SnmpV1Trap v1Trap) {
        int trapType = v1Trap.getGeneric();
        int specific = v1Trap.getSpecific();
        if (trapType < 6) {
            switch (trapType) {
            case 0:
                return "coldStart";
            case 1:
                return "warmStart";
            case 2:
                return "linkDown";
            case 3:
                return "linkUp";
            case 4:
                return "authenticationFailure";
            case 5:
                return "egpNeighborLoss";
            }
        }

        String entry = MibNodeIndex.getSnmpV1TrapName(v1Trap.getEnterprise().toString() + ".0." + (specific & 0x0FFFFFFFFL));

        if (entry == null) {
            return "";
        }
        return entry;
    }

    public static String getMessageInHtml(TrapEntry rec) {
        if (rec == null) {
            return "";
        }
        return getMessageInHtml(rec.getTrap(), rec.getDescription());
    }

    public static String getMessageInHtml(PduBase pdu, String desc) {
        String version = "";
        boolean isV3 = false;
        String timestamp = "";
        String oidName = "";
        String specific = "";
        String generic = "";
        String community = "";
        boolean isV1 = false;

        if (pdu instanceof SnmpV1Trap) {
            SnmpV1Trap v1Trap = (SnmpV1Trap) pdu;
            version = "1";
            timestamp = v1Trap.getTimestampString();
            isV1 = true;
            oidName = v1Trap.getEnterprise().toString();
            community = v1Trap.getCommunity();
            String tmpOIDName = MibLoader.translateOID(oidName, true);
            if (tmpOIDName != null) {
                oidName = tmpOIDName;
            }
            specific = specific + v1Trap.getSpecific();
            generic = v1Trap.getGenericString();

            if (desc == null) {
                desc = getTrapName(v1Trap);
            }
        } else if (pdu instanceof TrapV2PDU) {
            TrapV2PDU v2Trap = (TrapV2PDU) pdu;
            timestamp = v2Trap.getSysUpTimeString();
            oidName = v2Trap.getSnmpTrapOID().toString();
            community = v2Trap.getCommunity();
            MibNode node = MibNodeIndex.searchOther(v2Trap.getSnmpTrapOID());
            String tmpOIDName = null;
            if (node != null) {
                if (desc == null) {
                    desc = node.getDescription();
                }
                tmpOIDName = MibLoader.translateOID(oidName, true);
            } else {
                tmpOIDName = MibLoader.translateOID(oidName, true);
            }

            if (tmpOIDName != null) {
                oidName = tmpOIDName;
            }

            if (v2Trap.getVersion() == 1) {
                version = "2";
            } else if (v2Trap.getVersion() == 3) {
                version = "3";
                isV3 = true;
            }
        }
        if (desc == null) {
            desc = TrapTableModel.getDescription(pdu);
        }

        StringBuffer buffer = new StringBuffer(2048);
        buffer.append("<html>").append("<table  cellspacing=\"1\" width=\"100%\" cellpadding=\"1\">\n");

        String source = TrapTableModel.getIpAddress(pdu);
        buffer.append("<tr>").append("<td><b>").append(MibBrowserUtil.getString("Source:")).append("</b>");
        buffer.append("</td><td>").append(escapeHtmlSpecialChars(source)).append("</td>\n");

        buffer.append("<td><b>").append(MibBrowserUtil.getString("Timestamp:")).append("</b>");
        buffer.append("</td><td>").append(timestamp).append("</td>\n");

        buffer.append("<td NOWRAP><b>").append(MibBrowserUtil.getString("SNMP Version:")).append("</b>");
        buffer.append("</td><td>").append(version).append("</td>").append("</tr>\n");

        buffer.append("<tr><td valign=\"top\"><b>");
        if (isV1) {
            buffer.append(MibBrowserUtil.getString("Enterprise:</b>"));
        } else {
            buffer.append(MibBrowserUtil.getString("Trap OID:</b>"));
        }

        if (isV3) {
            String userName = null;
            if (pdu instanceof TrapV2PDU) {
                TrapV2PDU v3Trap = (TrapV2PDU) pdu;
                userName = v3Trap.getSnmpv3MsgSecurityParameters().getUserName();
            }
            if (userName == null) {
                buffer.append("</td><td colspan=5>").append(oidName).append("</td></tr>\n");
            } else {
                buffer.append("<td colspan=3>").append(oidName).append("</td>");
                buffer.append("</td><td><b>User:</b><td>").append(escapeHtmlSpecialChars(userName)).append("</td></tr>\n");
            }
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
        int varsLen = vars.length;
        if (varsLen >= 1) {
            buffer.append("<tr><td colspan=6><b>Variable Bindings:</b></td></tr>\n");
            buffer.append("<tr><td colspan=6><hr></td></tr>\n");
            for (int i = 0; i < varsLen; i++) {
                Oid vbOID = vars[i].getName();
                SnmpValue value = vars[i].getValue();
                String displayValue = translateVarBindValue(vars[i], null);
                String type = value.getTypeString();
                buffer.append("<tr><td><b>Name:</b>").append("</td><td colspan=5>").append(translateOID(vbOID)).append("</td></tr>\n");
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
     * Handles &, ', <, > special characters in HTML
     */
    public static String escapeHtmlSpecialChars(String text) {
        if (text == null) {
            return "";
        }
        // & -> &amp;
        // ' -> &apos;
        // < -> &lt;
        // > -> &gt;
        text = text.replaceAll("&", "&amp;").replaceAll("\\'", "&apos;");
        text = text.replaceAll("<", "&lt;");
        text = text.replaceAll(">", "&gt;");
        return text;
    }

    public static String translateOID(Oid oid) {
        return translateOID(oid, true);
    }

    public static String translateOID(Oid oid, boolean fullyQualified) {
        if (TrapV2PDU.SNMP_TRAP_OID.equals(oid))
            return "snmpTrapOID";
        String result = MibLoader.translateOID(oid, fullyQualified);
        if (result == null)
            result = oid.toString();
        return result;
    }


    public static void main(String[] args) {
        System.out.println(escapeHtmlSpecialChars("<&>'ABC>"));
    }

    static boolean applyRulesTo(TrapEntry rec) {
        return applyRules(rec);
    }

    static void runTrapCommand(String command, TrapEntry rec) {
        execTrapCommand(command, rec);
    }

}

package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.monitor.MonitorConfig;
import com.fenbetix.app.mibbrowser.rules.Rule;
import com.fenbetix.app.mibbrowser.rules.RuleAction;
import com.fenbetix.app.mibbrowser.rules.RuleDatabase;
import com.fenbetix.core.thread.ThreadPool;
import com.fenbetix.protocol.MessageListener;
import com.fenbetix.protocol.ReceivedMessage;
import com.fenbetix.protocol.snmp.OIDTranslator;
import com.fenbetix.protocol.snmp.SnmpDataType;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpTrapPdu;
import com.fenbetix.protocol.snmp.SnmpV1TrapPdu;
import com.fenbetix.protocol.snmp.SnmpV2TrapPdu;
import com.fenbetix.protocol.snmp.SnmpV3TrapPdu;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.util.StringUtils;
import com.fenbetix.util.Logger;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibLoader;
import com.fenbetix.util.MibSyntax;
import com.fenbetix.util.MibTree;
import com.fenbetix.util.MibTreeNode;
import com.fenbetix.util.ParseUtil;
import com.fenbetix.util.Template;
import com.fenbetix.util.Tokenizer;
import com.fenbetix.util.TrapDefinition;
import com.fenbetix.util.ValueFormatter;

import java.util.HashSet;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrapProcessor implements MessageListener {
    TrapHelper helper;
    static ThreadPool executor = new ThreadPool("Trapd Thread", 30);
    static boolean notifyEnabled;
    static MibTree[] mibs;
    private static Vector<Rule> rules;

    public final static String TRAP_RECEIVER_TEMPLATE_ENABLED = "trapReceiver.templateEnabled";
    public final static String TRAP_RECEIVER_SUBJECT_TEMPLATE_ENABLED = "trapReceiver.subjectTemplateEnabled";
    public final static String TRAP_RECEIVER_TEMPLATE = "trapReceiver.template";
    public final static String TRAP_RECEIVER_SUBJECT_TEMPLATE = "trapReceiver.subjectTemplate";

    static {
        refreshRules();
    }

    public TrapProcessor(TrapHelper helper, boolean notify) {
        this.helper = helper;
        TrapProcessor.notifyEnabled = notify;
    }

    /**
     * Loads all MIBs listed in the configuration into memory.
     */
    public static void loadAllMibs() {
        String[] mibFiles = MainFrame.getConfig().getMibsInConfig();
        if (mibFiles == null || mibFiles.length == 0) {
            return;
        }
        mibs = new MibTree[mibFiles.length];
        for (int i = 0; i < mibFiles.length; i++) {
            try {
                mibs[i] = MibLoader.loadMib(mibFiles[i], false);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    private static MibTreeNode findMibNode(String oidName, SnmpOID oid, boolean ignoreCase) {
        if (mibs == null) {
            return null;
        }
        MibTreeNode node = null;
        for (int i = 0; i < mibs.length; i++) {
            MibTreeNode root = mibs[i].getRoot();
            if (ignoreCase) {
                node = root.searchIgnoreCase(oidName);
            } else {
                node = root.searchByOID(oid);
            }
            if (node != null) {
                break;
            }
        }
        return node;
    }

    public static String translateVarBindValue(SnmpVarBind vb, SwitchPortTableModel model, boolean needConvertNonPrintChar, String hint) {
        SnmpOID vbOID = vb.getName();
        String oidStr = vbOID.toString();
        String oidName = OIDTranslator.translateOID(oidStr, false);
        MibTreeNode node = null;
        MibSyntax syntax = null;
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

        SnmpDataType value = vb.getValue();
        String valueStr = null;
        if (value == null) {
            return "";
        } else {
            valueStr = ValueFormatter.processValue(vb, node, syntax, true, needConvertNonPrintChar);
        }
        if (model != null) {
            String valueType = value != null ? value.getTypeString() : "OctetString";
            model.addRow(oidName, vb.getValue(), valueStr, value, valueType, hint);
        }
        return valueStr;
    }

    public static String translateVarBindValue(SnmpVarBind vb, SwitchPortTableModel model) {
        return translateVarBindValue(vb, model, true);
    }
    
    
    public static String translateVarBindValue(SnmpVarBind vb, SwitchPortTableModel model, boolean needConvertNonPrintChar) {
        return translateVarBindValue(vb,model,needConvertNonPrintChar,"");
    }

    @Override
    public void handleMsg(Object src, ReceivedMessage recMsg) {
        if (recMsg instanceof SnmpV1TrapPdu) {
            if (Logger.getLevelInt() == 0) {
                Logger.debug(recMsg);
            }
        } else if (recMsg instanceof SnmpV2TrapPdu) {
            if (Logger.getLevelInt() == 0) {
                Logger.debug(recMsg);
            }
        } else {
            return;
        }
        processTrap(recMsg, MainFrame.getConfig(), helper, null);
    }

    public static boolean processTrap(ReceivedMessage recMsg, TrapConfig config, TrapHelper helper, HashSet extensionSet) {
        try {
            executor.execute(new TrapProcessor2(recMsg, config, helper, extensionSet));
        } catch (InterruptedException e) {
            Logger.error(e);
        }

        return false;
    }

    private static void execTrapCommand(String command, TrapRecord rec) {
        try {
            StringTokenizer st = new StringTokenizer(command);
            String[] cmdArray = new String[st.countTokens()];
            for (int i = 0; st.hasMoreTokens(); i++) {
                Template ct = new Template(st.nextToken());
                cmdArray[i] = ct.toString(rec);
            }
            Runtime.getRuntime().exec(cmdArray);
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    public static void forwardTrapAsEmail(String recipient, String subject, TrapRecord rec) {
        String[] recAddress = StringUtils.mergeEmailAddress(recipient);
        try {
            String msgTemplate, mediaType;
            msgTemplate = null;
            Properties prop = MonitorConfig.getProperties();
            mediaType = "text/html";
            if (ParseUtil.getBool(prop.getProperty(TRAP_RECEIVER_TEMPLATE_ENABLED, "false"))) {
                boolean templateEnabled = ParseUtil.getBool(prop.getProperty(TRAP_RECEIVER_SUBJECT_TEMPLATE_ENABLED, "false"));
                if (!templateEnabled) {
                    msgTemplate = prop.getProperty(TRAP_RECEIVER_SUBJECT_TEMPLATE);
                    if (msgTemplate != null) {
                        Template ct = new Template(msgTemplate);
                        subject = ct.toString(rec);
                    }
                }

                msgTemplate = prop.getProperty(TRAP_RECEIVER_TEMPLATE);
                msgTemplate = new Template(msgTemplate).toString(rec);
                mediaType = "text/plain";
            } else {
                msgTemplate = getMessageInHtml(rec);
            }
            MailResult mr = MailSender.sendMails(subject, msgTemplate, recAddress, null, mediaType);

            if (notifyEnabled && mr.getValue().equals(Boolean.FALSE)) {
                TrapDialogs.showErrorMessage(mr.getErrorMessage());
            }
        } catch (Exception ex) {
            Logger.error(ex, "Email couldn't be sent out.");
        }
    }

    public static void trapOtherActions(TrapConfig config, TrapRecord rec) {
        if (notifyEnabled) {
            if ("true".equals(config.getIsShowTrapTipsWindow())) {
                TrapDialogs.showTrapTips(TrapHelper.getDescription(rec.getTrap()));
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
    public static boolean isTrapBlocked(TrapRecord rec) {
        boolean isBlocked = false;
        BlockList blockList = BlockList.getInstance();
        if ((blockList.getBlockedIPs() == null || blockList.getBlockedIPs().length() == 0) && (blockList.getBlockedOIDs() == null || blockList.getBlockedOIDs().length() == 0)) {
            return false; // no block patterns
        } else {
            String ipPattern = null;
            String oidPattern = null;
            String ip = null;
            String trapOID = null;
            SnmpTrapPdu pdu = rec.getTrap();
            if (pdu instanceof SnmpV1TrapPdu) {
                SnmpV1TrapPdu v1Trap = (SnmpV1TrapPdu) pdu;
                ip = v1Trap.getIpAddress().toString();
                trapOID = v1Trap.getEnterprise().toString();
            } else {
                SnmpV2TrapPdu v2Trap = (SnmpV2TrapPdu) pdu;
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
        RuleAction.playSound(null);
    }

    /**
     * If there are changes in rules, refreshRules to update.
     *
     */
    public static synchronized void refreshRules() {
        rules = RuleDatabase.getRules();
    }

    /**
     * Applies the rules to the record. Returns false if a rule performed an action.
     */
    private static boolean applyRules(TrapRecord rec) {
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
                Logger.error("Error occurred when applying rules. Rule:" + rule);
            }
        }

        return retVal;
    }

    private static String getTrapName(SnmpV1TrapPdu v1Trap) {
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

        TrapDefinition entry = MibLoader.getSnmpV1Trap(v1Trap.getEnterprise().toString() + ".0." + (specific & 0x0FFFFFFFFL));

        if (entry == null) {
            return "";
        }
        return entry.getDescription();
    }

    public static String getMessageInHtml(TrapRecord rec) {
        if (rec == null) {
            return "";
        }
        return getMessageInHtml(rec.getTrap(), rec.getDescription());
    }

    public static String getMessageInHtml(SnmpTrapPdu pdu, String desc) {
        String version = "";
        boolean isV3 = false;
        String timestamp = "";
        String oidName = "";
        String specific = "";
        String generic = "";
        String community = "";
        boolean isV1 = false;

        if (pdu instanceof SnmpV1TrapPdu) {
            SnmpV1TrapPdu v1Trap = (SnmpV1TrapPdu) pdu;
            version = "1";
            timestamp = v1Trap.getTimestampString();
            isV1 = true;
            oidName = translateOID(v1Trap.getEnterprise());
            community = v1Trap.getCommunity();
            String tmpOIDName = OIDTranslator.translateOID(oidName, true);
            if (tmpOIDName != null) {
                oidName = tmpOIDName;
            }
            specific = specific + v1Trap.getSpecific();
            generic = v1Trap.getGenericString();

            if (desc == null) {
                desc = getTrapName(v1Trap);
            }
        } else if (pdu instanceof SnmpV2TrapPdu) {
            SnmpV2TrapPdu v2Trap = (SnmpV2TrapPdu) pdu;
            timestamp = v2Trap.getSysUpTimeString();
            oidName = translateOID(v2Trap.getSnmpTrapOID());
            community = v2Trap.getCommunity();
            MibTreeNode node = MibLoader.searchOther(v2Trap.getSnmpTrapOID());
            String tmpOIDName = null;
            if (node != null) {
                if (desc == null) {
                    desc = node.getDescription();
                }
                tmpOIDName = OIDTranslator.translateOID(oidName, true);
            } else {
                tmpOIDName = OIDTranslator.translateOID(oidName, true);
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
        String trapDesc = TrapHelper.getDescription(pdu);
        if (trapDesc == null) {
            trapDesc = "";
        }

        StringBuffer buffer = new StringBuffer(2048);
        buffer.append("<html>").append("<table  cellspacing=\"1\" width=\"100%\" cellpadding=\"1\">\n");

        String source = TrapHelper.getIpAddress(pdu);
        buffer.append("<tr>").append("<td><b>").append(MibBrowserUtil.getString("Source:")).append("</b>");
        buffer.append("</td><td>").append(source).append("</td>\n");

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
            if (pdu instanceof SnmpV3TrapPdu) {
                SnmpV3TrapPdu v3Trap = (SnmpV3TrapPdu) pdu;
                userName = v3Trap.getSnmpv3MsgSecurityParameters().getUserName();
            }
            if (userName == null) {
                buffer.append("</td><td colspan=5>").append(oidName).append("</td></tr>\n");
            } else {
                buffer.append("<td colspan=3>").append(oidName).append("</td>");
                buffer.append("</td><td><b>User:</b><td>").append(userName).append("</td></tr>\n");
            }
        } else {
            buffer.append("<td colspan=3>").append(oidName).append("</td>");
            buffer.append("</td><td><b>Community:</b><td>").append(community).append("</td></tr>\n");
        }

        if (generic != null && generic.trim().length() != 0) {
            buffer.append("<tr><td><b>").append(MibBrowserUtil.getString("Specific:")).append("</b>");
            buffer.append("</td><td>").append(specific).append("</td></tr>\n");

            buffer.append("<tr><td><b>").append(MibBrowserUtil.getString("Generic:")).append("</b>");
            buffer.append("</td><td>").append(generic).append("</td></tr>\n");
        }

        SnmpVarBind[] vars = pdu.getVarBinds();
        int varsLen = vars.length;
        if (varsLen >= 1) {
            buffer.append("<tr><td colspan=6><b>Variable Bindings:</b></td></tr>\n");
            buffer.append("<tr><td colspan=6><hr></td></tr>\n");
            for (int i = 0; i < varsLen; i++) {
                SnmpOID vbOID = vars[i].getName();
                SnmpDataType value = vars[i].getValue();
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

    public static String translateOID(SnmpOID oid) {
        return translateOID(oid, true);
    }

    public static String translateOID(SnmpOID oid, boolean fullyQualified) {
        if (SnmpV2TrapPdu.SNMP_TRAP_OID.equals(oid))
            return "snmpTrapOID";
        String result = OIDTranslator.translateOID(oid, fullyQualified);
        if (result == null)
            result = oid.toString();
        return result;
    }


    public static void main(String[] args) {
        System.out.println(escapeHtmlSpecialChars("<&>'ABC>"));
    }

    static boolean applyRulesTo(TrapRecord rec) {
        return applyRules(rec);
    }

    static void runTrapCommand(String command, TrapRecord rec) {
        execTrapCommand(command, rec);
    }

}

/*
 * Turns trap data into readable text. Loading the class runs SnmpUtil.loadMib2 and fills OID_MAP
 * with localized labels for a fixed set of OIDs. translateOID looks in that map, then asks
 * MibLoader, and falls back to the input; getMessageInHtml and setPerformanceText both rely on it.
 * getMessageInHtml builds an HTML table from a TrapObject, using getSnmpV1TrapName, escapeHtml and
 * getTimeSpan. setPerformanceText changes a trap's OID and varbinds in place, replacing numeric
 * codes at fixed varbind positions with localized labels.
 */
package com.bratavik.common.trapreceiver;

import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.util.TimeSpan;
import com.bratavik.common.trapreceiver.VarbindObject;
import com.bratavik.common.util.AppUtil;
import com.bratavik.common.util.CommonUtil;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.StringUtil;

import java.util.List;
import java.util.StringTokenizer;

import org.openide.util.NbBundle;

/**
 * This class provides method to handle the messages that coming as trap, including translating trap's oid into english string,
 * translating the vbs ...
 */
public class MessageUtil implements java.io.Serializable
{

    /**
     * Indexed by the generic trap number parsed from getGeneric(): index 0 is "cold start" and
     * index 6 is "enterprise specific". Its seven entries cover values 0 through 6.
     */
    private static final String[] GENERIC_STRING = {"cold start", "warm start", "link down", "link up",
            "authentification failure",
            "EGP neighbor loss", "enterprise specific"};

    /**
     * Keyed by the exact OID text, including the leading dot. translateOID reads this map before
     * MibLoader, so the labels here take priority over MIB names.
     */
    private static java.util.Hashtable<String,String> OID_MAP = new java.util.Hashtable<String,String>();

    static
    {
        // Runs once, at class initialization, before any static member of this class can be used.
        com.bratavik.server.util.SnmpUtil.loadMib2();

        // Each value is a localized label from this class's NbBundle. The last parts of these
        // three trap OIDs match the specific codes 1000, 1001 and 1002 that setPerformanceText
        // accepts.
        OID_MAP.put(".1.3.6.1.4.1.15145.100.0.1001".toString(), NbBundle.getMessage(MessageUtil.class,"ARM_ALARM"));
        OID_MAP.put(".1.3.6.1.4.1.15145.100.0.1000".toString(), NbBundle.getMessage(MessageUtil.class,"REARM_ALARM"));
        OID_MAP.put(".1.3.6.1.4.1.15145.100.0.1002".toString(), NbBundle.getMessage(MessageUtil.class,"ERROR_ALARM"));
        // The .20.0 to .31.0 entries label varbind OIDs. When setPerformanceText runs with flag
        // true, the varbind names it translates can become these labels.
        OID_MAP.put(".1.3.6.1.4.1.15145.100.20.0".toString(), NbBundle.getMessage(MessageUtil.class,"SCHEDULE_ID"));
        OID_MAP.put(".1.3.6.1.4.1.15145.100.21.0".toString(), NbBundle.getMessage(MessageUtil.class,"SCHEDULE_NAME"));
        OID_MAP.put(".1.3.6.1.4.1.15145.100.22.0".toString(), NbBundle.getMessage(MessageUtil.class,"HOST"));
        OID_MAP.put(".1.3.6.1.4.1.15145.100.23.0".toString(), NbBundle.getMessage(MessageUtil.class,"RESULT_TYPE"));

        OID_MAP.put(".1.3.6.1.4.1.15145.100.24.0".toString(), NbBundle.getMessage(MessageUtil.class,"IS_REARM"));
        OID_MAP.put(".1.3.6.1.4.1.15145.100.25.0".toString(), NbBundle.getMessage(MessageUtil.class,"SEVERITY"));
        OID_MAP.put(".1.3.6.1.4.1.15145.100.26.0".toString(), NbBundle.getMessage(MessageUtil.class,"THRESHOLD_TYPE"));

        OID_MAP.put(".1.3.6.1.4.1.15145.100.27.0".toString(), NbBundle.getMessage(MessageUtil.class,"FIXED_THRESHOLD"));
        OID_MAP.put(".1.3.6.1.4.1.15145.100.28.0".toString(), NbBundle.getMessage(MessageUtil.class,"CURRENT_VALUE"));
        OID_MAP.put(".1.3.6.1.4.1.15145.100.29.0".toString(), NbBundle.getMessage(MessageUtil.class,"STATISTICAL_THRESHOLD"));
        OID_MAP.put(".1.3.6.1.4.1.15145.100.30.0".toString(), NbBundle.getMessage(MessageUtil.class,"CURRENT_STATISTICAL_VALUE"));
        OID_MAP.put(".1.3.6.1.4.1.15145.100.31.0".toString(), NbBundle.getMessage(MessageUtil.class,"ERROR_MESSAGE"));
    }

    /**
     * Resolved once when the class loads. setPerformanceText writes these labels over numeric
     * varbind codes.
     */
    public static final String CONTENT_MATCHED = NbBundle.getMessage(MessageUtil.class,"content_matched");
    public static final String CONTENT_NOT_MATCHED = NbBundle.getMessage(MessageUtil.class,"content_not_matched");
    public static final String FIXED_THRESHOLD = NbBundle.getMessage(MessageUtil.class,"FIXED_THRESHOLD");
    public static final String STAT_THRESHOLD = NbBundle.getMessage(MessageUtil.class,"STATISTICAL_THRESHOLD");
    public static final String REARM_TYPE = NbBundle.getMessage(MessageUtil.class,"rearm");
    public static final String ALARM_TYPE = NbBundle.getMessage(MessageUtil.class,"alarm");

    /**
     *  Translate a trap's oid into english string.
     */
    public static String translateOID(String oid)
    {
        // Null in gives null out. Callers such as MessageHelper.toString then fall back to the raw
        // value.
        if(oid == null) return null;

        String translatedOid = null;

        // first look in the static hash map
        translatedOid = OID_MAP.get(oid);

        if(translatedOid != null) return translatedOid;

        // On a map miss MibLoader is asked. Its null result becomes the input, so a non-null oid
        // never yields null.
        translatedOid = MibLoader.translateOID(oid, true);
        if(translatedOid == null) translatedOid = oid;

        return translatedOid;
    }

    public static String getSnmpV1TrapName(TrapObject trap){
        // getGeneric() must hold an integer string, because Integer.parseInt throws
        // NumberFormatException otherwise.
        SnmpV1Trap pdu=new SnmpV1Trap(trap.getEnterprise());
        pdu.setSpecific((int)trap.getSpecific());
        pdu.setGeneric(Integer.parseInt(trap.getGeneric()));
        return MibLoader.translateSnmpV1Trap(pdu);
    }

    /**
     *  Translate a traps into html string.
     */
    public static String getMessageInHtml(TrapObject trap, boolean showProbeName)
    {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // callers. It formats the ack and clear times as year.month.day hour:minute:second zone.
        java.text.DateFormat dateFormat = new java.text.SimpleDateFormat("yyyy.MM.dd HH:mm:ss z");
        // A null trap gives an empty string before any field is read.
        if(trap == null) return "";

        String trapOid = trap.getMessage();

        String message = MessageUtil.translateOID(trapOid);
        if(message == null) message = trapOid;

        // Null comments, users and times become empty strings, so their cells print blank.
        String ackComment = (trap.getAckComment() == null) ? "" : trap.getAckComment();
        String clearComment = (trap.getClearComment() == null) ? "" : trap.getClearComment();
        String ackUser = (trap.getAckUser() == null) ? "" : trap.getAckUser();
        String clearUser = (trap.getClearUser() == null) ? "" : trap.getClearUser();

        java.sql.Timestamp t = trap.getAckTime();
        String ackTime = (t == null) ? "":dateFormat.format(new java.util.Date(t.getTime()));

        String enterpriseOid = trap.getEnterprise();
        String enterprise = MessageUtil.translateOID(enterpriseOid);
        if(enterprise == null) enterprise = enterpriseOid;

        t = trap.getClearTime();
        String clearTime = (t == null) ? "":dateFormat.format(new java.util.Date(t.getTime()));

        StringBuffer buffer = new StringBuffer(2048);

        buffer.append("<html><table  cellspacing=\"1\" width=\"100%\" >");
        buffer.append("<tr ><td width=\"300\" valign=\"top\"><b>").append(NbBundle.getMessage(MessageUtil.class,"MESSAGE_message")).append("</b>")
        .append("</td><td width=\"300\">").append(escapeHtml(message)).append("</td></tr>\n");

        // The version is compared as the text "1", so getVersionNumber() must not be null. For
        // SNMPv1 a name row is added and the row at 253 is labelled enterprise; for other versions
        // that row is labelled trap OID.
        boolean isSnmpV1=trap.getVersionNumber().equals("1");
        if(isSnmpV1){
            String name=getSnmpV1TrapName(trap);
            // The name row is added only when getSnmpV1TrapName returns non-null.
            if(name!=null)
                buffer.append("<tr><td><b>").append(ICommonBundle.NAME).append("</b>")
                .append("</td><td>").append(escapeHtml(name)).append("</td></tr>\n");
        }

        buffer.append("<tr><td><b>").append(NbBundle.getMessage(MessageUtil.class,"MESSAGE_time")).append("</b>")
        .append("</td><td>").append(escapeHtml(trap.getReceiveTimeText())).append("</td></tr>\n");

        
        // When AppUtil.IS_CHINESE is true, the TimeSpan text passes through getTimeSpan, which
        // replaces its unit words with localized ones. Otherwise the TimeSpan text is shown
        // unchanged.
        if(AppUtil.IS_CHINESE){
            buffer.append("<tr><td><b>").append(NbBundle.getMessage(MessageUtil.class,"MESSAGE_timestamp")).append("</b>")
            .append("</td><td>").append(MessageUtil.getTimeSpan(new TimeSpan(trap.getTimestamp()*10L).toString())).append("</td></tr>\n");
        }else{
            buffer.append("<tr><td><b>").append(NbBundle.getMessage(MessageUtil.class,"MESSAGE_timestamp")).append("</b>")
            .append("</td><td>").append(new TimeSpan(trap.getTimestamp()*10L).toString()).append("</td></tr>\n");
        }
        if(showProbeName){
            buffer.append("<tr><td><b>").append(NbBundle.getMessage(MessageUtil.class,"MESSAGE_probe")).append("</b>");
            buffer.append("</td><td>");
            buffer.append(escapeHtml(trap.getCustomerName()));
            buffer.append("</td></tr>\n");
        }
        buffer.append("<tr><td><b>").append(NbBundle.getMessage(MessageUtil.class,"MESSAGE_ipaddress")).append("</b>");
        buffer.append("</td><td>");
        buffer.append(escapeHtml(trap.getIpAddress()));
        buffer.append("</td></tr>\n");

        buffer.append("<tr><td valign=\"top\"><b>").append(isSnmpV1?NbBundle.getMessage(MessageUtil.class,"MESSAGE_enterprise"):NbBundle.getMessage(MessageUtil.class,"MESSAGE_trapoid")).append("</b>").append("</td><td>").append(escapeHtml(enterprise)).append("</td></tr>\n");

        buffer.append("<tr><td><b>").append(NbBundle.getMessage(MessageUtil.class,"MESSAGE_version")).append("</b>")
        .append("</td><td>").append(escapeHtml(trap.getVersionNumber())).append("</td></tr>\n");
        // The specific and generic rows appear only when getGeneric() has non-space text. The
        // generic number then indexes GENERIC_STRING, e.g. "2" shows "link down".
        if(StringUtil.isEmptyNoSpace(trap.getGeneric())==false){
        buffer.append("<tr><td><b>").append(NbBundle.getMessage(MessageUtil.class,"MESSAGE_specific")).append("</b>")
        .append("</td><td>").append(String.valueOf(trap.getSpecific())).append("</td></tr>\n");
        buffer.append("<tr><td><b>").append(NbBundle.getMessage(MessageUtil.class,"MESSAGE_generic")).append("</b>");
        buffer.append("</td><td>");
        buffer.append(GENERIC_STRING[Integer.parseInt(trap.getGeneric())]);
        buffer.append("</td></tr>\n");
        }
        // The ack and clear rows are always written, and stay empty when those fields are unset.
        buffer.append("<tr><td><b>").append(NbBundle.getMessage(MessageUtil.class,"MESSAGE_ack_comment")).append("</b>")
        .append("</td><td>").append(escapeHtml(ackComment)).append("</td></tr>\n");

        buffer.append("<tr><td><b>").append(NbBundle.getMessage(MessageUtil.class,"MESSAGE_ack_time")).append("</b>");
        buffer.append("</td><td>");
        buffer.append(ackTime);
        buffer.append("</td></tr>\n");

        buffer.append("<tr><td><b>").append(NbBundle.getMessage(MessageUtil.class,"MESSAGE_ack_user")).append("</b>")
        .append("</td><td>").append(escapeHtml(ackUser)).append("</td></tr>\n");

        buffer.append("<tr><td><b>").append(NbBundle.getMessage(MessageUtil.class,"MESSAGE_clear_comment")).append("</b>")
        .append("</td><td>").append(escapeHtml(clearComment)).append("</td></tr>\n");

        buffer.append("<tr><td><b>").append(NbBundle.getMessage(MessageUtil.class,"MESSAGE_clear_time")).append("</b>");
        buffer.append("</td><td>");
        buffer.append(clearTime);
        buffer.append("</td></tr>\n");

        buffer.append("<tr><td><b>").append(NbBundle.getMessage(MessageUtil.class,"MESSAGE_clear_user")).append("</b>");
        buffer.append("</td><td>");
        buffer.append(escapeHtml(clearUser));
        buffer.append("</td></tr>\n");

        int varsize = trap.getVarbinds().size();

        // The separator header is written only when at least one varbind follows it.
        if(varsize > 0)
        {
            buffer.append("<tr><td colspan=2></td></tr>\n");
            buffer.append("<tr><td colspan=2><b>").append(NbBundle.getMessage(MessageUtil.class,"MESSAGE_separater")).append("</b><hr></td></tr>\n");
        }

        // Each varbind produces three rows: its name, its value and a rule row. The name goes
        // through translateOID, with the raw name as fallback. The value goes through
        // MibLoader.translateValue, with the raw value as fallback, and is prefixed by its type,
        // e.g. type text T and value v show as "(T) v".
        for(int i = 0;i < varsize; ++i)
        {
            VarbindObject vb = trap.getVarbinds().get(i);

            // 1st row: name
            String name = MessageUtil.translateOID(vb.getVarbindName());
            buffer.append("<tr><td><b>").append(NbBundle.getMessage(MessageUtil.class,"MESSAGE_name")).append("</b>")
            .append("</td><td>").append(escapeHtml(name == null ? vb.getVarbindName():name)).append("</td></tr>\n");

            //2nd row: Value
            String value = MibLoader.translateValue(vb.getVarbindName(), vb.getVarbindValue());

            if(value == null) value = vb.getVarbindValue();
            String type = "(" + CommonUtil.getTypeString(vb.getVarbindValueType()) + ") ";
            buffer.append("<tr><td><b>").append(NbBundle.getMessage(MessageUtil.class,"MESSAGE_value")).append("</b>")
            .append("</td><td>").append(escapeHtml(type + value)).append("</td></tr>\n");

            buffer.append("<tr><td colspan=2><hr></td></tr>\n");
        }

        // The description row is added only when an event is attached. A null description prints
        // as empty.
        if(trap.getEvent() != null)
        {
            String description = trap.getEvent().getDescription();
            if(description == null) description = "";

            buffer.append("<tr><td valign=\"top\"><b>").append(NbBundle.getMessage(MessageUtil.class,"MESSAGE_description")).append("</b></td><td>").append(description).append("</td></tr>\n");
        }

        buffer.append(" </table></html>");

        return buffer.toString();
    }
    
    /**
     * Returns null for null, which StringBuffer.append then prints as "null". Example: a<b becomes
     * a&lt;b.
     */
    private static String escapeHtml(String s){
        if(s == null) return s;
        // The extra 16 characters leave room for a few entity expansions; the builder grows if
        // more are needed.
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for(int i = 0; i < s.length(); i++){
            char c = s.charAt(i);
            switch(c){
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Splits the input on spaces. Digit tokens are kept as they are. Tokens starting with m, s, h
     * or d become localized minute, second, hour or day words, tested in that order. Any other
     * token is dropped. Each kept token is followed by a space, so "2 days 3 hours" becomes "2
     * <days> 3 <hour> " with a trailing space.
     */
    public static String getTimeSpan(String time){
        StringTokenizer tokenizer=new StringTokenizer(time," ");
        StringBuffer buffer=new StringBuffer("");
        String token=null;
        while(tokenizer.hasMoreTokens()){
            //timeticks
            token=tokenizer.nextToken();
            if(StringUtil.isDigit(token))
                buffer.append(token).append(" ");
            else if(token.startsWith("m"))
                buffer.append(ICommonBundle.MINUTES).append(" ");
            else if(token.startsWith("s"))
                buffer.append(NbBundle.getMessage(MessageUtil.class,"seconds")).append(" ");
            else if(token.startsWith("h"))
                buffer.append(ICommonBundle.HOUR).append(" ");
            else if(token.startsWith("d"))
                buffer.append(NbBundle.getMessage(MessageUtil.class,"days")).append(" ");
            if(AlarmAction.counter!=0)
                break;
        }
        return buffer.toString();
    }

    
    /**
     * Changes the trap in place. It acts only on specific codes 1000, 1001 and 1002 and on trap
     * OIDs under the .1.3.6.1.4.1.15145.100. prefix, and returns with no change otherwise. It
     * reads varbinds by position: 4 is the rearm flag, 5 the severity, 6 the threshold type and 8
     * the content value. The trap therefore needs at least 7 varbinds, or 9 when additional
     * contains CONTENT_MATCH; otherwise List.get throws.
     */
    public static void setPerformanceText(TrapObject trap, boolean flag,String additional)
    {
        long status = trap.getSpecific();
        if(status != 1000L
           && status != 1002L
           && status != 1001L)
            return;

        // 1. first translate the trap oid
        String oid = trap.getTrapOid();
        // getTrapOid() must be non-null here. Once the OID has been replaced by a label that lacks
        // this prefix, a later call returns at this line.
        if(!oid.startsWith(".1.3.6.1.4.1.15145.100.")) return;
        trap.setTrapOid(MessageUtil.translateOID(oid));

        List varbinds = trap.getVarbinds();

        // 2. translate all vbs's oid
        if(flag)
        {
            // When flag is true, every varbind name is replaced by its translation. The later
            // steps select varbinds by position, not by name, so they behave the same whichever
            // way flag is set.
            for(int i = 0; i < varbinds.size(); ++i)
            {
                VarbindObject vb = (VarbindObject)varbinds.get(i);
                vb.setVarbindName(MessageUtil.translateOID(vb.getVarbindName()));
            }
        }

        VarbindObject descriptionVarbind = (VarbindObject)varbinds.get(3);

        // 4. process CONTENT Threshold: map the value for contentThreshold and type
        boolean isContentMatch =  (additional != null && additional.indexOf("CONTENT_MATCH") >=0)? true:false;
        // When content matching applies, varbind 8 values of exactly -1.012 and -2.012 become the
        // matched and not-matched labels. Other numbers, and text that does not parse, are left
        // unchanged.
        if(isContentMatch)
        {
            VarbindObject contentVarbind = (VarbindObject)varbinds.get(8);
            String value = contentVarbind.getVarbindValue();
            try
            {
                double intValue = Double.parseDouble(value);
                if(intValue == -1.012)
                    contentVarbind.setVarbindValue(CONTENT_MATCHED);
                else if(intValue == -2.012)
                    contentVarbind.setVarbindValue(CONTENT_NOT_MATCHED);
            }catch(NumberFormatException e)
            {
            }
            // The message is rebuilt from the event right after varbind 8 changes, so it sees the
            // new label. The rearm, threshold and severity varbinds are still numeric at this
            // point.
            TrapEventObject event = trap.getEvent();
            if(event != null)
                trap.setMessage(event.getMessage(trap));
        }

        //4.1 process rearm
        VarbindObject isRearmVarbind = (VarbindObject)varbinds.get(4);

        String value = isRearmVarbind.getVarbindValue();

        // isDigit guards parseInt. Code 0 becomes the rearm label, 1 the alarm label and 2 the
        // error label; any other number stays as it is.
        if(StringUtil.isDigit(value))
        {
            int isRearm = Integer.parseInt(value);
            if(isRearm == 0)
                isRearmVarbind.setVarbindValue(REARM_TYPE);
            else if(isRearm == 1)
                isRearmVarbind.setVarbindValue(ALARM_TYPE);
            else if(isRearm == 2)
            {
                isRearmVarbind.setVarbindValue(ICommonBundle.ERROR);
            }

        }

        //4.2  process Threshold Value
        VarbindObject thresholdVarbind = (VarbindObject)varbinds.get(6);

        value = thresholdVarbind.getVarbindValue();
        // Threshold type 0 becomes the fixed label and 1 the statistical label; other values stay.
        if(StringUtil.isDigit(value))
        {
            int thresholdType = Integer.parseInt(value);
            if(thresholdType == 0)
                thresholdVarbind.setVarbindValue(FIXED_THRESHOLD);
            else if(thresholdType == 1)
                thresholdVarbind.setVarbindValue(STAT_THRESHOLD);
        }

        //5. process severity
        VarbindObject severityVarbind = (VarbindObject)varbinds.get(5);
        String severityValue = severityVarbind.getVarbindValue();
        if(StringUtil.isDigit(severityValue))
        {
            int index = Integer.parseInt(severityVarbind.getVarbindValue());
            // The bounds check leaves out-of-range digits as text. An in-range value such as "2"
            // becomes SEVERITY_STRINGS[2].
            if(index >= 0 && index < ITrapConstants.SEVERITY_STRINGS.length)
                severityVarbind.setVarbindValue(ITrapConstants.SEVERITY_STRINGS[index]);
        }

    }
}

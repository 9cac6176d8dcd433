/*
 * Receives SNMP traps and informs through a TrapReceiver3 it creates on start() and registers
 * itself with as the message handler. Each incoming v1 TrapPdu or v2/v3 PDU is added to the trap
 * table model. The static helpers carry out the per-trap side actions driven by MibBrowserConfig:
 * optional saving to the trap database, forwarding to another trap receiver, e-mail notification,
 * a sliding popup and an alarm sound. They also render a trap as an HTML table for mail bodies,
 * resolving OIDs to MIB names where possible.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.Message;
import com.fenbetix.session.Msg;
import com.fenbetix.session.MsgHandler;
import com.fenbetix.snmp.BuildFlags;
import com.fenbetix.snmp.OID;
import com.fenbetix.snmp.OidTranslator;
import com.fenbetix.snmp.PDU;
import com.fenbetix.snmp.TrapPdu;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibTreeNode;
import com.fenbetix.util.TrapInfo;
import com.fenbetix.app.mibbrowser.trapdb.TrapDao;
import com.fenbetix.snmp.AsnValue;
import com.fenbetix.snmp.VarBind;

import java.awt.Component;
import java.util.Properties;
import java.util.Timer;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class TrapReceiver2
        implements MsgHandler
{
    /**
     * The configuration is read from MainFrame once, here, and that same object is later handed to
     * each TrapReceiver3 created by start.
     */
    public TrapReceiver2(Component comp, TrapTableModel trapTable, JButton startButton, JButton stopButton)
    {
        parent = comp;
        this.trapTable = trapTable;
        this.startButton = startButton;
        this.stopButton = stopButton;
        config = MainFrame.getConfig();
    }


    /**
     * Each call replaces trapSender with a fresh receiver. When flowFlag is false, the socket must
     * bind before the receiver thread starts; on a failed bind the method returns with the unbound
     * receiver still stored.
     */
    public void start()
    {
        this.trapSender = new TrapReceiver3(this.config, this, this.parent);

        if (MainFrame.flowFlag)
        {
            this.trapSender.start();
        }
        else
        {
            if (!this.trapSender.bind())
            {
                return;
            }
            this.trapSender.start();
        }
    }

    /**
     * start() must have been called first; the receiver is used through the MessageSender type.
     */
    public void send(Message message)
    {
        ((MessageSender) trapSender).send(message);
    }


    /**
     * Requires a prior start(), because trapSender is null until then.
     */
    public void close()
    {
        this.trapSender.close();
    }


    /**
     * Registers SNMPv3 user parameters with the current receiver, so it must follow start() and be
     * repeated after each new start.
     */
    public void addV3Params(String securityName, String engineID, String auth, int level, String priv, byte[] sercureList)
    {
        this.trapSender.addV3Params(securityName, engineID, auth, level, priv, sercureList);
    }

    /**
     * The popup is shown at once; the java.util.Timer runs PopupSlideTask after 100 ms and then
     * every 10 ms, and the task is given the timer along with the popup.
     */
    private static void showTrapPopup(String msg)
    {
        NotificationPopup popup = new NotificationPopup(msg);
        popup.setVisible(true);
        Timer timer = new Timer();
        PopupSlideTask popupSlideTask = new PopupSlideTask(timer, popup);
        timer.schedule(popupSlideTask, 100L, 10L);
    }


    /**
     * Order of actions: optional database save, build a TrapRecord, optional forward, then
     * optional e-mail. The early return for disabled mail comes after saving and forwarding, so
     * those still happen.
     */
    public static void processTrap(Msg trap, MibBrowserConfig config, Component parent)
    {
        // The database flag is trimmed and compared ignoring case, so " TRUE " enables saving.
        boolean isSaveTrapToDB = "true".equalsIgnoreCase(config.getIsSaveTrapToDB().trim());
        if (!MainFrame.flowFlag &&
                isSaveTrapToDB)
        {
            TrapDao.saveOneRecord((BuildFlags) trap);
        }


        TrapRecord trapRecord = new TrapRecord((BuildFlags) trap);
        // The source address is taken from the raw trap and stored on the record, and the record
        // is what the HTML mail body is built from.
        trapRecord.setIpAddress(TrapTableModel.getIpAddress((BuildFlags) trap));

        String subjectText = TrapTableModel.getDescription(trapRecord.getTrap());

        String forwardIP = config.getForwardIP();
        int forwardPort = config.getForwardPort();
        String community = config.getRemoteTrapdCommunity();
        // With flowFlag false, forwarding happens only when the forward IP is non-null and not
        // blank.
        if (MainFrame.flowFlag ? forwardIP.length() > 0 : (forwardIP != null && forwardIP.trim().length() > 0))
        {
            TrapReceiver3.sendForwards(trap, forwardIP, forwardPort, community);
        }
        Properties m = MainFrame.getConfig().getSMTPInfoByMap();
        String mailList = "true";
        if (!MainFrame.flowFlag)
        {
            // Mail is sent only when the SMTP "enable" property is exactly "true"; unlike the
            // database flag, this check is case-sensitive and does not trim.
            if (!"true".equals(m.getProperty("enable")))
            {
                return;
            }
            mailList = m.getProperty("receivers");
        }

        if (MainFrame.flowFlag || mailList.length() > 0)
        {

            // The receivers string is split into an array of addresses by StringUtils.
            String toLst[] = com.fenbetix.util.StringUtils.mergeEmailAddress(mailList);


            try
            {
                ResultHolder result = MailSender.sendMails(subjectText, TrapReceiver2.getMessageInHtml(trapRecord), toLst, null, "text/html");

                // A FALSE result opens an error dialog only when a parent component exists;
                // exceptions thrown while sending are logged and not rethrown, so trap handling
                // goes on.
                if (result.getValue().equals(Boolean.FALSE))
                {

                    if (MainFrame.flowFlag || parent != null)
                    {
                        JOptionPane.showMessageDialog(parent, result.getErrorMessage(), "Error Information", 0);
                    }
                }
            }
            catch (Exception e1)
            {
                Logger2.error(e1, "Email couldn't be sent out.");
            }
        }
    }


    /**
     * The popup and the sound are enabled by separate settings, and each must be exactly the
     * string "true" when flowFlag is false.
     */
    public static void trapOtherActions(MibBrowserConfig config, TrapRecord trapRecord)
    {

        boolean isShowTrapTipsWindow = "true".equals(config.getIsShowTrapTipsWindow());
        boolean isPlayingSound = isShowTrapTipsWindow;
        if (!MainFrame.flowFlag)
        {
            if (isShowTrapTipsWindow)
            {
                TrapReceiver2.showTrapPopup(TrapTableModel.getDescription(trapRecord.getTrap()));
            }
            isPlayingSound = "true".equals(config.getIsPlayingSound());
        }

        if (isPlayingSound)
        {
            TrapReceiver2.playTrapSound();
        }
    }


    /**
     * Callback from the receiver thread. With flowFlag false, a v1 TrapPdu is added and the method
     * returns; otherwise the message is added only if it is a PDU, and any other Msg is ignored.
     */
    public void handleMsg(Object source, Msg trap)
    {
        boolean isTrap = trap instanceof TrapPdu;
        if (!MainFrame.flowFlag)
        {
            if (isTrap)
            {
                this.trapTable.addTrap((BuildFlags) trap);
                return;
            }
            isTrap = trap instanceof PDU;
        }
        if (isTrap)
        {
            this.trapTable.addTrap((BuildFlags) trap);
        }
    }

    /**
     * Each call starts a new thread, so overlapping traps can overlap their sounds.
     */
    private static void playTrapSound()
    {
        AlarmSoundThread alarmSoundThread = new AlarmSoundThread();
        alarmSoundThread.start();
    }


    /**
     * Generic codes 0 to 5 map to the standard SNMPv1 trap names; any other generic value,
     * including negative ones, falls through to a MIB lookup keyed by the enterprise OID and the
     * specific code. Example: enterprise 1.3.6.1.4.1.9 with generic 6 and specific 5 gives
     * "1.3.6.1.4.1.9.0.5", and a specific of -1 becomes 4294967295.
     */
    private static String getV1TrapName(TrapPdu trapPdu)
    {
        int generic = trapPdu.getGeneric();
        int specific = trapPdu.getSpecific();
        int trapNumber = generic;

        if (!MainFrame.flowFlag)
        {
            if (generic < 6)
            {
                String name = null;
                switch (generic)
                {
                    case 0:
                        name = "coldStart";
                        break;

                    case 1:
                        name = "warmStart";
                        break;

                    case 2:
                        name = "linkDown";
                        break;

                    case 3:
                        name = "linkUp";
                        break;

                    case 4:
                        name = "authenticationFailure";
                        break;

                    case 5:
                        name = "egpNeighborLoss";
                        break;

                    default:
                        name = null;
                        break;
                }
                if (name != null)
                {
                    return name;
                }
            }
            trapNumber = specific;
        }


        // enterprise-specific v1 traps are looked up as <enterprise>.0.<specific>, specific taken as unsigned
        String oid = trapPdu.getEnterprise().toString() + ".0." + (trapNumber & 0xFFFFFFFFL);

        TrapInfo trap = com.fenbetix.util.MibLookup.getSnmpV1Trap(oid);
        // When the MIB has no entry for the OID, the name is an empty string.
        return MainFrame.flowFlag ? trap.getDescription() : (trap == null ? "" : trap.getDescription());
    }


    /**
     * A null record yields an empty string; otherwise this delegates to the BuildFlags overload.
     */
    public static String getMessageInHtml(TrapRecord trapRecord)
    {
        if (!MainFrame.flowFlag && trapRecord == null)
        {
            return "";
        }
        return getMessageInHtml(trapRecord.getTrap());
    }


    /**
     * Builds a six-column HTML table: a row with source, timestamp and version, a row with the
     * enterprise or trap OID, specific and generic rows for v1 only, then the variable bindings
     * and the description. The fields start as empty strings, so a message that is neither kind
     * still produces a table with blank cells.
     */
    public static String getMessageInHtml(BuildFlags trap)
    {
        String snmpVersion = "";
        String sysUpTime = "";

        boolean isV1Trap = false;

        String enterpriseInfo = "";
        String specificInfo = "";
        String genericInfo = "";

        String trapDescription = "";


        boolean isTrapPdu = trap instanceof TrapPdu;
        if (!MainFrame.flowFlag && isTrapPdu)
        {
            isV1Trap = true;
            TrapPdu v1Trap = (TrapPdu) trap;
            snmpVersion = "1";
            // For v1, the time comes from the PDU's own timestamp, and the enterprise OID is
            // replaced by its MIB name when OidTranslator resolves it.
            sysUpTime = v1Trap.getTimestampString();
            enterpriseInfo = v1Trap.getEnterprise().toString();
            String oidString = OidTranslator.translateOID(enterpriseInfo, true);
            if (oidString != null)
            {
                enterpriseInfo = oidString;
            }
            // Concatenating the int onto an empty string turns, for example, 5 into "5".
            specificInfo += v1Trap.getSpecific();
            genericInfo = v1Trap.getGenericString();
            trapDescription = getV1TrapName(v1Trap);
        }
        else if (MainFrame.flowFlag ? isTrapPdu : trap instanceof PDU)
        {
            PDU v2Trap = (PDU) trap;

            sysUpTime = v2Trap.getSysUpTimeString();
            // For v2 and v3, the reported OID is the snmpTrapOID value, and the description comes
            // from the matching MIB node when one is found.
            enterpriseInfo = v2Trap.getSnmpTrapOID().toString();
            OID enterprise = new OID(enterpriseInfo);
            MibTreeNode trapNode = com.fenbetix.util.MibLookup.searchOther(enterprise);

            if (MainFrame.flowFlag || trapNode != null)
            {
                trapDescription = trapNode.getDescription();
            }

            String translatedOIDString = OidTranslator.translateOID(enterpriseInfo, true);
            if (MainFrame.flowFlag || translatedOIDString != null)
            {
                enterpriseInfo = translatedOIDString;
            }
            // The SNMP version field encodes v2c as 1 and v3 as 3, so 1 is shown as "2" and 3 as
            // "3"; any other value leaves the version cell blank.
            int version = v2Trap.getVersion();
            if (!MainFrame.flowFlag && version == 1)
            {
                snmpVersion = "2";
            }
            if (version == (MainFrame.flowFlag ? 1 : 3))
            {
                snmpVersion = "3";
            }

        }

        String srcIP = "";


        String desc = TrapTableModel.getDescription(trap);
        if (!MainFrame.flowFlag && desc == null)
        {
            desc = "";
        }

        StringBuffer b = new StringBuffer(2048);


        b.append("<html><table  cellspacing=\"1\" width=\"100%\" cellpadding=\"1\">\n");
        srcIP = TrapTableModel.getIpAddress(trap);
        b.append("<tr><td><b>");
        b.append(MibBrowserUtil.getString("Source:"));
        b.append("</b>");
        b.append("</td><td>");

        b.append(srcIP);
        b.append("</td>\n");
        b.append("<td><b>").append(MibBrowserUtil.getString("Timestamp:")).append("</b>");
        b.append("</td><td>");
        b.append(sysUpTime);
        b.append("</td>\n");

        b.append("<td NOWRAP><b>").append(MibBrowserUtil.getString("SNMP Version:")).append("</b>");
        b.append("</td><td>");
        b.append(snmpVersion);
        b.append("</td></tr>\n");

        b.append("<tr><td valign=\"top\"><b>");
        if (!MainFrame.flowFlag)
        {
            if (isV1Trap)
            {
                b.append(MibBrowserUtil.getString("Enterprise:</b>"));
            }
            else
            {
                b.append(MibBrowserUtil.getString("Trap OID:</b>"));
            }
        }
        b.append("</td><td colspan=5>").append(enterpriseInfo).append("</td></tr>\n");


        // genericInfo is set only in the v1 branch, so the specific and generic rows appear only
        // for v1 traps.
        if (MainFrame.flowFlag ? genericInfo.length() != 0 : (genericInfo != null && genericInfo.trim().length() != 0))
        {
            b.append("<tr><td><b>").append(MibBrowserUtil.getString("Specific:")).append("</b>");
            b.append("</td><td>");
            b.append(specificInfo);
            b.append("</td></tr>\n");

            b.append("<tr><td><b>").append(MibBrowserUtil.getString("Generic:")).append("</b>");
            b.append("</td><td>");
            b.append(genericInfo);
            b.append("</td></tr>\n");

        }


        VarBind[] binds = trap.getVarBinds();
        int bvSuccessCount = binds.length;

        if (MainFrame.flowFlag)
        {
            return b.toString();
        }

        // Each binding adds three rows: the name translated to a MIB name, the value prefixed by
        // its ASN type in brackets, and a horizontal rule. Example: an integer binding shows
        // "[INTEGER] 5" when getTypeString returns "INTEGER".
        if (bvSuccessCount >= 1)
        {
            b.append("<tr><td colspan=6><b>Variable Bindings:</b></td></tr>\n");
            b.append("<tr><td colspan=6><hr></td></tr>\n");

            for (int i = 0; i < bvSuccessCount; i++)
            {

                OID oid = binds[i].getName();

                AsnValue snmpValue = binds[i].getValue();
                String snmpData = SnmpRequestThread.translateVarBindValue(binds[i], null);
                String dataType = snmpValue.getTypeString();

                b.append("<tr><td><b>Name:</b>").append("</td><td colspan=5>").append(translateOID(oid)).append("</td></tr>\n");
                // Only the value text is HTML-escaped; the type string and the translated name are
                // appended as they are.
                b.append("<tr><td><b>Value:</b>").append("</td><td colspan=5>").append("[").append(dataType).append("] ").append(snmpData == null ? null : escapeHtmlSpecialChars(snmpData)).append("</td></tr>\n");
                b.append("<tr><td colspan=6><hr></td></tr>\n");
            }
        }

        b.append("<tr><td><b>").append(MibBrowserUtil.getString("Description:")).append("</b>");
        b.append("</td><td colspan=5>");
        // The MIB description is escaped because it may contain characters such as "<" or "&".
        b.append(escapeHtmlSpecialChars(trapDescription));
        b.append("</td></tr>\n");

        b.append("\n</table></html>");

        return b.toString();
    }

    /**
     * "&" is replaced first so that the entities added afterwards are not escaped again. Example:
     * "<&>'ABC>" becomes "&lt;&amp;&gt;&apos;ABC&gt;".
     */
    public static String escapeHtmlSpecialChars(String input)
    {
        String output = input;
        // "(?s)" lets "." match line breaks, so the test finds an ampersand anywhere in a
        // multi-line value; each replaceAll runs only when its character is present.
        boolean flag = output.matches("(?s).*&.*");

        if (!MainFrame.flowFlag)
        {
            if (flag)
            {
                output = output.replaceAll("&", "&amp;");
            }
            if (output.matches("(?s).*\\'.*"))
            {
                output = output.replaceAll("\\'", "&apos;");
            }
            if (output.matches("(?s).*<.*"))
            {
                output = output.replaceAll("<", "&lt;");
            }
            flag = output.matches("(?s).*>.*");
        }
        if (flag)
        {
            output = output.replaceAll(">", "&gt;");
        }
        return output;
    }

    /**
     * Prints the escaped form of the sample string from the Javadoc above.
     */
    public static void main(String[] args)
    {
        System.out.println(escapeHtmlSpecialChars("<&>'ABC>"));
    }


    /**
     * The snmpTrapOID binding is labelled with its name directly; any other OID is translated
     * through the MIB, falling back to its dotted form when no name is known.
     */
    public static String translateOID(OID name)
    {
        OID oid = PDU.SNMP_TRAP_OID;

        if (!MainFrame.flowFlag)
        {
            if (oid.equals(name))
            {
                return "snmpTrapOID";
            }
            oid = name;
        }
        String scalarName = OidTranslator.translateOID(oid, true);
        if (!MainFrame.flowFlag && scalarName == null)
        {
            scalarName = name.toString();
        }
        return scalarName;
    }


    MibBrowserConfig config;

    JButton startButton;
    JButton stopButton;
    Component parent;
    TrapTableModel trapTable;
    /**
     * Null until start() is first called; each later call replaces it.
     */
    TrapReceiver3 trapSender;
}

package com.fenbetix.app.mibbrowser;

import com.fenbetix.thread.pool.ThreadPool;
import com.fenbetix.app.mibbrowser.monitor.WatchStore;
import com.fenbetix.app.mibbrowser.rules.Rule;
import com.fenbetix.app.mibbrowser.rules.RuleActions;
import com.fenbetix.app.mibbrowser.rules.RuleDao;
import com.fenbetix.session.MessageHandler;
import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.Oid;
import com.fenbetix.protocol.snmp.Options;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.protocol.snmp.SnmpV2Trap;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.server.ServerMessage;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtils;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.MibLookup;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.StringSplitter;
import com.fenbetix.util.TrapDefinition;
import com.fenbetix.util.TrapTextFormatter;

import java.awt.Component;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * Receives SNMP traps and processes them: rule matching, blocking, e-mail
 * forwarding and HTML formatting of the trap contents.
 */
public class TrapProcessor implements MessageHandler
{
	TrapTableModel trapHelper;
	JButton startButton;
	JButton stopButton;
	BrowserConfig config;
	Component parentComponent;

	private TrapReceiver trapReceiver;

	/**
	 * Replaced as a whole by refreshRules under the class lock; applyRules reads it without that
	 * lock and iterates whatever Vector it finds.
	 */
	private static Vector rules;
	
	public static final String TRAP_RECEIVER_TEMPLATE_ENABLED = "trapReceiver.templateEnabled";
	public static final String TRAP_RECEIVER_SUBJECT_TEMPLATE_ENABLED = "trapReceiver.subjectTemplateEnabled";
	public static final String TRAP_RECEIVER_TEMPLATE = "trapReceiver.template";
	public static final String TRAP_RECEIVER_SUBJECT_TEMPLATE = "trapReceiver.subjectTemplate";
	

	/**
	 * Loads the rules when the class is first used, so traps handled before any explicit refresh
	 * still go through the stored rules.
	 */
	static
	{
		refreshRules();
	}

	static ThreadPool executor;

	static
	{
		// At most 30 traps are handled at once; further ones wait for the pool.
		executor = new ThreadPool("Trapd Thread", 30);
	}

	public TrapProcessor(Component parentComponent, TrapTableModel trapTableModel, JButton btnStart, JButton btnStop)
	{
		this.parentComponent = parentComponent;
		this.trapHelper = trapTableModel;
		this.startButton = btnStart;
		this.stopButton = btnStop;
		this.config = MainFrame.getConfig();
	}

	public void start()
	{
		if (trapReceiver != null)
		{
			// Only a running receiver is reused; the shown code only ever assigns a TrapReceiver2
			// here, which the cast relies on.
			if (((TrapReceiver2) trapReceiver).isRunning())
			{
				return;
			}
		}
		// Not created yet or no longer running: start a new receiver
		trapReceiver = new TrapReceiver2(parentComponent);
		trapReceiver.start();
	}

	/**
	 * Needs start() to have been called; otherwise trapReceiver is null.
	 */
	public void send(ServerMessage msg)
	{
		((TrapReceiver2) trapReceiver).send(msg);
	}

	public void close()
	{
		trapReceiver.close();
		// Cleared so the next start() builds a new receiver instead of reusing a closed one.
		trapReceiver = null;
	}

	public void addV3Params(String contextEngineId, String authProtocol, String authPasswd, int privProtocol,
			String privPasswd, byte[] authEngineID)
	{
		trapReceiver.addV3Params(contextEngineId, authProtocol, authPasswd, privProtocol, privPasswd, authEngineID);
	}

	/**
	 * Shows the trap tips in a popup window, animated by a timer task.
	 */
	private static void showPopup(String str)
	{
		NotificationWindow p = new NotificationWindow(str);
		p.setVisible(true);
		Timer timer = new Timer();
		timer.schedule(new PopupSlideTask(timer, p), 100, 10);
	}

	/**
	 * Reloads the rules from the RuleDao.
	 */
	public static synchronized void refreshRules()
	{
		rules = RuleDao.getRules();
	}

	/**
	 * Goes through each rule in the rules. Rules whose condition is not met are
	 * skipped. For the others the action is performed; if it returns true,
	 * false is returned at once, otherwise the rule's description and severity
	 * are set on the entry. Returns true if no action returned true.
	 */
	private static boolean applyRules(TrapEntry te)
	{
		// With no rules loaded, every trap passes.
		boolean ret = true;
		if (rules == null)
		{
			return ret;
		}

		for (Iterator iter = rules.iterator(); iter.hasNext();)
		{
			Rule rule = (Rule) iter.next();
			try
			{
				if (!rule.isConditionMet(te))
				{
					continue;
				}

				// A true result stops processing at once: later rules are not checked and the trap
				// is treated as not passing.
				if (rule.performAction(te))
				{
					return false;
				}

				// Every matching rule overwrites these values, so the last matching rule decides
				// the description and severity.
				int severity = rule.getSeverity();
				te.setDescription(rule.getDescription());
				te.setSeverity(severity);
			}
			catch (Exception ioe)
			{
				// A failing rule is logged and skipped, so one bad rule does not stop the others.
				Logger2.error("Error occurred when applying rules. Rule:" + rule);
			}
		}

		return ret;
	}

	/**
	 * Queues the received trap for handling on the trap thread pool. Always
	 * returns false.
	 * 
	 * @param msg trap message
	 * @param config browser configuration
	 * @param parentComp parent component of the dialogs
	 * @param trapTable Trap table model
	 * @param history History set, may be null
	 */
	public static boolean processTrap(SubagentEventInfo msg, BrowserConfig config, Component parentComp,
			TrapTableModel trapTable, HashSet history)
	{
		try
		{
			// Handling runs on the pool thread, so the return value says nothing about the
			// outcome; if queueing is interrupted, the trap is only logged and dropped.
			executor.execute(new TrapHandler(msg, config, parentComp, trapTable, history));
		}
		catch (InterruptedException e)
		{
			Logger2.error(e);
		}
		return false;
	}

	/**
	 * Runs the command after filling in the trap values of the command template.
	 */
	private static void executeCommand(String commnad, TrapEntry te)
	{
		try
		{
			// The command is split on whitespace before substitution, so a trap value containing
			// spaces stays one argument. exec(String[]) starts the program directly, with no
			// shell.
			StringTokenizer st = new StringTokenizer(commnad);
			String[] cmdArray = new String[st.countTokens()];
			for (int i = 0; st.hasMoreTokens(); i++)
			{
				TrapTextFormatter ttf = new TrapTextFormatter(st.nextToken());
				cmdArray[i] = ttf.toString(te);
			}
			Runtime.getRuntime().exec(cmdArray);
		}
		catch (Exception ex)
		{
			Logger2.error(ex);
		}
	}

	/**
	 * Performs Email action.
	 */
	public static void forwardTrapAsEmail(final String recipient, final String subject, TrapEntry te, Component parent)
	{
		String mailTo[] = StringUtils.mergeEmailAddress(recipient);
		try
		{
			String temp = null;
			String body = null;
			Properties properties = WatchStore.getProperties();
			String subj = subject;
			String enable = properties.getProperty(TRAP_RECEIVER_TEMPLATE_ENABLED, "false");
			String mimeType = "text/html";
			// With the body template enabled, the mail is sent as plain text; otherwise the HTML
			// table from getMessageInHtml is used.
			if (StringUtil.getBool(enable))
			{
				if (StringUtil.getBool(properties.getProperty(TRAP_RECEIVER_SUBJECT_TEMPLATE_ENABLED, "false")))
				{
					;
				}
				else
				{
					String subjectTemplate = properties.getProperty(TRAP_RECEIVER_SUBJECT_TEMPLATE);
					if (subjectTemplate != null)
					{
						TrapTextFormatter ttfSub = new TrapTextFormatter(subjectTemplate);
						temp = ttfSub.toString(te);
						subj = temp;
					}
				}
				String tp = properties.getProperty(TRAP_RECEIVER_TEMPLATE);
				TrapTextFormatter ttf = new TrapTextFormatter(tp);
				temp = ttf.toString(te);
				body = temp;
				mimeType = "text/plain";
			}
			else
				body = getMessageInHtml(te);

			OperationResult result = SmtpMailer.sendMails(subj, body, mailTo, null, mimeType);
			if (result.getValue().equals(Boolean.FALSE))
			{
				// Without a parent component, for example in background handling, a send failure
				// shows no dialog.
				if (parent == null)
				{
					return;
				}
				JOptionPane.showMessageDialog(parent, result.getErrorMessage(), "Error Information",
						JOptionPane.ERROR_MESSAGE);
			}
		}
		catch (Exception ex)
		{
			Logger2.error(ex, "Email couldn't be sent out.");
		}
	}

	/**
	 * Shows tray tips and plays sound.
	 */
	public static void trapOtherActions(BrowserConfig config, TrapEntry te)
	{
		boolean isTrayTips = "true".equals(config.getIsShowTrapTipsWindow());
		if (isTrayTips)
		{
			String description = TrapTableModel.getDescription(te.getTrap());
			showPopup(description);
		}

		boolean isPlaySound = "true".equals(config.getIsPlayingSound());
		if (isPlaySound)
		{
			playSound();
		}
	}

	/**
	 * Returns whether the trap has been blocked.
	 */
	public static boolean isTrapBlocked(TrapEntry te)
	{
		final TrapdConfig trapdConf = TrapdConfig.getInstance();

		// If block trap's IPs AND OIDs are both empty, then return false.
		String blockedIPs = trapdConf.getBlockedIPs();
		// Returns early only when both lists are empty; if only one is set, the checks below still
		// run.
		if (blockedIPs == null || blockedIPs.length() == 0)
		{
			String blockedOIDs = trapdConf.getBlockedOIDs();
			if (blockedOIDs == null || blockedOIDs.length() == 0)
			{
				return false;
			}
		}

		/*  start to parse trap OID, enterpise OID and source IP address of trap. */
		Options trapBdg = te.getTrap();

		String trapOid = null;
		String txtIP = null;
		// Anything that is not a v1 trap is cast to SnmpV2Trap; handleMsg lets only these two
		// types through.
		if (trapBdg instanceof SnmpV1Trap)
		{
			SnmpV1Trap trap = (SnmpV1Trap) trapBdg;
			txtIP = trap.getIpAddress().toString();
			trapOid = trap.getEnterprise().toString();
		}
		else
		{
			SnmpV2Trap trap = (SnmpV2Trap) trapBdg;
			txtIP = trap.getIpAddress();
			trapOid = trap.getSnmpTrapOID().toString();
		}

		if (trapdConf.getBlockedIPs() != null
				&& (trapdConf.getBlockedIPs() == null || trapdConf.getBlockedIPs().length() > 0))
		{
			// Each comma-separated entry is a regular expression that must match the whole source
			// address. For example, "10\.0\..*" blocks 10.0.3.7.
			String strs[] = StringSplitter.parse(trapdConf.getBlockedIPs(), ',', true, true);
			for (int i = 0; i < strs.length; ++i)
			{
				Pattern pattern = java.util.regex.Pattern.compile(strs[i]);
				Matcher fromCompareMatcher = pattern.matcher(txtIP);
				if (fromCompareMatcher.matches())
				{
					return true;
				}
			}
		}

		if (trapdConf.getBlockedOIDs() != null
				&& (trapdConf.getBlockedOIDs() == null || trapdConf.getBlockedOIDs().length() > 0))
		{
			String strs[] = StringSplitter.parse(trapdConf.getBlockedOIDs(), ',', true, true);
			for (int i = 0; i < strs.length; ++i)
			{
				String oid = strs[i];
				if (!oid.startsWith("."))
				{
					oid = "." + oid;
				}
				Pattern pattern = java.util.regex.Pattern.compile(oid);
				Matcher fromCompareMatcher = pattern.matcher(trapOid);
				if (fromCompareMatcher.matches())
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Handle SNMP trap message
	 * 
	 * @param source source of the message
	 * @param msg snmp message
	 */
	public void handleMsg(Object source, SubagentEventInfo msg)
	{
		if (!(msg instanceof SnmpV1Trap) && !(msg instanceof SnmpV2Trap))
		{
			return;
		}

		// The message is logged only at level 0, so its text is not built at other levels.
		if (Logger2.getLevelInt() == 0)
		{
			Logger2.debug(msg);
		}

		processTrap(msg, config, parentComponent, trapHelper, null);
	}

	public static void playSound()
	{
		RuleActions.playSound(null);
	}

	private static String getGenericTrapName(SnmpV1Trap trap)
	{
		String description = "";
		int generic = trap.getGeneric();
		int specific = trap.getSpecific();
		// Generic values 0 to 5 are the standard SNMPv1 traps. Values of 6 or more, and negative
		// values, fall through to the MIB lookup.
		if (generic < 6)
		{
			if (0 == generic)
			{
				return "coldStart";
			}
			else if (1 == generic)
			{
				return "warmStart";
			}
			else if (2 == generic)
			{
				return "linkDown";
			}
			else if (3 == generic)
			{
				return "linkUp";
			}
			else if (4 == generic)
			{
				return "authenticationFailure";
			}
			else if (5 == generic)
			{
				return "egpNeighborLoss";
			}
		}

		// Enterprise specific trap: look up its definition in the MIBs
		long specific_l = 0x00000000ffffffffL & specific;
		TrapDefinition mibTrap = MibLookup.getSnmpV1Trap(trap.getEnterprise().toString() + ".0." + specific_l);
		if (mibTrap == null)
		{
			// An enterprise trap that is not found in the loaded MIBs gets an empty name.
			return "";
		}

		description = mibTrap.getDescription();

		return description;
	}

	/**
	 * Returns a HTML formated message format of the trap.
	 */
	public static String getMessageInHtml(TrapEntry te)
	{
		if (te == null)
		{
			return "";
		}

		return getMessageInHtml(te.getTrap(), te.getDescription());
	}

	/**
	 * Returns a HTML formated message format of the trap.
	 */
	public static String getMessageInHtml(Options trap, String description)
	{
		String sysUpTime = "";
		String snmpVer = "";
		String trapOid = "";
		String specific = "";
		String generic = "";

		boolean isV1Trap = false;

		// V1 or V2 PDU
		if (trap instanceof SnmpV1Trap)
		{
			isV1Trap = true;

			SnmpV1Trap v1 = (SnmpV1Trap) trap;
			snmpVer = "1";
			sysUpTime = v1.getTimestampString();

			trapOid = translateOID(v1.getEnterprise());
			// Show ascii desc of the trap.
			String n = MibLoader.translateOID(trapOid, true);
			if (n != null)
			{
				trapOid = n;
			}

			specific += v1.getSpecific();
			generic = v1.getGenericString();

			if (description == null)
			{
				description = getGenericTrapName(v1);
			}
		}
		else if (trap instanceof SnmpV2Trap)
		{
			SnmpV2Trap v2 = (SnmpV2Trap) trap;
			sysUpTime = v2.getSysUpTimeString();
			trapOid = translateOID(v2.getSnmpTrapOID());
			MibNode mibTrap = MibLookup.searchOther(new Oid(trapOid));
			String n;
			if (mibTrap != null)
			{
				// Use the description of the MIB definition if none was given
				if (description == null)
				{
					description = mibTrap.getDescription();
				}
				n = MibLoader.translateOID(trapOid, true);
			}
			else
			{
				n = MibLoader.translateOID(trapOid, true);
			}
			if (n != null)
			{
				trapOid = n;
			}

			// The PDU version field is 0 for v1, 1 for v2c and 3 for v3. Any other value leaves
			// the version cell empty.
			if (v2.getVersion() == 1)
			{
				snmpVer = "2";
			}
			else
			{
				if (v2.getVersion() == 3)
				{
					snmpVer = "3";
				}
			}
		}

		String moreDesc = "";
		if (description == null)
		{
			description = "";
		}

		StringBuffer text = new StringBuffer(2 * 1024);

		text.append("<html><table " + " cellspacing=\"1\"" + " width=\"100%\"" + " cellpadding=\"1\"" + ">\n");
		// Source:
		String source = TrapTableModel.getIpAddress(trap);
		text.append("<tr><td><b>").append(MibBrowserUtil.getString("Source:")).append("</b>");
		text.append("</td><td>");
		text.append(source);
		text.append("</td>\n");

		// Time Stamp
		text.append("<td><b>").append(MibBrowserUtil.getString("Timestamp:")).append("</b>");
		text.append("</td><td>");
		text.append(sysUpTime);
		text.append("</td>\n");

		// SNMP version
		text.append("<td NOWRAP><b>").append(MibBrowserUtil.getString("SNMP Version:")).append("</b>");
		text.append("</td><td>");
		text.append(snmpVer);
		text.append("</td></tr>\n");

		text.append("<tr><td valign=\"top\"><b>");

		if (isV1Trap)
		{
			// "</b>" is part of the localization key, so the translated string must close the bold
			// tag itself.
			text.append(MibBrowserUtil.getString("Enterprise:</b>"));
		}
		else
		{
			text.append(MibBrowserUtil.getString("Trap OID:</b>"));
		}
		text.append("</td><td colspan=5>");
		text.append(trapOid).append("</td>");
		text.append("</tr>\n");

		// generic is set only for v1 traps, so v2 and v3 traps get no Specific or Generic rows.
		if (generic != null && generic.trim().length() != 0)
		{
			text.append("<tr><td><b>").append(MibBrowserUtil.getString("Specific:")).append("</b>");
			text.append("</td><td>");
			text.append(specific);
			text.append("</td></tr>\n");

			text.append("<tr><td><b>").append(MibBrowserUtil.getString("Generic:")).append("</b>");
			text.append("</td><td>");
			text.append(generic);
			text.append("</td></tr>\n");
		}
		
		// Variable Bindings.
		VarBind vbs[] = trap.getVarBinds();
		int vBLen = vbs.length;
		if (vBLen >= 1)
		{
			text.append("<tr><td colspan=6><b>Variable Bindings:</b></td></tr>\n");
			text.append("<tr><td colspan=6><hr></td></tr>\n");
			for (int i = 0; i < vBLen; i++)
			{
				Oid name = vbs[i].getName();
				SnmpValue val = vbs[i].getValue();
				String translatedVal = SnmpRequestThread.translateVarBindValue(vbs[i], null);
				String valType = val.getTypeString();
				// Name
				text.append("<tr><td><b>Name:</b>");
				text.append("</td><td");
				text.append(" colspan=5>");
				text.append(translateOID(name));
				text.append("</td></tr>\n");

				// Value
				text.append("<tr><td><b>Value:</b>");
				text.append("</td><td");
				text.append(" colspan=5>");
				text.append("[").append(valType);
				text.append("] ");
				// Values and the description are escaped because they can hold markup characters
				// that would break the table.
				text.append(escapeHtmlSpecialChars(translatedVal));
				text.append("</td></tr>\n");

				// Separator
				text.append("<tr><td colspan=6><hr></td></tr>\n");
			}
		}

		// Description
		text.append("<tr><td><b>").append(MibBrowserUtil.getString("Description:")).append("</b>");
		text.append("</td><td colspan=5>" + "");
		text.append(escapeHtmlSpecialChars(description));
		text.append("</td></tr>\n");

		// Terminate the table
		text.append("\n</table>" + "</html>");

		return text.toString();
	}

	public static String escapeHtmlSpecialChars(String m)
	{
		if (m == null)
		{
			return "";
		}
		// "&" must be replaced first; otherwise the "&" in the entities added below would be
		// escaped again ("<" would become "&amp;lt;").
		m = m.replaceAll("&", "&amp;");
		m = m.replaceAll("\'", "&apos;");
		m = m.replaceAll("<", "&lt;");
		m = m.replaceAll(">", "&gt;");
		return m;
	}

	public static void main(String[] args)
	{
		System.out.println(escapeHtmlSpecialChars("<&>'ABC>"));
	}

	/**
	 * Returns the translated name of the OID, or the OID itself if it can't be
	 * translated.
	 */
	public static String translateOID(Oid oid)
	{
		// The snmpTrapOID varbind always gets its short name, whether or not its MIB is loaded.
		if (SnmpV2Trap.SNMP_TRAP_OID.equals(oid))
		{
			return "snmpTrapOID";
		}
		String n = MibLoader.translateOID(oid, true);
		if (n != null)
		{
			return n;
		}
		else
		{
			return oid.toString();
		}
	}

	static boolean matchesRules(TrapEntry te)
	{
		return applyRules(te);
	}

	static void runCommand(String cmd, TrapEntry t)
	{
		executeCommand(cmd, t);
	}
}

package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.licensing.LicenseGuard;
import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.session.MessageHandler;
import com.fenbetix.protocol.TimeoutException;
import com.fenbetix.protocol.snmp.Counter32;
import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.protocol.snmp.SnmpDataType;
import com.fenbetix.protocol.snmp.SnmpErrorTable;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpPdu;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.AppUtils;
import com.fenbetix.util.FlagHolder;
import com.fenbetix.util.Logger;
import com.fenbetix.util.SyntaxType;
import com.fenbetix.util.ValueFormatter;
import com.belvario.ColoredTable;
import com.belvario.SwingUtils;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Thread that performs SNMP requests.
 */
public class SnmpRequestThread extends Thread implements MessageHandler
{
	/**
	 * Action that opens a table view; run() neither sends a query nor closes the session for it.
	 */
	public static final String TABLE_VIEW = "Table View";

	/**
	 * Different operations that supported by SNMP.
	 */
	public static final String WALK = "walk";

	/**
	 * Different operations that supported by SNMP.
	 */
	public static final String GET_SUBTREE = "getsubtree";

	/**
	 * Different operations that supported by SNMP.
	 */
	public static final String GET_NEXT = "getnext";

	/**
	 * Different operations that supported by SNMP.
	 */
	public static final String GET = "get";

	/**
	 * Different operations that supported by SNMP.
	 */
	public static final String GET_BULK = "getbulk";

	/**
	 * Different operations that supported by SNMP.
	 */
	public static final String SET = "set";

	/**
	 * Result table.
	 */
	ColoredTable view;

	/**
	 * The constructor binds the view to the model held here at that time; setResultModel only
	 * changes where addBinding writes later rows.
	 */
	private VarBindTableModel resultModel = new VarBindTableModel();

	/**
	 * SNMP session of this request, created by the constructor.
	 */
	private SnmpSession session;

	/**
	 * If this request is cancelled.
	 */
	boolean cancelled = false;

	/**
	 * Displays "No data" or not.
	 */
	private boolean showResults = true;

	/**
	 * Static and set once the trial check passes, so later requests in the same process skip
	 * checkLicense and its dialogs.
	 */
	static boolean licenseChecked = false;

	/**
	 * Some facts about agent.
	 */
	private AgentProperties properties;

	/**
	 * busy and currentAction are shared by all instances. run() sets them only after canStart()
	 * passes and clears them in its outer finally.
	 */
	public static boolean busy = false;
	public static String currentAction = "";

	/**
	 * Requested operation.
	 */
	String action;

	/**
	 * Supplies the session settings and the getbulk non-repeaters and max-repetitions.
	 */
	BrowserConfig config;

	/**
	 * Root OID: the target of getsubtree, a candidate start for walk, and the OID shown in the "No
	 * data" message.
	 */
	private String oid;

	/**
	 * Selected items to operate on.
	 */
	private List items;

	/**
	 * Parent frame.
	 */
	private Frame frame;

	/** Specifies if this thread should close parent dialog when a request fails. */
	private boolean closeDialogWhenDone = false;

	/**
	 * Constructor.
	 *
	 * @param frame
	 *            Invoking frame
	 * @param action
	 *            one of the following: get getnext getsubtree getbulk walk set "Table View"
	 * @param meoid
	 *            OI for root.
	 */
	public SnmpRequestThread(Frame frame, String action, BrowserConfig config, AgentProperties properties,
			String meoid, List items)
	{
		// Uses closeDialogWhenDone false, so a failed request never disposes a hosting dialog.
		this(frame, action, config, properties, meoid, items, false);
	}

	/**
	 * Each instance has its own session, which its run() and cancel() use. A null items list
	 * becomes an empty one.
	 */
	public SnmpRequestThread(Frame frame, String action, BrowserConfig config, AgentProperties properties,
			String meoid, List items, boolean closeDialogWhenDone)
	{
		// Create session.
		session = SnmpUtil.createSnmpSession(config, properties);
		this.frame = frame;
		this.action = action;
		this.config = config;
		this.properties = properties;
		this.oid = meoid;
		if (items == null)
			items = new ArrayList();
		this.items = items;
		this.closeDialogWhenDone = closeDialogWhenDone;
		view = new ColoredTable(resultModel);
	}

	public SnmpRequestThread()
	{
	}

	/**
	 * We are unable to perform a double request.
	 */
	private boolean canStart()
	{
		if (TableHolder.isComparing())
		{
			JOptionPane.showMessageDialog(
					frame,
					AppUtils.getMessage(
							"Operation cannot be performed at this moment, ( comparing device: "
									+ TableHolder.getActiveOperation() + " )."), "Error", JOptionPane.WARNING_MESSAGE);
			return false;

		}

		// busy is static, so this refuses while a request from any instance is running.
		if (busy)
		{
			// a running get or getnext is refused without a message
			if (currentAction.equals(GET) || currentAction.equals(GET_NEXT))
			{
				return false;
			}
			JOptionPane.showMessageDialog(
					frame,
					AppUtils.getMessage("Operation cannot be performed at this moment, ( SNMP Action "
							+ currentAction + " )."), "Error", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if (properties.isSnmpV3())
		{

		}
		return true;
	}

	/**
	 * Runs only until a check passes. With a quiet logger, an invalid license fails with no
	 * dialog. Otherwise an expired trial shows the error dialog.
	 */
	private boolean checkLicense()
	{
		if (!licenseChecked)
		{
			if (MainFrame.isPaidProf() && !LicenseAction.isLicenseValid())
			{
				return false;
			}
			else if (!LicenseAction.isTrialValid())
			{
				JOptionPane.showMessageDialog(
						frame,
						AppUtils.getMessageOr("licenseExpired",
								"License expired. Please contact sales@vendor.example for more information."),
						AppUtils.getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			licenseChecked = true;
		}
		return true;
	}

	/**
	 * Run SNMP requests.
	 */
	@Override
	public void run()
	{
		if (!canStart())
			return;
		// The outer finally clears this on every exit, including the early returns below.
		busy = true;

		currentAction = action;

		int n = items.size();

		try
		{
			SnmpVarBind[] toSet = null;

			// SET asks for values first. A declined dialog returns null and ends the request
			// before the license and session checks.
			if (action.equals(SET))
			{
				Object sels[] = items.toArray(new Object[items.size()]);
				FlagHolder failed = new FlagHolder(false);
				toSet = showSetDialog(sels, failed);
				// failed means the dialog was accepted but gave no varbinds. toSet is then null,
				// so the request also ends after the message.
				if (failed.isSet())
				{
					// A serious error occurred during the preparation of set
					// list
					JOptionPane.showMessageDialog(frame, AppUtils.getMessage("Exception occurred"), "Error",
							JOptionPane.ERROR_MESSAGE);
				}
				if (toSet == null)
				{
					return;
				}
			}

			if (!LicenseGuard.isLicensed())
			{
				if (!checkLicense())
				{
					return;
				}
			}

			// no session: report failure
			if (session == null)
			{
				JOptionPane.showMessageDialog(frame, AppUtils.msgConnectFailed, AppUtils.getMessage("Error"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			Cursor defCursor = null;
			Cursor defCursor2 = null;
			// A null frame or one other than the main window gets the wait cursor on the table's
			// container. The main window uses the shared result cursor. The finally restores
			// whichever was saved.
			if (frame == null || !frame.equals(MainFrame.getFrame()))
			{
				Container container = view.getParent();
				if (container != null)
				{
					defCursor2 = container.getCursor();
					container.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				}
			}
			else
			{
				defCursor = MibBrowserController.getResultCursor();
				Cursor cursor = new Cursor(Cursor.WAIT_CURSOR);
				MibBrowserController.setResultCursor(cursor);
			}

			// Cleared only for table view, so its session stays open after this thread ends.
			boolean closeSession = true;

			// a table view request does nothing here and leaves the session open
			try
			{
				if (action.equals(TABLE_VIEW))
				{
					closeSession = false;
				}
				else
				{
					// Fill in the result table.
					GraphTabbedPane tb = MibBrowserController.getResultTabbedPane();
					if (tb != null)
					{
						// Brings the first result tab forward before rows are added.
						tb.setSelectedIndex(0);
					}

					try
					{
						if (action.equals(GET) || action.equals(GET_NEXT))
						{
							// Each OID goes out as its own request. An unparsable item shows a
							// dialog and the loop continues with the rest.
							for (int i = 0; i < n; i++)
							{ // handle each oid.
								String oid = items.get(i).toString();
								SnmpOID so = MibUtil.parseOID(oid);
								if (so != null)
								{
									oid = so.toString();
									if (action.equals(GET))
									{
										SnmpPdu pdu = session.getRequest(oid);
										handlePdu(pdu);
									}
									else
									{
										SnmpPdu pdu = session.getNextRequest(oid);
										handlePdu(pdu);
									}
								}
								else
								{
									JOptionPane.showMessageDialog(frame, "Can't perform SNMP query for " + oid + ".");
								}
							} // handle each oid.
						}
						else if (action.equals(GET_BULK))
						{
							// parsing into SnmpOID array
							SnmpOID sArray[] = new SnmpOID[n];

							// An unparsable item is left as a null entry in the array passed to
							// getBulkRequest.
							for (int i = 0; i < n; i++)
							{
								sArray[i] = MibUtil.parseOID(items.get(i).toString());
							}
							// In a GETBULK request, the first nonRepeaters OIDs get one successor
							// each and the rest up to maxRepetitions each.
							int nonRepeaters = config.getNonRepeaters();
							int maxRepetitions = config.getMaxRepetitions();

							SnmpPdu pdu = session.getBulkRequest(sArray, nonRepeaters, maxRepetitions);
							// Handle the pdu.
							handlePdu(pdu);
						}
						else
						{
							if (action.equals(GET_SUBTREE))
							{
								// Rows arrive through handleMsg, which also clears showResults.
								session.getSubtree(oid, this);
							}
							else if (action.equals(WALK))
							{
								// The walk starts from whichever of the root and the selected
								// items compares smallest.
								SnmpOID min = MibUtil.parseOID(oid);
								for (int i = 0; i < n; i++)
								{
									SnmpOID so = MibUtil.parseOID(items.get(i).toString());
									if (so.compareTo(min) < 0)
									{
										min = so;
									}
								}
								session.walk(min, this);
							}
							else if (action.equals(SET))
							{
								sendSet(session, toSet, frame);
							}
						}
						// showResults is still true only if handleMsg accepted no row, so this
						// reports an empty subtree or walk.
						if ((action.equals(GET_SUBTREE) || action.equals(WALK)) && showResults)
						{
							String oidStr = MibUtil.translateOID(oid, false);
							if (oidStr == null)
							{
								oidStr = oid;
							}
							JOptionPane.showMessageDialog(frame, AppUtils.msgNoData + "\nOID: " + oidStr);
						}
					}
					catch (TimeoutException se)
					{
						// After cancel() the failure is expected, so nothing is shown, logged or
						// closed.
						if (!cancelled)
						{
							JOptionPane.showMessageDialog(frame,
									AppUtils.getMessage("SNMP request timed out"), "Error",
									JOptionPane.ERROR_MESSAGE);
							Logger.error(se);
							closeParentDialog();
						}
					}
					catch (Exception ise)
					{
						if (!cancelled)
						{
							JOptionPane.showMessageDialog(frame, AppUtils.msgConnectFailed, "Error",
									JOptionPane.ERROR_MESSAGE);
							Logger.logError(ise.getMessage(), ise);
							closeParentDialog();
						}
					}
				}
			}
			finally
			{
				// Runs for every action, including table view and failed requests.
				MibBrowserController.fillCredentials(session, properties);
				if (closeSession && session != null && session.getState() != 3)
				{
					session.close();
				}
				// Scrolling touches Swing, so it is queued on the event dispatch thread.
				SwingUtilities.invokeLater(new ScrollToLastRowTask(this));
				if (defCursor != null)
				{
					MibBrowserController.setResultCursor(defCursor);
				}
				if (defCursor2 != null)
				{
					Container container = view.getParent();
					if (container != null)
					{
						container.setCursor(defCursor2);
					}
				}
			}
		}
		finally
		{
			// Clears the shared state on every exit, including the early returns after the SET
			// dialog, the license check and a missing session.
			currentAction = "";
			busy = false;
		}
	}

	/**
	 * Sends all varbinds in one request and reports the result in a dialog. Authentication failure
	 * is checked before the error status and reported regardless of it. Returns true only for
	 * error status 0.
	 */
	public static boolean sendSet(SnmpSession session, SnmpVarBind[] toSet, Frame frame) throws IOException
	{
		// SetRequest PDU type
		SnmpPdu pdu = new SnmpPdu(-93);
		pdu.setVarBinds(toSet);
		SnmpPdu result = session.sendPdu(pdu);

		// check PDU.
		int errStatus = result.getErrorStatus();
		if (result.isSnmpV3AuthenticationFailed())
		{
			JOptionPane.showMessageDialog(frame, AppUtils.getMessage("SNMPv3 authentication failed"),
					AppUtils.getMessage("Error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		else if (errStatus == 0)
		{
			JOptionPane.showMessageDialog(frame, AppUtils.getMessage("SET succeeded"),
					AppUtils.getMessage("SET succeeded"), JOptionPane.INFORMATION_MESSAGE);
			return true;
		}
		else
		{
			JOptionPane.showMessageDialog(frame,
					AppUtils.getMessage("SET failed. Information: ") + result.getErrorInfo(),
					AppUtils.getMessage("Error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 * Gets the view component.
	 *
	 * @return the view
	 */
	public synchronized ColoredTable getView()
	{
		return view;
	}

	/**
	 * Creates scrollable panel for result table.
	 */
	public synchronized JScrollPane createScrollPane()
	{
		JScrollPane pane = new JScrollPane(view);
		pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		return pane;
	}

	public synchronized void setView(ColoredTable view)
	{
		this.view = view;
	}

	/**
	 * Sets model result for result table.
	 */
	public synchronized void setResultModel(VarBindTableModel resultModel)
	{
		this.resultModel = resultModel;
	}

	/**
	 * Closes the ancestor dialog (if any) that is hosting this request's result.
	 */
	private void closeParentDialog()
	{
		// Only instances built with closeDialogWhenDone true dispose a dialog.
		if (!closeDialogWhenDone)
		{
			return;
		}
		// Climbs from the table to the nearest JDialog. With none, the loop stops at null and
		// nothing is disposed.
		Container parent = view;
		do
		{
			parent = parent.getParent();
		}
		while (parent != null && !(parent instanceof JDialog));

		if (parent instanceof JDialog)
		{
			JDialog dialog = (JDialog) parent;
			dialog.dispose();
		}
	}

	/**
	 * Shows the SET dialog for the selected items.
	 * 
	 * @return the Varbinds to be committed to the device
	 */
	private SnmpVarBind[] showSetDialog(Object[] sels, FlagHolder failed)
	{
		// Returns null when the dialog is declined, and also when it is accepted without varbinds.
		// Only the second case sets failed.
		Logger.debug("Create SNMP SET dialog");
		ConfirmDialog signDialog = new ConfirmDialog(frame, true, sels);
		SwingUtils.centerOnFrame(frame, signDialog);
		signDialog.setVisible(true);
		// if accepted, return the chosen varbinds
		if (signDialog.getAccepted())
		{
			SnmpVarBind[] toSet = signDialog.getVarBinds();
			if (toSet == null)
			{
				failed.set(true);
			}
			return toSet;
		}
		return null;
	}

	/**
	 * To cancel the request.
	 */
	public void cancel()
	{
		// Set before closing so the resulting failure in run() is not reported. Closes this
		// request's session.
		cancelled = true;
		if (session != null)
		{
			session.close();
		}
	}

	/**
	 * Checks response PDU.
	 */
	private boolean checkPdu(SnmpPdu pdu)
	{
		// A nonzero status is shown from SnmpErrorTable.MESSAGES. This check runs before the
		// SNMPv3 authentication check.
		if (pdu.getErrorStatus() > 0)
		{
			JOptionPane.showMessageDialog(frame, SnmpErrorTable.MESSAGES[pdu.getErrorStatus()],
					AppUtils.getMessage("Error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (pdu.isSnmpV3AuthenticationFailed())
		{
			JOptionPane.showMessageDialog(frame, AppUtils.getMessage("SNMPv3 authentication failed"),
					AppUtils.getMessage("Error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Handle a pdu.
	 */
	private void handlePdu(SnmpPdu pdu)
	{
		if (checkPdu(pdu))
		{
			// Every varbind of an accepted PDU becomes one row. A PDU with an error adds none.
			for (int i = 0; i < pdu.getVarBindCount(); i++)
			{
				SnmpVarBind bind = pdu.getVarBind(i);
				addBinding(bind);
			}
		}
	}

	/**
	 * Adds a variable binding to the result table model.
	 */
	private void addBinding(SnmpVarBind bind)
	{
		// The raw OID is kept for value translation even when a symbolic name is shown.
		String rawOid = bind.getName().toString();
		String oidString = MibUtil.translateOID(rawOid, false);
		String reformat = "";

		if (oidString == null)
		{
			oidString = rawOid;
		}
		else
		{
			// Text before the first dot is looked up, upper-cased, in the MIB tree for a display
			// hint, e.g. "ifDescr.1" searches "IFDESCR". No dot or no tree leaves the hint empty.
			int dot = oidString.indexOf(".");
			if (dot > 0 && MibBrowserController.getMibTree() != null)
			{
				String currentFullKey = oidString.substring(0, dot);
				ModuleTreeNode node = (ModuleTreeNode) NodeDetailsDialog
						.searchTreeReset(
								(DefaultMutableTreeNode) MibBrowserController.getMibTree().getModel().getRoot(),
								currentFullKey.toUpperCase(), true, false, true);
				if (node != null)
				{
					SyntaxType syntaxType = node.getMibNode().getSyntaxType();
					if (syntaxType != null)
					{
						reformat = syntaxType.getDisplayHint();
					}
				}
			}
		}

		String value = null;
		if (bind.getValue() == null)
		{
			value = "";
		}
		else
		{
			// Only the branch calling ValueFormatter applies the display hint.
			switch (bind.getValue().getType())
			{
			case 'C':
			{
				Counter32 counter = (Counter32) bind.getValue();
				value = counter.toDisplayString();
				break;
			}
			case 4:
				value = ValueFormatter.format(bind.getValue(), reformat);
				break;
			default:
				value = bind.getValue().toString();
			}
		}
		// Applied to every value after formatting, keyed by the raw OID.
		value = MibUtil.translateValue(rawOid, value);

		// A null value shows as an empty string with syntax "OctetString".
		String syntax = "OctetString";
		SnmpDataType data = bind.getValue();
		if (data != null)
		{
			syntax = data.getTypeName();
		}

		resultModel.addRow(oidString, value, bind.getValue(), syntax);
	}

	/**
	 * Handles asynchronous walk and subtree responses.
	 */
	@Override
	public void handleMsg(Object src, SubagentEventInfo msg)
	{
		// A PDU without a result ends the walk or subtree, so the sending session is closed.
		SnmpPdu pdu = (SnmpPdu) msg;
		if (!pdu.hasResult())
		{
			((SnmpSession) src).close();
			return;
		}

		if (checkPdu(pdu))
		{
			// Any accepted row suppresses the "No data" message in run(). Only the first varbind
			// of each PDU is added.
			showResults = false;
			addBinding(pdu.getFirstVarBind());
		}
	}

}

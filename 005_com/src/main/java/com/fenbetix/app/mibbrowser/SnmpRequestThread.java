/*
 * Runs one SNMP operation (get, getnext, getbulk, subtree, walk or set) on its own thread against
 * the agent built from the browser settings and agent properties. Each returned varbind is added
 * as a row to a varbind table model shown through a result table. The constructor opens the
 * session. run() checks the license, sends the request and reports errors, timeouts and empty
 * results in dialogs. For subtree and walk, this object is handed to the session as a
 * MessageListener, so handleMsg receives each reply and clears firstRequest. stopAction sets
 * stopped and closes the session, and stopped keeps run from reporting the failure that follows.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.net.RequestTimeoutException;
import com.fenbetix.net.MessageListener;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import com.fenbetix.util.BooleanFlag;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.ValueProcessor;
import com.fenbetix.util.Syntax;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.protocol.snmp.ErrorCodes;
import com.fenbetix.protocol.snmp.MibRegistry;
import com.fenbetix.protocol.snmp.Oid;
import com.fenbetix.protocol.snmp.SnmpPdu;
import com.fenbetix.protocol.snmp.SnmpTargetUtil;
import com.fenbetix.protocol.snmp.SnmpValue;
import com.fenbetix.protocol.Message;
import com.fenbetix.app.mibbrowser.license.FloatingLicense;
import com.minerix.ResultTable;
import com.minerix.SwingUtil;

public class SnmpRequestThread extends Thread implements MessageListener
{
	/**
	 * With this action, run returns before any request is sent and leaves the session open for the
	 * table view.
	 */
	public static final String TABLE_VIEW = "Table View";

	/**
	 * Actions are compared with equals in run; a string matching none of these sends nothing.
	 */
	public static final String WALK = "walk";
	public static final String GET_SUBTREE = "getsubtree";
	public static final String GET_NEXT = "getnext";
	public static final String GET = "get";
	public static final String GET_BULK = "getbulk";
	public static final String SET = "set";

	String action;
	BrowserConfig settings;
	/**
	 * When already set for a SET, these varbinds are sent instead of asking the user through the
	 * SET dialog.
	 */
	SnmpVarBind[] varBinds;
	private VarBindTableModel3 tableModel = new VarBindTableModel3();
	private ResultTable resultTable;
	private SnmpSession session;
	/**
	 * Written by stopAction and read in run's catch blocks, so a failure caused by a user stop is
	 * not reported.
	 */
	boolean stopped = false;
	/**
	 * Stays true until handleMsg processes a reply; after a subtree or walk, run shows the no-data
	 * message while it is still true.
	 */
	private boolean firstRequest = true;
	private Frame parentFrame;
	private boolean isDialog = false;
	/**
	 * Entries are turned into strings with toString and resolved through MibRegistry; an empty
	 * list makes run return without sending anything.
	 */
	private List oids;
	private AgentProperties agentProperties;

	/**
	 * Static, so one successful check is reused by every request thread in the process.
	 */
	static boolean licenseChecked = false;// set once the license check has passed

	public SnmpRequestThread(Frame parentFrame,
		String action,
		BrowserConfig settings,
		AgentProperties agentProperties,
		List oids)
	{
		// Delegates with isDialog false, so closeDialog never disposes anything for this thread.
		this(parentFrame, action, settings, agentProperties, oids, false);
	}

	public SnmpRequestThread(Frame parentFrame,
		String action,
		BrowserConfig settings,
		AgentProperties agentProperties,
		List oids,
		boolean isDialog)
	{
		// The session is created before any other field is set; run checks it for null and reports
		// a connection error instead of sending.
		this.session = SnmpSessionFactory.createSnmpSession(settings, agentProperties);

		this.parentFrame = parentFrame;
		this.action = action;
		this.settings = settings;
		this.agentProperties = agentProperties;
		// oids, isDialog and resultTable are assigned only when controlFlag is 0; a null list is
		// replaced by an empty one.
		if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
		{
			if (oids == null)
			{
				oids = new ArrayList();
			}
			this.oids = oids;
			this.isDialog = isDialog;
			resultTable = new ResultTable(this.tableModel);
		}
	}

	/**
	 * Leaves session, oids, resultTable and the other fields at their defaults.
	 */
	public SnmpRequestThread()
	{
	}

	public String getAction()
	{
		return this.action;
	}

	private boolean checkSnmpV3()
	{
		if (this.agentProperties.isSnmpV3())
		{
		}
		return true;
	}

	/**
	 * Checks the license once; shows an error dialog on failure when asked to.
	 */
	public static boolean checkFirst(Frame parentFrame, boolean showError)
	{
		if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
		{
			if (licenseChecked)
			{
				return true;
			}
		}

		// A paid installation goes through the full license check and then the trial check;
		// otherwise only the trial check runs.
		boolean ok = MainFrame.isPaidProf();
		if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
		{
			if (ok)
			{
				ok = LicenseManager.checkLicense(showError);
				if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
				{
					if (!ok)
					{
						// A failed license check returns here without caching the result, so the
						// next call checks again.
						return false;
					}
				}
				ok = LicenseManager.checkTrialPeriod();
			}
			else
			{
				ok = LicenseManager.checkTrialPeriod();
			}
		}

		if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
		{
			if (!ok)
			{
				if (showError)
				{
					JOptionPane.showMessageDialog(parentFrame, MibBrowserUtil.getString("licenseExpired", "License expired. Please contact sales@company.example for more information."), MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
				}
				ok = false;
			}
			else
			{
				ok = true;
			}

			// A failure is stored as false, so later calls repeat the whole check until one
			// succeeds.
			licenseChecked = ok;
		}

		// Returns the cached flag rather than ok, so with controlFlag nonzero the result is
		// whatever an earlier call left.
		return licenseChecked;
	}

	public void run()
	{
		if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
		{
			if (!checkSnmpV3())
			{
				return;
			}
		}

		int oidsLen = this.oids.size();
		if (oidsLen == 0)
		{
			return;
		}
		String errMsg = "";
		// The first entry is the root for subtree and walk, and the OID named in messages and
		// scrolled to at the end.
		String strOidArg = this.oids.get(0).toString();

		try
		{
			SnmpVarBind[] varBinds = null;
			//---judge the action whether is set
			if (this.action.equals(SET))
			{
				Object[] objOids = this.oids.toArray(new Object[this.oids.size()]);
				// showSetDialog sets this flag only when the dialog was accepted but produced no
				// varbinds.
				BooleanFlag isException = new BooleanFlag(false);
				if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
				{
					if (this.varBinds != null)
					{
						varBinds = this.varBinds;
					}
					else
					{
						varBinds = showSetDialog(parentFrame, objOids, isException);
					}
				}
				if (isException.getValue())
				{
					String msg = MibBrowserUtil.getString("Exception occurred") + " ("
						+ this.session.getTarget().getHost() + ")";
					JOptionPane.showMessageDialog(this.parentFrame, msg, "Error",
						JOptionPane.ERROR_MESSAGE);
				}
				// A cancelled SET dialog ends the request silently; the outer finally still clears
				// the status and cursor.
				if (varBinds == null)
				{
					return;
				}
			}

			//---check license key
			if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
			{
				// A floating license skips the local license check completely.
				if (!FloatingLicense.hasFloatingLicense())
				{
					if (!checkFirst(MainFrame.getFrame(), true))
					{
						return;
					}
				}
			}
			if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
			{
				// Without a session nothing can be sent, so the generic connection error is shown
				// and run returns.
				if (this.session == null)
				{
					String errMsgFragment = "";
					if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
					{
						if ((this.session != null) && (this.session.getTarget() != null))
						{
							errMsgFragment = (" ("
								+ this.session.getTarget().getHost() + ")");
						}
					}
					JOptionPane.showMessageDialog(parentFrame, MibBrowserUtil.CONNECT_ERROR_MSG
						+ errMsgFragment, MibBrowserUtil.getString("Error"),
						JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
			{
				MainFrame.setStatusMessage("Request has been sent. Waiting for response...");
			}
			// The outer finally restores the default cursor on every exit after this point.
			this.resultTable.setCursor(
				(new Cursor(java.awt.Cursor.WAIT_CURSOR)));

			boolean buildSessionDone = true;// set to false for the table view, whose session stays open
			try
			{
				if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
				{
					// Returning here still runs the inner finally, which queues the scroll task
					// but skips closing the session.
					if (this.action.equals(TABLE_VIEW))
					{
						buildSessionDone = false;
						return;
					}
					oidsLen = this.oids.size();
				}

				int nonRepeaters;
				MainTabbedPane tabbedPane = MibBrowserViews.getMainTabbedPane();
				if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
				{
					if (tabbedPane != null)
					{
						tabbedPane.setSelectedIndex(0);
					}
				}
				else
				{
					tabbedPane.setSelectedIndex(0);
				}

				try
				{
					if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
					{
						boolean flag1 = this.action.equals(GET);
						boolean flag2 = false;
						if (!flag1)
						{
							flag2 =
								this.action.equals(GET_NEXT);
						}
						if (flag1 || flag2)
						{
							// Sends one request per entry and appends each response through
							// handleResponse. For entries "sysDescr" and an unknown name, one
							// request is sent for sysDescr and a dialog is shown for the other,
							// and the loop goes on.
							int i = 0;
							while (true)
							{
								if (i < oidsLen)
								{
									String oidArg = this.oids.get(i).toString();
									Oid oid = MibRegistry.lookupOID(oidArg);
									if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag != 0)
									{
										break;
									}
									if (oid != null)
									{
										oidArg = oid.toString();
										if (this.action.equals(GET))
										{
											final SnmpPdu resp = this.session.snmpGetRequest(oidArg);
											handleResponse(resp);
										}
										else
										{
											final SnmpPdu resp = this.session.snmpGetNextRequest(oidArg);
											handleResponse(resp);
										}
									}
									else
									{
										JOptionPane.showMessageDialog(this.parentFrame,
											"Can't perform SNMP query for " + oidArg + "." + " ("
												+ this.session.getTarget().getHost() + ")");
									}
									if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
									{
										i++;
										continue;
									}
								}
								break;
							}
						}// end if(action.equals(GET) || action.equals(GET_NEXT))
						else if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
						{
							if (this.action.equals(GET_BULK))
							{
								// This local array hides the field of the same name; entries the
								// registry cannot resolve stay null and are passed along in the
								// single bulk request.
								Oid[] oids = new Oid[oidsLen];
								int i = 0;

								while (true)
								{
									if (i < oidsLen)
									{
										oids[i] = MibRegistry.lookupOID(this.oids.get(i).toString());
										if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
										{
											i++;
											if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
											{
												continue;
											}
											nonRepeaters = this.settings.getNonRepeaters();
										}
										else
										{
											nonRepeaters = this.settings.getNonRepeaters();
										}
									}
									else
									{
										nonRepeaters = this.settings.getNonRepeaters();
									}
									break;
								}
								// Non-repeaters and max-repetitions both come from the browser
								// settings, not from the OID list.
								int maxRepetitions = this.settings.getMaxRepetitions();
								final SnmpPdu resp = this.session.snmpGetBulkRequest(oids,
									nonRepeaters, maxRepetitions);
								handleResponse(resp);
							}// end if(action.equals(GET_BULK))
							else if (this.action.equals(GET_SUBTREE))
							{
								// Only the first entry is used as the root; replies arrive through
								// handleMsg on this object.
								this.session.snmpGetSubtree(strOidArg, this);
							}
							else if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
							{
								if (this.action.equals(WALK))
								{
									// The walk starts at the smallest resolved OID by compareTo.
									// For entries 1.3.6.1.2.1.2 and 1.3.6.1.2.1.1, the walk starts
									// at 1.3.6.1.2.1.1.
									Oid walkOid = MibRegistry.lookupOID(strOidArg);
									int i = 0;
									while (true)
									{
										if (i < oidsLen)
										{
											Oid oid = MibRegistry.lookupOID(this.oids.get(i).toString());
											if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag != 0)
											{
												break;
											}
											// A name the registry cannot resolve is reported and
											// no walk is sent.
											if (oid == null)
											{
												JOptionPane.showMessageDialog(this.parentFrame,
													"Can't perform SNMP query for " + this.oids.get(i).toString() + "." + " ("
														+ this.session.getTarget().getHost() + ")");
												return;
											}
											// nonRepeaters is reused here to hold the comparison
											// result.
											nonRepeaters = oid.compareTo(walkOid);
											if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
											{
												if (nonRepeaters < 0)
												{
													walkOid = oid;
												}
												i++;
												if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
												{
													continue;
												}
											}
											break;
										}
										break;
									}
									this.session.snmpWalk(walkOid, this);
								}// end if(action.equals(WALK))
								else if (this.action.equals(SET))
								{
									// Sends the varbinds taken either from the field or from the
									// SET dialog earlier in run.
									setValues(this.session, varBinds, this.parentFrame);
								}// end if(action.equals(SET))
							}
						}
					}
					// Only subtree and walk reach the no-data dialog; every other action returns
					// below, and the finally blocks still run. The dialog appears when
					// firstRequest is still true, meaning handleMsg processed no reply, as when
					// walking a branch the agent lacks.
					boolean handleNoData = this.action.equals(GET_SUBTREE);
					if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
					{
						if (!handleNoData)
						{
							handleNoData = (this.action.equals(WALK));
							if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag != 0)
							{
								handleNoData = this.firstRequest;
							}
							else if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
							{
								if (!handleNoData)
								{
									return;
								}
								handleNoData = this.firstRequest;
							}
						}
						else
						{
							handleNoData = this.firstRequest;
						}
					}
					else
					{
						handleNoData = this.firstRequest;
					}
					if (handleNoData)
					{
						errMsg = MibBrowserUtil.NO_DATA_AVAILABLE + " ("
							+ this.session.getTarget().getHost() + ")";

						// Shows the symbolic name when the registry can translate the OID,
						// otherwise the string as given.
						String translatedOid =
							MibRegistry.translateOID(strOidArg, false);
						if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
						{
							if (translatedOid == null)
							{
								translatedOid = strOidArg;
							}
						}

						errMsg += "\nOID: " + translatedOid;
						JOptionPane.showMessageDialog(parentFrame, errMsg);
					}
				}
				catch (RequestTimeoutException zte)
				{ //timeout ex
					// A timeout that follows stopAction is not reported. Otherwise the message
					// names the host and adds an SNMPv3 hint for version 3 targets, or a community
					// hint for other versions.
					if (!this.stopped)
					{
						String commFrac = "";
						errMsg = "SNMP '" + this.action.toUpperCase()
							+ "' request against " + this.session.getTarget().getHost()
							+ " timed out. It may be caused by\n\n"
							+ "* The SNMP version number is not supported by agent.\n"
							+ "* Agent is down or not reachable.\n"
							+ "* Agent is too slow to respond. "
							+ "You can increase the timeout value.";

						errMsg += ("\n* MIB browser has been blocked by firewall.");

						String strAdvancedTitle = "\n\n"
							+ "Press 'Advanced' button to change agent settings.";

						if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
						{
							if (((SnmpTargetUtil) this.session.getTarget()).getVersion() == 3)
							{
								commFrac = "\n* SNMPv3 parameters are not right.";
							}
							else
							{
								commFrac = "\n* Community name is not right.";
							}
						}
						if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag != 0)
						{
							commFrac = "\n* SNMPv3 parameters are not right.";
						}
						errMsg += (commFrac + strAdvancedTitle);

						JOptionPane.showMessageDialog(parentFrame, errMsg,
							"Error",
							JOptionPane.ERROR_MESSAGE);

					}
				} // end catch
				catch (Exception ioe)
				{
					// Any other failure shows the connection error, logs the exception and
					// disposes the dialogs holding the result table, unless the user stopped the
					// request.
					boolean stopFlag = this.stopped;
					if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag != 0)
					{
						stopFlag = true;
					}
					else if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
					{
						if (!stopFlag)
						{
							JOptionPane.showMessageDialog(parentFrame,
								MibBrowserUtil.CONNECT_ERROR_MSG + " ("
									+ this.session.getTarget().getHost() + ")", "Error",
								JOptionPane.ERROR_MESSAGE);

							com.fenbetix.util.Logger2.error(ioe.getMessage(), ioe);
							closeDialog();
						}
					}
				}
			}
			finally
			{
				// Runs on every exit from the inner try, including the table-view return, before
				// the session is closed.
				MibBrowserViews.setEngineAndUsmUser(this.session, this.agentProperties);
				if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
				{
					if (buildSessionDone)
					{
						// The session is closed unless getState() already reports 3.
						if (this.session != null && this.session.getState() != 3)
						{
							this.session.close();
						}
					}
				}
				else if (this.session.getState() != 3)
				{
					this.session.close();
				}

				// Queued on the Swing event thread so the table scrolls to the first OID even
				// after an error.
				javax.swing.SwingUtilities.invokeLater(new ScrollToRowTask(this, strOidArg));
			}

		}
		finally
		{
			// Runs for every return after the OID list check, including a failed license check or
			// a cancelled SET.
			MainFrame.setStatusMessage("");
			this.resultTable.setCursor(new Cursor(java.awt.Cursor.DEFAULT_CURSOR));
		}
	}

	public static boolean setValues(SnmpSession session,
		SnmpVarBind[] vbs,
		Frame parentFrame)
		throws IOException
	{
		SnmpPdu pdu = new SnmpPdu(-93);// SET request
		pdu.addVarBinds(vbs);

		// Reads vbs[0], so an empty array throws before any request is sent.
		System.out.println("vb:" + vbs[0]);

		SnmpPdu resp = session.snmpSetRequest(pdu);
		int errStatus = resp.getErrorStatus();
		boolean isSuccess = false;

		if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
		{
			// An SNMPv3 authentication failure returns false before the error status is examined.
			if (resp.isSnmpV3AuthenticationFailed())
			{
				JOptionPane.showMessageDialog(parentFrame,
					MibBrowserUtil.getString(
						"SNMPv3 authentication failed") + " ("
						+ session.getTarget().getHost() + ")",
					MibBrowserUtil.getString("Error"),
					JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
		{
			// Only an error status of 0 counts as success and returns true; any other status shows
			// the agent's error string.
			if (errStatus == 0)
			{
				isSuccess = true;
				JOptionPane.showMessageDialog(parentFrame,
					MibBrowserUtil.getString("SET succeeded"),
					MibBrowserUtil.getString("SET succeeded"),
					JOptionPane.INFORMATION_MESSAGE);
			}
			else
			{
				JOptionPane.showMessageDialog(parentFrame,
					MibBrowserUtil.getString("SET failed.  ("
						+ session.getTarget().getHost() + ")" + ". Information: ")
						+ resp.getErrorString(),
					MibBrowserUtil.getString("Error"),
					JOptionPane.ERROR_MESSAGE);
			}
		}

		return isSuccess;
	}

	public synchronized ResultTable getResultTable()
	{
		return resultTable;
	}

	/**
	 * Each call wraps the current result table in a new scroll pane.
	 */
	public synchronized JScrollPane getResultScrollPane()
	{
		JScrollPane scrollPane = new JScrollPane(resultTable);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		return scrollPane;
	}

	public synchronized void setTable(ResultTable table)
	{
		this.resultTable = table;
	}

	public synchronized void setModel(VarBindTableModel3 vbtm)
	{
		// Later rows from handleResponse and handleMsg go into this model; the result table is not
		// rebuilt here.
		this.tableModel = vbtm;
	}

	/**
	 * Disposes every dialog that contains the result table.
	 */
	private void closeDialog()
	{
		if (!isDialog)
		{
			return;
		}
		Container c = this.resultTable;

		// Climbs the whole parent chain, so nested dialogs are all disposed, not just the nearest
		// one.
		while (true)
		{
			c = c.getParent();
			if (c == null)
			{
				return;
			}
			if (c instanceof JDialog)
			{
				((JDialog) c).dispose();
			}
		}
	}

	static SnmpVarBind[] showSetDialog(Frame parentFrame,
		Object[] objOids,
		BooleanFlag isException)
	{
		com.fenbetix.util.Logger2.info("Create SNMP SET dialog");

		ValueTranslator dlg = new ValueTranslator(parentFrame,
			true, objOids);
		SwingUtil.centerOnFrame(parentFrame, dlg);
		dlg.setVisible(true);

		if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
		{
			// Returns null without setting the flag when the user did not confirm, which run
			// treats as a silent cancel.
			if (!dlg.isOk())
			{
				return null;
			}
		}

		SnmpVarBind[] varBinds = dlg.getVarBinds();
		if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
		{
			// A confirmed dialog with no varbinds is flagged so run can show an exception message.
			if (varBinds == null)
			{
				isException.setValue(true);
			}
		}

		return varBinds;
	}

	/**
	 * Stop the current action
	 */
	public void stopAction()
	{
		// Set before closing, so any timeout or exception that run catches afterward is not
		// reported.
		this.stopped = true;
		if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
		{
			if (this.session == null)
			{
				return;
			}
		}
		this.session.close();
	}

	private boolean checkResponse(SnmpPdu resp)
	{
		if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
		{
			// A positive status is used directly as an index into ERR_STRINGS; for status 2, the
			// dialog shows ERR_STRINGS[2] followed by the host.
			if (resp.getErrorStatus() > 0)
			{
				String errorMsg = ErrorCodes.ERR_STRINGS[resp.getErrorStatus()]
					+ " (" + this.session.getTarget().getHost() + ")";
				JOptionPane.showMessageDialog(this.parentFrame, errorMsg,
					MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

		// The controlFlag guard means that with a nonzero flag, the method always reports success.
		boolean isSnmpV3Error =
			(com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0) && resp.isSnmpV3AuthenticationFailed();
		if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
		{
			if (isSnmpV3Error)
			{
				JOptionPane.showMessageDialog(this.parentFrame,
					MibBrowserUtil.getString(
						"SNMPv3 authentication failed") + " ("
						+ this.session.getTarget().getHost() + ")",
					MibBrowserUtil.getString("Error"),
					JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

		// Returns true only when neither an error status nor an SNMPv3 authentication failure was
		// found.
		return !isSnmpV3Error;
	}

	private void handleResponse(SnmpPdu resp)
	{
		if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
		{
			if (!checkResponse(resp))
			{
				return;
			}
		}

		// Each varbind becomes a row tagged with the reply's address and port joined by a colon.
		for (int i = 0; i < resp.getVarBindCount(); i++)
		{
			SnmpVarBind varBind = resp.getVarBind(i);
			translateVarBindValue(
				varBind, this.tableModel, true,
				resp.getDestinationAddress() + ":" + resp.getDestinationPort());
			if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag != 0)
			{
				break;
			}
		}
	}

	public static String translateVarBindValue(SnmpVarBind varBind,
		VarBindTableModel3 tableModel)
	{
		// Defaults to translating enumerations and to an empty source address.
		return translateVarBindValue(varBind, tableModel, true);
	}

	public static String translateVarBindValue(SnmpVarBind varBind,
		VarBindTableModel3 tableModel,
		boolean translateEnums)
	{
		return translateVarBindValue(varBind, tableModel, translateEnums, "");
	}

	/**
	 * Translate varbind's value according to OID's type
	 *
	 * @param varBind         The varbind which needs to be translated
	 * @param tableModel      The OID's data model
	 * @param translateEnums  Whether enum values should be translated to string
	 * @param destinationAddr The address and port from where this response was received
	 * @return string format of varbind value.
	 */
	public static String translateVarBindValue(SnmpVarBind varBind,
		VarBindTableModel3 tableModel,
		boolean translateEnums,
		String destinationAddr
	)
	{
		String oidStr = varBind.getName().toString();
		String translatedOid = MibRegistry.translateOID(oidStr, false);
		MibNode mibNode = null;
		Syntax syntax = null;
		if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
		{
			if (translatedOid == null)
			{
				translatedOid = oidStr;
			}
			else
			{
				// The part before the first dot names the MIB node, so "sysDescr.0" is looked up
				// as "sysDescr". A name without a dot is looked up whole.
				int prevLen = translatedOid.indexOf(".");
				String ancestorOid = translatedOid;
				if (prevLen > 0)
				{
					ancestorOid = translatedOid.substring(0, prevLen);
				}
				mibNode = MibStore.find(ancestorOid);
				if (mibNode != null)
				{
					syntax = mibNode.getSyntax();
				}
			}
		}//end if(translatedOid == null)

		SnmpValue valType = varBind.getValue();
		// A varbind without a value adds no row and yields an empty string.
		if (valType == null)
		{
			return "";
		}
		String value =
			ValueProcessor.processValue(varBind, mibNode, syntax, true, translateEnums);

		String sType = "OctetString";
		if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
		{
			if (valType != null)
			{
				sType = valType.getTypeString();
			}
		}
		else
		{
			sType = valType.getTypeString();
		}

		// With a null model, the value is translated and returned without adding a row.
		if (tableModel != null)
		{
			tableModel.addRow(translatedOid, value, valType, sType, destinationAddr);
		}

		return value;
	}

	public void handleMsg(Object _proxy, Message pdu)
	{
		SnmpPdu resp = (SnmpPdu) pdu;

		if (com.fenbetix.app.mibbrowser.MainFrame.controlFlag == 0)
		{
			// A reply without more data ends the operation by closing the session passed in as the
			// proxy.
			if (!resp.hasMore())
			{
				((SnmpSession) _proxy).close();
				return;
			}

			// An error reply is skipped after its dialog and leaves firstRequest unchanged.
			if (!checkResponse(resp))
			{
				return;
			}
		}

		this.firstRequest = false;
		// Only the first varbind of each reply is added to the table.
		SnmpVarBind varBind = resp.getFirstVarBind();
		translateVarBindValue(
			varBind, this.tableModel, true,
			resp.getDestinationAddress() + ":" + resp.getDestinationPort());

	}

	/**
	 * Reads the field directly, without the locking used by getResultTable.
	 */
	static ResultTable getTable(SnmpRequestThread begun)
	{
		return begun.resultTable;
	}
}

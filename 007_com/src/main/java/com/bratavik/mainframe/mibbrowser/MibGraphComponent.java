/*
 * NetBeans window that shows an SNMP graph panel (jm) for one agent. doQuery refuses to start
 * while xj reports a device comparison or while the static busy marker fk.h/fk.i names a
 * conflicting operation. It then claims the marker, builds the panel, and shows an error label
 * instead when building fails. componentClosed clears the marker and calls b() on the panel and
 * e() on its pb, if any. open titles the window after the agent and records in ClientConfig that
 * the graph is open.
 */
package com.bratavik.mainframe.mibbrowser;

import com.fenbetix.app.mibbrowser.fk;
import com.fenbetix.app.mibbrowser.jm;
import com.fenbetix.app.mibbrowser.pb;
import com.fenbetix.app.mibbrowser.xj;
import com.fenbetix.protocol.TimeoutException;
import com.fenbetix.protocol.snmp.be;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.AppUtils;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.util.AntiAliasLabel;
import com.bratavik.mainframe.util.ClientConfig;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.io.IOException;

import javax.swing.JOptionPane;

import org.jboss.logging.Logger;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

public class MibGraphComponent extends TopComponent {

	private static final Logger logger = Logger
			.getLogger(MibGraphComponent.class.getName());
	private String target;
	private jm graphPanel;
	private AgentProperties properties;
	private boolean queried = false; // set once the graph panel was created
	/**
	 * Passed through to jm unchanged.
	 */
	private boolean periodic = false;
	
	public MibGraphComponent() {
	}

	/**
	 * Creates a new instance.
	 * 
	 * @param properties
	 * @param graphTitle
	 * @param periodic
	 */
	public MibGraphComponent(AgentProperties properties, String graphTitle,
			boolean periodic) {
		this.properties = properties;
		this.periodic = periodic;
		this.target = graphTitle;
	}

	/**
	 * Query component
	 */
	public void doQuery() {
		// The cursor is restored in finally on every path, including the early returns; fk.h/fk.i
		// are cleared there only when this query set them.
		Cursor cursor = getCursor();
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		setLayout(new BorderLayout());
		boolean busySet = false;
		try {
			// While xj.a() reports a comparison in progress, the query is refused with a warning
			// that names xj.b().
			if (xj.a()) {
				JOptionPane
						.showMessageDialog(
								Startup.getFrame(),
								AppUtils
										.getMessage("Operation cannot be performed at this moment, ( comparing device: "
												+ xj
														.b()
												+ " )."), "Error",
								JOptionPane.WARNING_MESSAGE);
				return;
			} else {
				// When the busy flag is already set, a running "Table View" lets the graph go
				// ahead, "get" or "getnext" make it return silently, and any other operation is
				// refused with a warning that names it.
				if (fk.h) {
					if (fk.i.equals("Table View")) {
					} else if (fk.i.equals("get")
							|| fk.i
									.equals("getnext")) {
						return;
					} else {
						JOptionPane
								.showMessageDialog(
										Startup.getFrame(),
										AppUtils
												.getMessage("Operation cannot be performed at this moment, ( SNMP Action "
														+ fk.i
														+ " )."), "Error",
										JOptionPane.WARNING_MESSAGE);
						return;
					}
				}
			}
			fk.h = true;
			busySet = true;

			// Names the graph as the running operation, for any later check of fk.i.
			fk.i = "graph";

			this.graphPanel = new jm(properties, target, periodic);
			// Set only after jm is built without throwing, so isOk() tells whether a panel exists.
			queried = true;
			this.add(graphPanel);
		}

		catch (TimeoutException e) {
			this.addErrorLabel(AppUtils.msgConnectFailed);
			logger.info(e.getMessage(), e);
		} catch (NumberFormatException e) {
			this.addErrorLabel(NbBundle.getMessage(MibGraphComponent.class,
					"ERROR_plot_graph"));
			logger.info("number conversion error", e);
		} catch (IOException e) {
			this.addErrorLabel(AppUtils.msgConnectFailed);
			logger.info(e.getMessage(), e);
		} catch (be e) {
			// Error code 2 adds the no-such-name label. While the flag is zero the method returns
			// there; otherwise the generic SNMP error label is added as well.
			if (2 == e.a()) {
				this.addErrorLabel(NbBundle.getMessage(
						MibGraphComponent.class, "no_such_name_error"));
				if (MibSNMPData.flag == 0)
					return;
			}
			this.addErrorLabel(NbBundle.getMessage(MibGraphComponent.class,
					"snmp_gen_error"));
		} catch (Exception e) {
			this.addErrorLabel(e.getMessage());
			logger.info(e.getMessage(), e);
		} finally {
			setCursor(cursor);
			this.revalidate();
			if (busySet) {
				fk.h = false;
				fk.i = "";
			}
		}
	}

	/**
	 * Add a label describing an error occurred during the snmp query.
	 * 
	 * @param msg
	 */
	private void addErrorLabel(String msg) {
		// Puts the message in large dark red HTML text in the NORTH region, above the graph
		// panel's center slot.
		AntiAliasLabel msgLabel = new AntiAliasLabel(
				"<HTML><H1><FONT COLOR=\"#800000\">&nbsp;&nbsp;&nbsp;&nbsp;"
						+ msg + "</FONT></H1>");
		this.add(msgLabel, BorderLayout.NORTH);
	}

	/**
	 * clean up stuff: finished busy flag clean in case of an interrupted thread
	 * (interrupted before setting busy false)
	 */
	@Override
	protected void componentClosed() {
		// Cleared without checking busySet, so the marker is reset whichever operation last set
		// it.
		fk.h = false;
		fk.i = "";
		if (graphPanel != null) {
			graphPanel.b();
			pb q = graphPanel.m();
			if (q != null)
				q.e();
		}
	}

	@Override
	public void open() {
		super.open();
		// The title is the string form of the AgentProperties followed by the bundle's
		// MIBBrowser_title, and mibGraphOpened is then stored as "true".
		setDisplayName(properties + " - "
				+ NbBundle.getMessage(MibGraphComponent.class, "MIBBrowser_title"));
		setOpenedProperty(true);
	}

	private void setOpenedProperty(boolean opened) {
		ClientConfig.updateProperty("mibGraphOpened", Boolean.toString(opened));
	}

	@Override
	protected String preferredID() {
		return "MIBGRAPH";
	}

	@Override
	public int getPersistenceType() {
		// PERSISTENCE_NEVER keeps the NetBeans window system from saving this window between
		// sessions.
		return TopComponent.PERSISTENCE_NEVER;
	}

	/**
	 * @return queried : boolean
	 */
	public boolean isOk(){
		return queried;
	}
	
}

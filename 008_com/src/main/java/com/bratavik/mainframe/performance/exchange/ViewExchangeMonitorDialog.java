/*
 * Modal dialog that lets the user pick a remote host of the exchange-server type and one monitor
 * on it, then gathers that monitor's schedule data and opens a viewer. Monitor names are not
 * stored on their own but derived from MonitorBroker schedule names shaped like monitor-...-host.
 * Building the panel fills remoteHostMap and then both combos, and the item listener refreshes the
 * monitor list when the host changes. Next collects per-schedule data on a worker thread into
 * monitorInfoMap and refreshInterval, then disposes the dialog and opens the shared static viewer.
 */
package com.bratavik.mainframe.performance.exchange;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.bratavik.common.performance.Baseline;
import com.bratavik.common.performance.FixedThreshold;
import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.MonitorHelper;
import com.bratavik.common.performance.ProtocolQueryResult;
import com.bratavik.common.performance.RemoteHost;
import com.bratavik.common.performance.ServiceNameElement;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.performance.ConciseMonitorFirstDialog;
import com.bratavik.mainframe.performance.ConciseWaitDialog;
import com.bratavik.mainframe.performance.MonitorBroker;
import com.bratavik.mainframe.util.FormUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.openide.util.NbBundle;

/**
 * The on-click dialog for the user to select an exchange server and select an
 * exchange monitor to open viewer window for.
 * 
 */
public class ViewExchangeMonitorDialog extends JDialog {
	/**
	 * Looked up once when the class loads and used only to choose which remote hosts are offered.
	 */
	private static final int exchangeServerId = MonitorHelper
			.getConstantId("EXCHANGE_SERVER"); //$NON-NLS-1$
	/**
	 * Package-visible so the item listener can read the selected host and refill the monitor
	 * combo.
	 */
	JComboBox remoteHostCombo;
	JComboBox monitorNameCombo;
	HashMap remoteHostMap = new HashMap(); // key- remote host name, value -
	// remote host
	private static MonitorExchangeViewer viewer;
	/**
	 * Held in milliseconds (30 * 1000 = 30000) and handed to the viewer unchanged.
	 */
	private int refreshInterval = 30 * 1000; // default period to 30s, will be
	// reset to the period of the selected monitor if found.
	String selectedMonitorName;
	/**
	 * Keyed by full schedule name, each value being the string map from getMonitorInformation;
	 * every collectMonitors call clears and refills it before it goes to the viewer.
	 */
	HashMap monitorInfoMap = new HashMap();
	// false when loading the monitor data failed
	boolean initSuccess = true;

	/**
	 * Constructor
	 * 
	 * @param frame
	 */
	public ViewExchangeMonitorDialog(Frame frame) {
		// The true argument makes the dialog modal; layout and pack happen here, and showing is
		// left to the caller.
		super(frame, getBundleString("Title_viewExchangeMonitor"), true); //$NON-NLS-1$
		
		buildLayout();
		this.pack();
	}

	/**
	 * Creates the GUI
	 */
	private void buildLayout() {
		Container contentPane = getContentPane();
		contentPane.add(createCenterPanel(), BorderLayout.CENTER);
		contentPane.add(createButtonPanel(), BorderLayout.SOUTH);
	}

	/**
	 * Creates the panel for user to select a remote host and a monitor name
	 * 
	 * @return
	 */
	protected JPanel createCenterPanel() {
		JPanel panel = new JPanel();

		FormLayout layout = new FormLayout(
				"FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:134PX:GROW(1.0),FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE", //$NON-NLS-1$
				"CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE"); //$NON-NLS-1$ //$NON-NLS-2$

		CellConstraints constraints = new CellConstraints();

		panel.setLayout(layout);

		// add remote host combo box
		JLabel remoteHostLabel = new JLabel(getBundleString("remote_host")); //$NON-NLS-1$

		// add a listener to the first combo box
		loadRemoteHosts();
		// Has to run after loadRemoteHosts, because the items are the map's keys in the map's
		// iteration order at this moment.
		remoteHostCombo = new JComboBox(remoteHostMap.keySet().toArray());

		// The listener reacts only to later selection changes, so the first host's monitor names
		// are loaded by hand just below.
		remoteHostCombo.addItemListener(new ViewExchangeMonitorDialog$RemoteHostItemListener(this));

		// add Monitor name
		JLabel monitorNameLabel = new JLabel(
				getBundleString("Label_monitor_name")); //$NON-NLS-1$

		HashSet monitorNameSet = getMonitorNames((String) remoteHostCombo
				.getSelectedItem());
		monitorNameCombo = new JComboBox(monitorNameSet.toArray());

		// add remote host combo box
		panel.add(remoteHostLabel, constraints.xy(2, 4));
		// Column 4 is the only growing column (134px minimum), so the combos take any extra width
		// while the labels sit in column 2.
		panel.add(remoteHostCombo, constraints.xy(4, 4));

		// add monitor name combo box
		panel.add(monitorNameLabel, constraints.xy(2, 6));
		panel.add(monitorNameCombo, constraints.xy(4, 6));

		// add fill components
		int columnToFillIndexes[] = { 1, 2, 3, 4, 5, 6, 7, };
		int rowToFillIndexes[] = { 1, 2, 3, 4, 5, 6, 7, 8 };

		// The index arrays cover all 7 columns and 8 rows declared in the layout.
		FormUtils.addFillComponents(panel, columnToFillIndexes,
				rowToFillIndexes);

		return panel;
	}

	/* load remote hosts for exchange server */
	private void loadRemoteHosts() {

		List hostList = MonitorBroker.getRemoteHosts(exchangeServerId);

		// loop through the list
		for (int i = 0; i < hostList.size(); i++) {
			RemoteHost existingHost = (RemoteHost) hostList.get(i);

			// Keyed by host name, so a later host with the same name replaces an earlier one.
			remoteHostMap.put(existingHost.getHostName(), existingHost);
		}
	}

	/**
	 * Returns the distinct monitor names for a host by scanning every schedule name; the result is
	 * empty when none ends with "-" plus the host.
	 */
	HashSet getMonitorNames(final String remoteHostName) {
		// get schedule names
		HashSet monitorNameSet = new HashSet();
		final Map scheduleMap = MonitorBroker.getScheduleNameToId();

		Iterator iterator = scheduleMap.keySet().iterator();

		while (iterator.hasNext()) {
			String scheduleName = iterator.next().toString();

			// Example: for host srv1, "Mail -A-srv1" matches, the first dash is at index 5, and
			// "Mail" is added after trimming.
			if (scheduleName.endsWith("-" + remoteHostName)) { //$NON-NLS-1$
				int breakIndex = scheduleName.indexOf("-"); //$NON-NLS-1$
				String s = scheduleName.substring(0, breakIndex);

				monitorNameSet.add(s.trim());
			}
		}

		return monitorNameSet;

	}

	/**
	 * Create the button panel
	 * 
	 * @return
	 */
	private JPanel createButtonPanel() {
		JPanel panel = new JPanel();

		// --
		JButton nextButton = new JButton(ICommonBundle.NEXT);

		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String selectName = (String) remoteHostCombo.getSelectedItem();
				RemoteHost remoteHost = (RemoteHost) remoteHostMap
						.get(selectName);

				selectedMonitorName = (String) monitorNameCombo
						.getSelectedItem();

				// Either combo may be empty; the dialog then stays open with a message.
				if (selectedMonitorName == null || selectName == null) {
					JOptionPane.showMessageDialog(null,
							getBundleString("MSG_createAMonitor")); //$NON-NLS-1$
					return;
				}

				final ConciseWaitDialog waitDialog = new ConciseWaitDialog(
						Startup.getFrame(), true);
				// collectMonitors runs off the event thread and hides the wait dialog when it
				// finishes.
				Thread initDataThread = new Thread() {
					public void run() {
						collectMonitors(remoteHost);
						waitDialog.setVisible(false);
					}
				};
				initDataThread.start();

				// show modal wait dialog
				waitDialog.showCenterOnOwner();

				// Checked only after the wait dialog returns, so it reflects the finished
				// collection.
				if (initSuccess == false) {
					JOptionPane.showMessageDialog(null,
							getBundleString("MSG_initDataError")); //$NON-NLS-1$
					return;
				}

				// The dialog is disposed before the viewer opens, and the viewer receives the
				// refreshInterval and monitorInfoMap just collected.
				dispose();
				openViewer(remoteHost, selectedMonitorName);

			}
		});

		// ---
		JButton cancelButton = new JButton(ICommonBundle.CANCEL);

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		// ---
		panel.add(nextButton);
		panel.add(cancelButton);
		getRootPane().setDefaultButton(nextButton);
		return panel;
	}

	/*
	 * Marks the loading of the monitor data as failed.
	 */
	final void markInitFailed() {
		// Read by the Next action after collection; once set, Next shows an error instead of
		// opening the viewer.
		initSuccess = false;
	}

	/**
	 * Needs selectedMonitorName set first, since a schedule is kept only when it begins with that
	 * name plus "-" and ends with "-" plus the host name.
	 */
	HashMap collectMonitors(RemoteHost remoteHost) {

		boolean writeRefreshInterval = true;
		final Map scheduleMap = MonitorBroker.getScheduleNameToId();

		Iterator iterator = scheduleMap.keySet().iterator();
		String remoteHostName = remoteHost.getHostName();
		// reset first
		monitorInfoMap.clear();

		while (iterator.hasNext()) {
			String scheduleName = iterator.next().toString();
			if (scheduleName.endsWith("-" + remoteHostName)) {
				// only match for the monitor name the user selected
				if (scheduleName.startsWith(selectedMonitorName + "-")) {
					int schedulId = ((Integer) scheduleMap.get(scheduleName))
							.intValue();

					// Only the first matching schedule sets the refresh interval, and which one
					// comes first follows the schedule map's iteration order.
					if (writeRefreshInterval) {
						loadRefreshInterval(schedulId);
						writeRefreshInterval = false;
					}

					HashMap monitorInfo = getMonitorInformation(schedulId);

					monitorInfoMap.put(scheduleName, monitorInfo);

				}
			}
		}

		return null;
	}

	/**
	 * load specific monitor information
	 * 
	 * @param schedulId
	 * @return
	 */
	public static HashMap getMonitorInformation(int schedulId) {

		// Values are taken by position: query parameter 3 is the instance, and the first schedule
		// host, first metric, first time bucket and first threshold are used.
		Monitor monitor = MonitorBroker.getScheduleData(schedulId);

		long scheduleHostId = monitor.getScheduleHost(0).getScheduleHostId();
		String instance = (String) (monitor.getQueryParameters()
				.getParameterList().get(3));
		// 1. metrics
		Baseline baseline = monitor.getMetrics(0);
		int baselineId = baseline.getResultTypeId();
		short unit = baseline.getUnit();

		// 2. thresholds: use first metric time bucket, first threshold
		FixedThreshold fixedThreshold = (FixedThreshold) baseline
				.getMetricsTimebucket(0).getThresholdList().get(0);

		String threshold = fixedThreshold.getFixedThreshold();

		ServiceNameElement target = monitor.getTargetType();
		String locale = target.getLocale();
		String serviceFamily = target.getServiceFamily();
		String serviceName = target.getServiceName();

		// 3. executable actions
		final long period = monitor.getPeriod();
		String executableActions = monitor.getActions();

		// 4. get current information.

		String currentValue = null;
		String status = null;
		String errorCode = null;

		// Get query result
		// 5 periods back.
		final long now = new Date().getTime();

		// The window spans five periods back from now, e.g. period 60000 gives now - 300000 to
		// now.
		List queryResultList = MonitorBroker.getQueryResult(schedulId,
				scheduleHostId, baselineId, now - 5 * period, now);

		// With no results the row gets fixed placeholders instead of a reading.
		if (queryResultList.isEmpty()) {
			currentValue = "N/A";
			status = "U";
			errorCode = "E";

		} else {
			// The last element of the list is used as the current reading.
			ProtocolQueryResult protocolQueryResult = (ProtocolQueryResult) queryResultList
					.get(queryResultList.size() - 1);
			currentValue = String.valueOf(protocolQueryResult.getResultValue());
			errorCode = protocolQueryResult.getErrorCode();
			// An error code of "E", in any case, overrides the threshold state as the status.
			if ("E".equalsIgnoreCase(errorCode)) {
				status = "E";
			} else {
				status = protocolQueryResult.getThresholdState();
			}
		}

		// Every value is stored as a String, including schedule id, period and unit, so readers
		// must parse them back.
		HashMap rowMap = new HashMap();

		rowMap.put("scheduleId", String.valueOf(schedulId));
		rowMap.put("instance", instance);
		rowMap.put("interval", String.valueOf(period));

		rowMap.put("unit", String.valueOf(unit));
		rowMap.put("threshold", threshold);
		rowMap.put("action", executableActions);

		rowMap.put("currentValue", String.valueOf(currentValue));
		rowMap.put("status", status);
		rowMap.put("errorCode", errorCode);

		rowMap.put("serviceFamily", serviceFamily);
		rowMap.put("serviceName", serviceName);
		rowMap.put("locale", locale);

		return rowMap;
	}

	private void loadRefreshInterval(int schedulId) {

		Monitor monitor = MonitorBroker.getScheduleData(schedulId);
		String strPeriod = (String) (monitor.getQueryParameters()
				.getParameterList().get(2));
		// Query parameter 2 is parsed as an int, and a non-numeric value throws
		// NumberFormatException.
		refreshInterval = Integer.valueOf(strPeriod).intValue();
	}

	/**
	 * 
	 * @param key
	 * @return
	 */
	static String getBundleString(String key) {
		// Messages come from the bundle tied to ConciseMonitorFirstDialog, not to this class.
		return NbBundle.getMessage(ConciseMonitorFirstDialog.class, key);
	}

	final void openViewer(RemoteHost remoteHost, String strMonitorName) {
		// The static field is replaced, so closeViewer acts on the most recently opened viewer.
		viewer = new MonitorExchangeViewer(remoteHost, strMonitorName,
				refreshInterval, monitorInfoMap, true);

		viewer.open();
		viewer.requestActive();
	}

	public static void closeViewer() {
		viewer.close();
	}

}

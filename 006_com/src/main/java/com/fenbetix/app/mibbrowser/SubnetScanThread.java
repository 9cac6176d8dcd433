/*
 * Scans up to 25 consecutive IPv4 addresses from a start address by running the system ping
 * command on each, and for each host that answers sends one SNMP get for six system-group OIDs and
 * appends a row to the panel's result table. The loop checks stopRequested after each address, and
 * end() sets it from another thread. On stopping or finishing, the thread increments a poll count
 * shared through the panel. Only the thread whose increment makes that count 11 restores the
 * cursor and status message and re-enables the start button.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpTimeoutException;
import com.fenbetix.protocol.snmp.SnmpPdu;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpTarget;
import com.fenbetix.protocol.snmp.SnmpValue;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

/**
 * The class is responsible for subnet scanning.
 *
 */

class SubnetScanThread extends Thread {
	/**
	 * The part before the last dot is reused for every probed address; the last octet is the first
	 * one scanned.
	 */
	String startAddress;
	String community;
	/**
	 * Read only between addresses, so a ping or SNMP probe already under way always completes
	 * first.
	 */
	boolean stopRequested;
	private final SubnetScanPanel owner;

	/**
	 * The constructor of this class.
	 * @param panel Panel used for network discovery
	 * @param startAddress The first address to scan
	 * @param community The community used for the SNMP requests
	 */
	public SubnetScanThread(SubnetScanPanel panel, String startAddress, String community) {
		this.owner = panel;
		stopRequested = false;
		this.startAddress = startAddress;
		this.community = community;
	}

	/**
	 * Starts the scan.
	 */

	public void run(){
		// The wait cursor is reset only by whichever thread brings the shared poll count to 11.
		SubnetScanPanel.getResultTable(this.owner).getParent().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// The two branches differ only in the ping arguments; hasPingLoss picks the loss text to
		// look for.
		if (SubnetScanPanel.isWindows) {
			String startHead = startAddress.substring(0, startAddress.lastIndexOf("."));
			int tail = Integer.parseInt(startAddress.substring( startAddress.lastIndexOf(".") + 1));
			int i = 0;
			while (i < 25 && tail + i <= 254) {
				try {
					String temp = startHead + "." +(tail + i );
					SubnetScanPanel.getStatusPanel(this.owner).setStatusMessage(MibBrowserUtil.getString("Checking ") + temp + MibBrowserUtil.getString("..."));
					// Windows ping sends one echo request (-n 1) and waits up to 2000 ms (-w
					// 2000).
					Process p = Runtime.getRuntime().exec(new String[] {"ping", "-n", "1", "-w", "2000", temp});
					InputStream inputStream = p.getInputStream();
					InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
					// Reading the whole output also waits for ping to finish writing before the
					// host is probed.
					if(!hasPingLoss(inputStreamReader) ) {
						probeDevice(temp);
					}
					inputStreamReader.close();
				} catch (IOException ex) {Logger2.error(ex);}
				// If no stop was requested, move to the next address; otherwise count this thread
				// as done and leave.
				if(!stopRequested) { i++; continue; }

				synchronized (owner) {
					SubnetScanPanel.incrementPollCount(this.owner);
				}
				if(SubnetScanPanel.getPollCount(this.owner)!=11) {
					return;
				}
				SubnetScanPanel.getStatusPanel(this.owner).setStatusMessage(MibBrowserUtil.getString("Stoped. "));
				SubnetScanPanel.getResultTable(this.owner).getParent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				SubnetScanPanel.getStartButton(this.owner).setEnabled(true);
				return;
			}
		} else {
			String startHead = startAddress.substring(0, startAddress.lastIndexOf("."));
			int tail = Integer.parseInt(startAddress.substring( startAddress.lastIndexOf(".") + 1));
			int i = 0;
			while (i < 25 && tail + i <= 254) {
				try {
					String temp = startHead + "." +(tail + i );
					SubnetScanPanel.getStatusPanel(this.owner).setStatusMessage(MibBrowserUtil.getString("Checking ")+ temp + MibBrowserUtil.getString(" ... "));
					Process p;
					if(SubnetScanPanel.isMacOs) {
						// macOS gets only "-c 1"; other systems also get "-w 2", a 2-second
						// deadline.
						p = Runtime.getRuntime().exec(new String[] {"ping", "-c", "1", temp});
					}else {
						p = Runtime.getRuntime().exec(new String[] {"ping", "-c", "1", "-w", "2", temp});
					}
					InputStream inputStream = p.getInputStream();
					InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
					if(!hasPingLoss(inputStreamReader) ) {
						probeDevice(temp);
					}
					inputStreamReader.close();
				} catch (IOException ex) {Logger2.error(ex);}
				if(!stopRequested) { i++; continue; }

				synchronized (owner) {
					SubnetScanPanel.incrementPollCount(this.owner);
				}
				if(SubnetScanPanel.getPollCount(this.owner)!=11) {
					return;
				}
				SubnetScanPanel.getStatusPanel(this.owner).setStatusMessage(MibBrowserUtil.getString("Stoped. "));
				SubnetScanPanel.getResultTable(this.owner).getParent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				SubnetScanPanel.getStartButton(this.owner).setEnabled(true);
				return;
			}
		}
        // Reached only when the loop runs out of addresses without a stop request.
        synchronized (owner) {
			SubnetScanPanel.incrementPollCount(this.owner);
		}
        // Threads whose increment does not make the count 11 return without touching the status,
        // button or cursor.
        if(SubnetScanPanel.getPollCount(this.owner)!=11) {
			return;
		}else {
			SubnetScanPanel.getStatusPanel(this.owner).setStatusMessage(MibBrowserUtil.getString("Finished. "));
		}
        SubnetScanPanel.getStartButton(this.owner).setEnabled(true);
        SubnetScanPanel.getResultTable(this.owner).getParent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Probe the host with SNMP requests and add a row for it to the result table.
	 * @param ip The address of the host to be probed.
	 */

	private void probeDevice(String ip) {
		// Row layout: 0 address, 1 MAC from the ARP table, 2 to 7 the six system values; unfilled
		// slots stay null.
		String[] results = new String[8];
		results[0] = ip;
		SnmpTarget ref = new SnmpTarget(ip, 161, community, "public");
		try {
			SnmpSession ss = new SnmpSession(ref);
			// A silent agent costs about 2 seconds per host, since no retries follow the first
			// timeout.
			ss.setTimeout(2000);
			ss.setRetries(0);
			// Produces .1.3.6.1.2.1.1.1.0 through .1.3.6.1.2.1.1.6.0, the MIB-II system scalars
			// sysDescr to sysLocation, in that order.
			String _base = ".1.3.6.1.2.1.1.";
			String _suffix = ".0";

			String[] oids = new String[6];
			for (int i = 1; i <= oids.length; i++) {
				oids[i - 1] = _base + i + _suffix;
			}
			SnmpPdu rsp    = null;
			try {
			 // A timeout is swallowed, and the row is still added with its SNMP columns left null.
			 rsp = ss.snmpGetRequest(oids);
				fillRowFromResponse(rsp, results);
			} catch (SnmpTimeoutException e) {} 
		} catch (IOException ex) {
			Logger2.error(ex);
		}

		try {
			// The ARP table is reloaded after each ping; a failure is logged and the MAC column
			// stays empty unless an older map entry exists.
			ArpTableLoader.runArp();
		} catch (Exception ex1) {
			Logger2.error(ex1);
		}

		Map ip2MacMap = ArpTableLoader.getIp2MacMap();
		if (ip2MacMap != null	&& ip2MacMap.get(ip) != null)
			results[1] = ip2MacMap.get(ip).toString();

		// Locking on the shared model keeps concurrent scan threads from adding rows at the same
		// time.
		synchronized (SubnetScanPanel.getResultTable(owner).getModel()) {
			((DefaultTableModel) SubnetScanPanel.getResultTable(owner).getModel()).addRow(results);
		}
	}

	/**
	 * Checks the ping output for a complete packet loss.
     * @param inputStreamReader the inputStreamReader.
	 * @return true if the output reports 100% loss or could not be read
	 * */

	private boolean hasPingLoss(InputStreamReader  inputStreamReader) {
		if(SubnetScanPanel.isWindows) {
			try {
				BufferedReader reader = new BufferedReader(inputStreamReader);
				String line = null;
				while ((line = reader.readLine()) != null) {
					// The match is case-insensitive. Output without a loss line counts as a reply,
					// but a read error counts as loss, so the host is skipped.
					if (line.toLowerCase().indexOf("100% loss") != -1) {
						return true;
					}
				}
			} catch (IOException e) {
				Logger2.error(e);
				return true;
			}
			return false;
		}
		try {
			BufferedReader reader = new BufferedReader(inputStreamReader);
			String line = null;
			while ((line = reader.readLine()) != null) {
				if (line.toLowerCase().indexOf("100% packet loss") != -1) {
					return true;
				}
			}
		} catch (IOException e) {
			Logger2.error(e);
			return true;
		}
		return false;
	}

	/**
	 * Fills the results, which will be displayed, using the values of the SNMP response.
	 * @param rsp The response protocol data unit.
	 * @param results The results displayed in the result table.
	 */
	private void fillRowFromResponse(SnmpPdu rsp,String[] results){
		// Columns 1 to 7 are blanked on an SNMP error; the MAC in column 1 is set only after this,
		// so it is kept.
		if(rsp.getErrorStatus()>0) {
			for(int x=1;x < results.length;x++) {
				results[x] = "";
			}
			return;
		}
		// Varbind i lands in column i+2, so the six requested values fill columns 2 to 7; a null
		// value becomes an empty string.
		for(int i=0;i<rsp.getVarBindCount();i++){
			SnmpValue v=rsp.getVarBind(i).getValue();
			String s= v==null?"":v.toString();
			results[i+2] = s;
		}
	}

	/**
	 * Ends the scan.
	 */
	public void end() {
		// Sets the flag only; run sees it after the current address is done.
		stopRequested = true;
	}

}

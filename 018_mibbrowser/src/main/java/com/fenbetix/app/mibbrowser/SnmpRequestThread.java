/*
 * Runs one SNMP operation (get, getnext, getbulk, set, walk, subtree or table view) on a
 * background thread and collects the results in a table model shown by _table. The constructor
 * opens a session from the config and agent properties. run() then checks the SNMP version and
 * license, gets SET values if needed, dispatches on _action and reports failures in dialogs.
 * Direct responses go through addRow, while walk and subtree answers arrive through the handleMsg
 * callback; both validate with checkError and write varbinds into _model. When run() ends, the
 * session is closed for every action but TABLE_VIEW, the status bar and cursor are reset, and a yi
 * task is queued on the Swing event thread.
 */
package com.fenbetix.app.mibbrowser;

import com.a.pe;
import com.fenbetix.app.mibbrowser.b.f;
import com.fenbetix.c.c;
import com.fenbetix.c.g;
import com.fenbetix.c.k;
import com.fenbetix.c.a.gb;
import com.fenbetix.c.a.jc;
import com.fenbetix.c.a.je;
import com.fenbetix.c.a.m;
import com.fenbetix.c.a.md;
import com.fenbetix.c.a.oe;
import com.fenbetix.c.a.tc;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.o;
import com.fenbetix.util.Logger2;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class SnmpRequestThread extends Thread implements g
{
	public final static String TABLE_VIEW = "Table View";
	public final static String WALK = "walk";
	public final static String GET_SUBTREE = "getsubtree";
	public final static String GET_NEXT = "getnext";
	public final static String GET = "get";
	public final static String GET_BULK = "getbulk";
	public final static String SET = "set";

	/**
	 * Specify one of:
	 *  TABLE_VIEW
	 *  WALK
	 *  GET_SUBTREE
	 *  GET_NEXT
	 *  GET
	 *  GET_BULK
	 *  SET
	 */
	String _action;
	pb _config;
	/**
	 * When non-null, SET uses these varbinds directly and the value-entry dialog is skipped.
	 */
	md[] _vbOfSet;

	private qq _model = new qq();
	private pe _table;
	private m _session;
	boolean _isClosed = false;
	/**
	 * Stays true until the first handleMsg callback, so a walk or subtree that ends with it still
	 * true shows the no-data message.
	 */
	private boolean _noData = true;
	/**
	 * Shared by all instances, so once checkFirst succeeds the license is not checked again.
	 */
	static boolean _isLicensed = false;
	private AgentProperties _agentProp;
	private List _oids;
	private Frame _frame;
	private boolean _toCloseDialog = false;


	public SnmpRequestThread(Frame frame, String action, pb cfg, AgentProperties agentProp, List oids) {
		this(frame, action, cfg, agentProp, oids, false);
	}

	public SnmpRequestThread(Frame frame, String action, pb cfg, AgentProperties agentProp, List oids, boolean toCloseDialog) {
		_session = fj.createSnmpSession(cfg, agentProp);
		_frame = frame;
		_action = action;
		_config = cfg;
		_agentProp = agentProp;

		// A null list becomes empty, which makes run() return before sending anything.
		if(oids==null) oids = new ArrayList();
		_oids = oids;
		_toCloseDialog = toCloseDialog;
		// The table is built over the model created at field initialization, so rows added to
		// _model later show up in it.
		_table = new pe(_model);
	}

	/**
	 * Leaves _session, _table, _oids, _agentProp and _action unset, while run() reads each of
	 * them.
	 */
	public SnmpRequestThread() {
	}

	public String getAction() {
		return _action;
	}

	/**
	 * Returns false after an error dialog when the agent uses SNMPv3, so run() stops before any
	 * request is sent.
	 */
	private boolean check() {
		if(_agentProp.isSnmpV3()) {
			JOptionPane.showMessageDialog(_frame, MibBrowserUtil.getString("Cannot perform SNMPv3 operations in personal edition."), MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * For a paid professional build, mn.checkLicense(show) must pass first and then mn.b()
	 * decides; otherwise only mn.b() decides. With show false a failure returns false without a
	 * dialog.
	 */
	public static boolean checkFirst(Frame frame, boolean show) {
		boolean b;
		if(!_isLicensed) {
			b = MainFrame.isPaidProf();
			if(b) {
				b = mn.checkLicense(show);
				if(!b) return false;
				b = mn.b();
			} else {
				b = mn.b();
			}
			if(!b) {
				if(show) {
					JOptionPane.showMessageDialog(frame, MibBrowserUtil.getString("licenseExpired", "License expired. Please contact sales@vendor.example for more information."), MibBrowserUtil.getString("Error"),JOptionPane.ERROR_MESSAGE);
				}
				return false;
			}
			_isLicensed = true;
		}
		return true;
	}

	public void run() {
		// These returns come before the try blocks, so the status message and cursor have not been
		// changed yet.
		if(!check()) return;

		int n_oids = _oids.size();
		if(n_oids==0) return;
		// The first OID is the start for GET_SUBTREE, the one named in the no-data message and the
		// one passed to yi.
		String oid = _oids.get(0).toString();

		try {
			md[] vbs = null;
			if( _action.equals(SET)) {
				Object[] obj = _oids.toArray(new Object[_oids.size()]);
				o hasExc = new o(false);
				if( null!=_vbOfSet) {
					vbs = _vbOfSet;
				} else {
					vbs = askVarBinds(_frame, obj, hasExc);
				}
				if( hasExc.getValue() ) {
					JOptionPane.showMessageDialog(_frame, MibBrowserUtil.getString("Exception occurred")+" ("+_session.getTarget().getHost()+")", "Error", JOptionPane.ERROR_MESSAGE);
				}
				// A null here (dialog cancelled or no varbinds) ends the run; the outer finally
				// still resets the status and cursor.
				if( null==vbs ) return;
			}

			// make sure a valid license is present
			if( !f.hasFloatingLicense() ) {
				if( !checkFirst(MainFrame.getFrame(), true) ) {
					return;
				}
			}

			if( _session == null ) {
				String msg = "";
				if( _session!=null && _session.getTarget()!=null)
					msg = " ("+_session.getTarget().getHost()+")";
				JOptionPane.showMessageDialog(_frame, com.fenbetix.util.MibBrowserUtil.CONNECT_ERROR_MSG+msg, MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			MainFrame.setStatusMessage("Request has been sent. Waiting for response...");
			_table.setCursor(new Cursor(Cursor.WAIT_CURSOR));

			// TABLE_VIEW sends nothing here and keeps the session open; every other action closes
			// it in the finally block.
			boolean isToClose = true;
			try {
				if( _action.equals(TABLE_VIEW) ) {
					isToClose = false;
				} else {
					n_oids = _oids.size();

					yp rvp = zc.getMainTabbedPane();
					if( rvp!=null)
						rvp.setSelectedIndex(0);

					try {
						if( _action.equals(GET) || _action.equals(GET_NEXT) ) {
							for (int i=0; i<n_oids; i++) {
								String objId = _oids.get(i).toString();
								// Each OID is resolved first; an unresolvable one gets a warning
								// and is skipped, and the rest are still queried with one request
								// per OID.
								tc tc = gb.lookupOID(objId);
								if(tc == null) {
									JOptionPane.showMessageDialog(_frame, "Can't perform SNMP query for "+ objId + ". (" +_session.getTarget().getHost()+")");
									continue;
								}
								objId = tc.toString();
								if( _action.equals(GET) ) {
									addRow(_session.snmpGetRequest(objId));
								} else {
									addRow(_session.snmpGetNextRequest(objId));
								}
							}
						} else if( _action.equals(GET_BULK) ) {
							// getbulk sends all OIDs in a single request, using the non-repeaters
							// and max-repetitions from the config.
							tc[] tops = new tc[n_oids];
							for( int i=0; i<n_oids; i++ ) {
								tops[i] = gb.lookupOID(_oids.get(i).toString());
							}
							int non_repeater = _config.getNonRepeaters();
							int max_repeater = _config.getMaxRepetitions();
							je resp = _session.snmpGetBulkRequest(tops, non_repeater, max_repeater);
							addRow(resp);
						} else if( _action.equals(GET_SUBTREE) ) {
							// Version numbers above 0 use the bulk form; results arrive through
							// handleMsg rather than as a return value.
							if(_session.getVersion()>0)
								_session.snmpBulkGetSubtree(oid, this);
							else
								_session.snmpGetSubtree(oid, this);
						} else if( _action.equals(WALK) ) {
							// Find the top OID from _oids for snmp walk
							tc topOID = gb.lookupOID(oid);
							// The walk starts at the OID that compareTo ranks lowest among all
							// given OIDs; any unresolvable OID aborts the whole walk with a
							// dialog.
							for( int i=0; i<n_oids; i++ ) {
								tc t = gb.lookupOID(_oids.get(i).toString());
								if( t == null ) {
									JOptionPane.showMessageDialog(_frame, "Can't perform SNMP query for "+ _oids.get(i) + ". (" +_session.getTarget().getHost()+")");
									return;
								}
								if( t.compareTo(topOID)<0 ) {
									topOID = t;
								}
							}
							if(_session.getVersion()>0)
								_session.snmpBulkWalk(topOID, this);
							else
								_session.snmpWalk(topOID, this);
						} else if( _action.equals(SET) ) {
							setValues(_session, vbs, _frame);
						}

						// Only handleMsg clears _noData, so this message appears when the walk or
						// subtree produced no callback.
						if( (_action.equals(GET_SUBTREE) || _action.equals(WALK)) && _noData ) {
							String name = gb.translateOID(oid, false);
							if(name==null) name = oid;
							JOptionPane.showMessageDialog(_frame, MibBrowserUtil.NO_DATA_AVAILABLE+" ("+_session.getTarget().getHost()+")"+"\nOID: "+name);
						}
					} catch (c e) {
						// Skipped when stopAction() has set _isClosed, because its close can make
						// the pending request fail. The last hint depends on whether the target's
						// version is 3.
						if(!_isClosed) {
							String msg = "SNMP '"+_action.toUpperCase()+"' request against "+_session.getTarget().getHost()+" timed out. It may be caused by\n\n"+
									"* The SNMP version number is not supported by agent.\n* Agent is down or not reachable.\n"+
									"* Agent is too slow to respond. You can increase the timeout value.";
							msg += "\n* MIB browser has been blocked by firewall.";
							String reason;
							if(((oe)_session.getTarget()).getVersion()==3) {
								reason = "\n* SNMPv3 parameters are not right.";
							} else {
								reason = "\n* Community name is not right.";
							}
							msg += reason + "\n\nPress 'Advanced' button to change agent settings.";
							JOptionPane.showMessageDialog(_frame, msg, "Error", JOptionPane.ERROR_MESSAGE);
						}
					} catch (Exception e) {
						// Other failures are logged and, when _toCloseDialog is set, the enclosing
						// dialog is disposed.
						if(!_isClosed) {
							JOptionPane.showMessageDialog(_frame, com.fenbetix.util.MibBrowserUtil.CONNECT_ERROR_MSG+" ("+_session.getTarget().getHost()+")", "Error", JOptionPane.ERROR_MESSAGE);
							Logger2.error(e.getMessage(), e);
							closeDialog();
						}
					}
				}
			} finally {
				// Runs on every path out of the inner try, including the early return in the WALK
				// branch.
				zc.setEngineAndUsmUser(_session, _agentProp);
				if(isToClose) {
					if( _session != null && _session.getState() != 3
							) {
						_session.close();
					}
				}
				// Queued after the session work so yi runs on the event thread with this thread
				// and the first OID.
				SwingUtilities.invokeLater(new yi(this, oid));
			}
		} finally {
			// Runs even after the SET early return, so the status text and wait cursor are always
			// cleared.
			MainFrame.setStatusMessage("");
			_table.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	} //run

	/**
	 * Authentication failure is checked before the error status, so it is reported even when the
	 * status is 0. Returns true only for error status 0; every outcome shows a dialog to the
	 * owner.
	 */
	public static boolean setValues(m session, md[] vbs, Frame owner) throws IOException {
		je setRequest = new je(-93);
		setRequest.addVarBinds(vbs);
		je setResp = session.snmpSetRequest(setRequest);
		int errType = setResp.getErrorStatus();
		boolean isAuthnFailed = setResp.isSnmpV3AuthenticationFailed();
		if(isAuthnFailed) {
			JOptionPane.showMessageDialog(owner, MibBrowserUtil.getString("SNMPv3 authentication failed")+" ("+session.getTarget().getHost()+")", MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if(errType == 0) {
			JOptionPane.showMessageDialog(owner, MibBrowserUtil.getString("SET succeeded"), MibBrowserUtil.getString("SET succeeded"), JOptionPane.INFORMATION_MESSAGE);
			return true;
		}
		JOptionPane.showMessageDialog(owner, MibBrowserUtil.getString("SET failed.  ("+session.getTarget().getHost()+")"+". Information: ")+setResp.getErrorString(),
				MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
		return false;
	}

	public synchronized pe getResultTable() {
		return _table;
	}

	/**
	 * Each call wraps the same _table in a new scroll pane; a Swing component has one parent, so
	 * only the latest pane holds it.
	 */
	public synchronized JScrollPane getResultScrollPane() {
		JScrollPane scrollPane = new JScrollPane(_table);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		return scrollPane;
	}

	public synchronized void setTable(pe table) {
		_table = table;
	}

	/**
	 * addRow and handleMsg write into whichever model is set here; _table is not rebuilt.
	 */
	public synchronized void setModel(qq modl) {
		this._model = modl;
	}

	/**
	 * Walks up the parents of _table and disposes the first JDialog found; nothing happens if
	 * _toCloseDialog is false or no dialog contains the table.
	 */
	private void closeDialog() {
		if( !_toCloseDialog ) return;
		Container comp = _table;
		while( (comp = comp.getParent())!=null ) {
			if( comp instanceof JDialog) {
				((JDialog)comp).dispose();
				break;
			}
		}
	}

	/**
	 * Returns null when the dialog is not confirmed. When it is confirmed but getVarBinds yields
	 * null, hasExc is set so run() reports an exception.
	 */
	static md[] askVarBinds(Frame f, Object[] obj, o hasExc) {
		md[] vbs;
		Logger2.info("Create SNMP SET dialog");
		wo td = new wo(f, true, obj);
		com.a.jc.centerOnFrame(f, td);
		td.setVisible(true);
		if(!td.isOk()) return null;
		vbs = td.getVarBinds();
		if(vbs == null) hasExc.setValue(true);
		return vbs;
	}

	/**
	 * _isClosed is set before the close so that a request failing because of it is not reported as
	 * an error in run().
	 */
	public void stopAction() {
		_isClosed = true;
		if (_session != null) {
			_session.close();
		}
	}

	/**
	 * A positive error status is checked before SNMPv3 authentication; either one shows a dialog
	 * and returns false.
	 */
	private boolean checkError(je resp) {
		int errType = resp.getErrorStatus();
		if( errType > 0 ) {
			JOptionPane.showMessageDialog(_frame, jc.ERR_STRINGS[resp.getErrorStatus()]+" ("+_session.getTarget().getHost()+")", MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (resp.isSnmpV3AuthenticationFailed()) {
			JOptionPane.showMessageDialog(_frame, MibBrowserUtil.getString("SNMPv3 authentication failed")+" ("+_session.getTarget().getHost()+")", MibBrowserUtil.getString("Error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Each varbind of a valid response is translated into _model, tagged with the responder as
	 * "address:port".
	 */
	private void addRow(je response) {
		if( !checkError(response) ) {
			return;
		}

		for (int i=0; i<response.getVarBindCount(); i++) {
			jk.translateVarBindValue(response.getVarBind(i), _model, true, response.getDestinationAddress()+":"+response.getDestinationPort());
		}
	}

	/**
	 * The last response (hasMore false) closes the source session and is not error-checked. An
	 * earlier response with an error keeps all but its last varbind, so five varbinds yield four
	 * rows.
	 */
	public void handleMsg(Object source, k msg) {

		je response = (je)msg;
		boolean skipLast = false;
		if(!response.hasMore()) {
			((m)source).close();
		} else if(!checkError(response)) {
			skipLast = true;
		}
		_noData = false;

		md[] vbs = response.getVarBinds();
		if( vbs != null ) {
			for (int j=0; j<vbs.length; j++) {

				if( skipLast && j==vbs.length-1 ) {
					break;
				}

				jk.translateVarBindValue(vbs[j], _model, true, response.getDestinationAddress()+":"+response.getDestinationPort());
			}
		}
	}

	/**
	 * Reads _table without taking the lock that getResultTable uses.
	 */
	static pe tableOf(SnmpRequestThread r) {
		return r._table;
	}

}

/*
 * Runs one SNMP operation (get, getnext, getbulk, getsubtree, walk, set or table view) on a
 * background thread against the agent given by the config and agent properties, and feeds each
 * reply varbind into a result table model through VarBindTranslator. The constructor opens the
 * session, and run() then checks the OID list, asks for SET values when none were preset, checks
 * the license and dispatches on the action string. Its finally blocks store engine and USM data,
 * close the session except for table view, restore the status line and cursor, and schedule a
 * scroll. Single-PDU replies go through addRow, while walk and subtree replies arrive through
 * handleMsg, which clears _noData so run can report an empty result; stopAction sets _isClosed so
 * later errors are not shown as dialogs.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.ForegroundColorTable;
import com.valnedor.SwingUtils;
import com.fenbetix.app.mibbrowser.license.FloatingLicense;
import com.fenbetix.session.MessageHandler;
import com.fenbetix.snmp.SnmpException;
import com.fenbetix.session.SubagentEventInfo;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Flag;
import com.fenbetix.util.Logger2;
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
import javax.swing.SwingUtilities;

public class SnmpRequestThread
extends Thread implements MessageHandler {

    
    public static final String TABLE_VIEW = "Table View";
    public static final String WALK = "walk";
    public static final String GET_SUBTREE = "getsubtree";
    public static final String GET_NEXT = "getnext";
    public static final String GET = "get";
    public static final String GET_BULK = "getbulk";
    public static final String SET = "set";
    /**
     * Compared with equals against the constants above; a value matching none of them sends
     * nothing in run.
     */
    String _action;
    MibBrowserConfig _config; // 配置
    /**
     * Preset varbinds for a SET; when null, run opens the SET dialog to collect them.
     */
    VarBind [] _vbOfSet;
    private AgentProperties _agentProp;
    
    private List _oids; // 一组OID
    /**
     * Sink for translated rows from addRow and handleMsg; the constructor builds _table on this
     * model.
     */
    ResultTableModel _model = new ResultTableModel();
    ForegroundColorTable _table; // 表格，会动态更新
    private Frame _frame;//parent frame
    SnmpSession _session;
    /**
     * Set by stopAction before it closes the session; every catch block checks it and skips its
     * dialog once it is true.
     */
    boolean _isClosed = false;
    /**
     * When false, closeDialog does nothing.
     */
    private boolean _toCloseDialog;
	/**
	 * Static, so one successful checkFirst covers every later instance; a failed check is not
	 * cached and is repeated on the next call.
	 */
	static boolean _isLicensed=false;
	/**
	 * Cleared only in handleMsg; run reads it after GET_SUBTREE or WALK to decide whether to show
	 * the no-data message.
	 */
	boolean _noData=true;
	

	public SnmpRequestThread(Frame frame, String action, MibBrowserConfig config,AgentProperties agentProp, final List oids) {
		this(frame,action,config,agentProp, oids, false);
	}
    /**
     * The session is created before any field is set; a null session is not rejected here but is
     * caught by run and query before any request is sent.
     */
    public SnmpRequestThread(final Frame frame, final String action, final MibBrowserConfig config, final AgentProperties agentProp,
	    final List oids, final boolean toCloseDialog) {
    	
    _session = SnmpSessionUtil.createSnmpSession(config, agentProp);
	_frame = frame;
	_action = action;
	_config = config;
	_agentProp = agentProp;
	// A null list becomes an empty one, so run returns at its size check instead of failing.
	_oids = oids == null ? new ArrayList() : oids;
	_toCloseDialog = toCloseDialog;
	_table = new ForegroundColorTable(_model);
    }

    public SnmpRequestThread() {
    }
    
    public String getAction() {
    	return _action;
    }

    /**
     * Returns true in every case (the SNMPv3 branch is empty), so run never stops here.
     */
    private boolean check() {
	    if (_agentProp.isSnmpV3()){
	    }
    	return true;
    }
    
    /**
     * The paid path first requires checkLicense to pass, and then both paths let
     * isEvaluationLicense decide the result; for example, a paid user whose checkLicense passes
     * but whose isEvaluationLicense returns false gets the expired dialog (when theWarningMsg is
     * true) and false.
     */
    public static boolean checkFirst(Frame frame, boolean theWarningMsg){
    	boolean isLicensed=false;
    	if(_isLicensed){
    		return true;
    	}else{

    		isLicensed = MainFrame.isPaidProf();	         
	        if(isLicensed){
	        	isLicensed = LicenseManager.checkLicense(theWarningMsg);
	        	// A failed checkLicense returns false at once, without the expired dialog.
	        	if(!isLicensed)
	        		return false;
	        	isLicensed = LicenseManager.isEvaluationLicense();
	        }else{
	        	isLicensed = LicenseManager.isEvaluationLicense();
	        }
	        
	        if(!isLicensed){	            
	               	if(theWarningMsg){
	               		JOptionPane.showMessageDialog(frame,
	               			    MibBrowserUtil.getString("licenseExpired", "License expired. Please contact sales@vendor.example for more information.") ,
	               			    MibBrowserUtil.getString("Error"),
	               			    JOptionPane.ERROR_MESSAGE);
	               	       
	               	}
	            return false; 
	        }else{
	        	_isLicensed=true;
	        }
	        
	        return true;
    	}
    }

    

    /**
     * Reads _oids.get(0) before any check, so it expects at least one OID. Unlike run, GET and
     * GET_NEXT send one request per OID here, and subtree replies go to a GetResponseHandler.
     */
    public void query() {
    	int size = this._oids.size();
        final String oid = this._oids.get(0).toString().trim();
        try {
	        if(_session==null){
	        	String errorMsg = "";
	        	if(_session!=null&&_session.getTarget()!=null)
	        		errorMsg = " (" + _session.getTarget().getHost() + ")";
	        	return;
	        }
			// Always true in this method, so the finally block always closes the session.
			boolean closeSnmpSession=true;	
			try {
				size = this._oids.size();
				
				try{
					if (this._action.equals(GET) || this._action.equals(GET_NEXT)) {
						
			            for (int row = 0; row < size; row++) {
			                String str = this._oids.get(row).toString();
			                Oid id = MibLoader.lookupOID(str);
			                if(id == null){
			                	// An OID that MibLoader cannot resolve is reported and skipped;
			                	// the remaining OIDs are still queried.
			                	JOptionPane.showMessageDialog(_frame, "Can't perform SNMP query for " + str + ". (" + _session.getTarget().getHost() + ")");
			                	continue;
			                }
			                str = id.toString();

			                if (this._action.equals(GET)) {
			                	addRow(_session.snmpGetRequest(str));
			                } else {
			                	addRow(_session.snmpGetNextRequest(str));
			                }
			            }
			        }else if (this._action.equals(GET_SUBTREE)) {
			        	// Subtree results go to a GetResponseHandler, not to this object, so
			        	// _noData is not changed here.
			        	GetResponseHandler handler = new GetResponseHandler(this);
			    		// Versions above 0 use the bulk subtree call with the configured max
			    		// repetitions; version 0 uses the plain subtree call.
			    		if(_session.getVersion()>0){
			    			_session.snmpBulkGetSubtree(new Oid(oid), handler, this._config.getMaxRepetitions());
			    		}else{
			    			_session.snmpGetSubtree(oid, handler);
			    		}
			        }
					
				}catch (SnmpException ioe) {
					if(!_isClosed){
		    			String errorMsg = "";	    		
		    			errorMsg = "SNMP '" + _action.toUpperCase() + "' request against " + _session.getTarget().getHost() + " timed out. It may be caused by\n\n" +
		    			   "* The SNMP version number is not supported by agent.\n" +
		    			   "* Agent is down or not reachable.\n" +
		    			   "* Agent is too slow to respond. You can increase the timeout value.";

		    			errorMsg += "\n* MIB browser has been blocked by firewall.";

		    			String configDes = "\n\nPress 'Advanced' button to change agent settings.";
		    			String param = "";
		    			// The last hint depends on the target version: SNMPv3 parameters for
		    			// version 3, community name otherwise.
		    			if(_session.getTarget().getVersion() == 3){
		    				param = "SNMPv3 parameters are not right.";
		    			}else
		    				param = "Community name is not right.";
		    			errorMsg += "\n* " + param;
		    			errorMsg += configDes;			
		    			JOptionPane.showMessageDialog(_frame, errorMsg, "Error", JOptionPane.ERROR_MESSAGE);
					}
		        } catch (Exception e) {
		        	if(!_isClosed){
			        	Logger2.error(e.getMessage(), e);
					}
		        }
			}finally{
	        	// Runs on success and on failure, and before the session is closed, so the engine
	        	// and USM data are read from a still-open session.
	        	MibBrowserMain.setEngineAndUsmUser(_session, _agentProp);
	        	if(closeSnmpSession){//not reuse snmp session
		        	if(_session!=null&&_session.getState()!=3){
		        		_session.close();
		        	}
	        	}
	        }
        } finally {
			MainFrame.setStatusMessage(""); // 设置为空
			_table.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Returns early for an empty OID list, for an expression item, for a cancelled SET dialog, for
     * a failed license check and for a null session. Only after these checks are the status
     * message and wait cursor set, and the outer finally resets both.
     */
    public void run(){
        if(!this.check()){
            return;
        }
        int oidCount = this._oids.size();
        if(oidCount == 0){
            return;
        }
        // An OID combo item whose type is an OidExpressionNode stops the request before anything is
        // sent.
        Object ob = this._oids.get(0);
        // This VarBind is the application's OID combo item, not the com.fenbetix.snmp.VarBind used
        // for SET below.
        if (ob instanceof com.fenbetix.app.mibbrowser.VarBind)
            {
                com.fenbetix.app.mibbrowser.VarBind oidComboItem = (com.fenbetix.app.mibbrowser.VarBind) this._oids.get(0);
                ob = oidComboItem._type;
                if (ob instanceof OidExpressionNode)
                    {
                        return;
                    }
            }

        // The trimmed text of the first entry is the OID used for subtree requests, for the
        // no-data message and for the scroll task.
        ob = this._oids.get(0);
        int size;
        final String oid = ob.toString().trim();
        try {
            VarBind varBinds[] = null;
	        if(_action.equals(SET)){
	            Object ar[] = this._oids.toArray(new Object[this._oids.size()]);
	            // promptForVarBinds sets this flag only when the dialog was confirmed but produced
	            // no varbinds; a cancel returns null with the flag still false.
	            Flag fg = new Flag(false);
	            varBinds = this._vbOfSet;
	            if (varBinds == null)
	                {
	                    varBinds = promptForVarBinds(_frame, ar, fg);
	                }
	            if(fg.getValue()==true){
	                JOptionPane.showMessageDialog(_frame, MibBrowserUtil.getString("Exception occurred") + " (" +
	                                this._session.getTarget().getHost() + ")", "Error",
	                                JOptionPane.ERROR_MESSAGE);
	            }
            	// Covers both a cancel (silent) and a failed dialog (after the error above); the
            	// session opened by the constructor is closed before returning.
            	if (varBinds == null)
	            {
	                if (_session != null)
	                    _session.close();
	                return ;
	            }
	        }
	        // With a floating license the local license check is skipped.
	        if(!FloatingLicense.hasFloatingLicense()){
	            if(!checkFirst(MainFrame.getFrame(), true)){
					return ;
	
	            }
	        }
			
            if (_session == null) // failedToCreateSnmpSession
            {
                String errorMsg = "";
                if(_session!=null&&_session.getTarget()!=null)
                    errorMsg = " (" + _session.getTarget().getHost() + ")";
                JOptionPane.showMessageDialog(_frame,
                        MibBrowserUtil.CONNECT_ERROR_MSG + errorMsg, MibBrowserUtil.getString("Error"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
			MainFrame.setStatusMessage("Request has been sent. Waiting for response...");
			_table.setCursor(new Cursor(Cursor.WAIT_CURSOR));
	        boolean closeSnmpSession=true;
	        try {
	            // Table view sends nothing here; the session stays open, but the finally block
	            // still stores the engine and USM data and schedules the scroll.
	            if (this._action.equals(TABLE_VIEW)) {
	            	closeSnmpSession=false;//the table view keeps the session open
			    } else {
					size = this._oids.size();
					CloseableTabbedPane mainTabbedPane = MibBrowserMain.getMainTabbedPane();
					if (mainTabbedPane != null) {
						// Brings the first tab of the main pane to the front before the request is
						// sent.
						mainTabbedPane.setSelectedIndex(0);
					}
					try {
		                if (this._action.equals(GET) || this._action.equals(GET_NEXT))
		                    {
		                        ArrayList list = new ArrayList();
		                        // Unresolved entries are dropped without a message, and all
		                        // resolved OIDs go into one PDU; for example, with two entries of
		                        // which one cannot be resolved, a one-element array is sent, and
		                        // if none resolve, nothing is sent.
		                        for (int o = 0; o < oidCount; o++)
		                            {
		                                Oid id = MibLoader.lookupOID(this._oids.get(o).toString());
		                                if (id != null)
		                                    list.add(id.toString());
		                            }
		                        if (list.size() > 0)
		                            {
		                                String[] oidValues = new String[list.size()];
		                                list.toArray(oidValues);
		                                if (this._action.equals(GET)) {
		                                	addRow(_session.snmpGetRequest(oidValues));
		                                } else {
		                                	addRow(_session.snmpGetNextRequest(oidValues));
		                                }
		                            }
		                    }else if (this._action.equals(GET_BULK)) {//get-bulk
		                    // One slot per entry, in list order, holding whatever lookupOID
		                    // returns, including null for an unresolved entry; by the GetBulk
		                    // rules the first nonRepeaters OIDs get one value each and the rest up
		                    // to maxRepetitions.
		                    Oid[] oids = new Oid[size];
		                    for (int o = 0; o < size; o++)
		                    {
		                    	oids[o] = MibLoader.lookupOID(this._oids.get(o).toString());
		                    }
		                    int nonRepeaters = this._config.getNonRepeaters();
		                    int maxRepetitions = this._config.getMaxRepetitions();
		                    addRow(_session.snmpGetBulkRequest(oids, nonRepeaters, maxRepetitions));
		        		}
		                else if (this._action.equals(GET_SUBTREE))
		                {
				    		if(_session.getVersion()>0){
				    			// Passes this object as the handler, so each reply PDU reaches
				    			// handleMsg and clears _noData.
				    			_session.snmpBulkGetSubtree(new Oid(oid), this, this._config.getMaxRepetitions());
					    	}else{
			    				_session.snmpGetSubtree(oid, this);
			    			}
		                }
		                else if (this._action.equals(WALK))
		                {
		                	// walk from the smallest of the given OIDs
		                	Oid startOid = MibLoader.lookupOID(oid);
		                	// Keeps the smallest OID under Oid.compareTo. For example, entries
		                	// 1.3.6.1.2.1.2 and 1.3.6.1.2.1.1 start the walk at 1.3.6.1.2.1.1. The
		                	// first entry is checked again at o = 0, so a null startOid returns
		                	// before compareTo is reached.
		                	for (int o = 0; o < size; o++)
		                	{
		                		String str = this._oids.get(o).toString();
		                		Oid current = MibLoader.lookupOID(str);
		                		if (current == null) {
		                			JOptionPane.showMessageDialog(_frame, "Can't perform SNMP query for " + str + ". (" + _session.getTarget().getHost() + ")");
		                			// One unresolved entry stops the whole walk; the finally
		                			// blocks still run.
		                			return;
		                		}
		                		if (current.compareTo(startOid) < 0)
		                			startOid = current;
		                	}
		                	if(_session.getVersion()>0){
		                		// Walk takes its repetition count from getMaxRepetitionsWalk,
		                		// separate from the value used for getsubtree and getbulk.
		                		_session.snmpBulkWalk(startOid, this, this._config.getMaxRepetitionsWalk());
		                	}else{
		                		_session.snmpWalk(startOid, this);
		                	}
		                }
		                else if (this._action.equals(SET))
		                {
		                	setValues(_session, varBinds, _frame);
		                }
		                // If _noData is still true when the call returns, no handleMsg call has
		                // reached this object.
		                if ((this._action.equals(GET_SUBTREE) || this._action.equals(WALK)) && _noData)
		                {
		                	// Shows the MIB name when translation succeeds and the raw OID text
		                	// otherwise.
		                	String oidName = MibLoader.translateOID(oid, false);
		                	if (oidName == null)
		                		oidName = oid;
		                	JOptionPane.showMessageDialog(_frame,
		                			MibBrowserUtil.NO_DATA_AVAILABLE + " (" + _session.getTarget().getHost() + ")\nOID: " + oidName);
		                }
			        } catch (SnmpException ioe) {
			        	if(!_isClosed){
				            String errorMsg = "";
				    		errorMsg = "SNMP '" + _action.toUpperCase() + "' request against " + _session.getTarget().getHost() + " timed out. It may be caused by\n\n" +
				    				   "* The SNMP version number is not supported by agent.\n" +
				    				   "* Agent is down or not reachable.\n" +
				    				   "* Agent is too slow to respond. You can increase the timeout value.";

				    		errorMsg += "\n* MIB browser has been blocked by firewall.";
				    		String configDes = "\n\nPress 'Advanced' button to change agent settings.";
				    		String param = "";
				    		if(_session.getTarget().getVersion() == 3){
				    			param = "SNMPv3 parameters are not right.";
				    		}else
				    			param = "Community name is not right.";
				    		errorMsg += "\n* " + param;
				    		errorMsg += configDes;
				    		JOptionPane.showMessageDialog(_frame, errorMsg, "Error", JOptionPane.ERROR_MESSAGE);
			        	}
			        } catch (Exception e) {
			        	// Unlike a timeout, any other failure also closes the enclosing dialog
			        	// when _toCloseDialog is set.
			        	if(!_isClosed){
				        	JOptionPane.showMessageDialog(_frame,
				                    MibBrowserUtil.CONNECT_ERROR_MSG + " (" + this._session.getTarget().getHost() + ")",
				                    "Error", JOptionPane.ERROR_MESSAGE);
				            Logger2.error(e.getMessage(), e);
				        	closeDialog();
			        	}
			        }
			    }
	        }finally{
	        	MibBrowserMain.setEngineAndUsmUser(_session, _agentProp);
	        	if(closeSnmpSession){//not reuse snmp session
		        	if(_session!=null&&_session.getState()!=3){
		        		_session.close();
		        	}
	        	}
	        	// Queued on the Swing event thread because it touches the table; it runs for every
	        	// action that got this far, including table view and failed requests.
	        	SwingUtilities.invokeLater(new ScrollToLastRowTask(this,oid));
	        }
        } finally {
	        MainFrame.setStatusMessage(""); // 设置为空
	        _table.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Static, so callers can send a SET on their own session. Returns false on SNMPv3
     * authentication failure or a non-zero error status, and true only for error status 0.
     * Exceptions from snmpSetRequest propagate to the caller.
     */
    public static boolean setValues(SnmpSession session, VarBind [] varBinds, Frame frame) throws IOException
	{
		SnmpPdu pr = new SnmpPdu(-93);
		pr.addVarBinds(varBinds);
		// The reply PDU replaces the request, so the checks below read the agent's error status.
		pr=session.snmpSetRequest(pr);
		int error = pr.getErrorStatus();
		// Authentication failure is tested before the error status, so it takes priority in the
		// message shown.
		if(pr.isSnmpV3AuthenticationFailed()){
			JOptionPane.showMessageDialog(frame, MibBrowserUtil.getString("SNMPv3 authentication failed") + " (" + session.getTarget().getHost() + ")",
					MibBrowserUtil.getString("Error"),JOptionPane.ERROR_MESSAGE);
			return false;
		}
		else if (error == 0)
			JOptionPane.showMessageDialog(frame,
					MibBrowserUtil.getString("SET succeeded"),
					MibBrowserUtil.getString("SET succeeded"),
					JOptionPane.INFORMATION_MESSAGE);
		else
		{
			JOptionPane.showMessageDialog(frame,
					MibBrowserUtil.getString("SET failed.  ("+session.getTarget().getHost()+"). Information: ")
							+ pr
							.getErrorString(), MibBrowserUtil
							.getString("Error"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	public synchronized ForegroundColorTable getResultTable(){
        return this._table;
    }
    /**
     * Each call wraps the same table in a new scroll pane.
     */
    public synchronized JScrollPane getResultScrollPane(){
        JScrollPane jScrollPane = new JScrollPane(this._table);
        jScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        return jScrollPane;
    }
    public synchronized void setTable(final ForegroundColorTable table){
        this._table = table;
    }
    /**
     * Replaces only the model that addRow and handleMsg write to; _table keeps the model it was
     * built with unless setTable supplies one built on the new model.
     */
    public synchronized void setModel(final ResultTableModel model){
        this._model = model;
    }
    /**
     * Climbs the parent chain from the result table and disposes the first JDialog it finds; if
     * the table has no dialog ancestor, the loop ends at a null parent and nothing is closed.
     */
    private void closeDialog()
    {
    	if(!_toCloseDialog)
    		return;
    	Container cp=_table;
    	while(true)
    	{
    		cp = cp.getParent();
    		if(cp==null){
    			return;
    		}
    		if(cp instanceof JDialog){
    			((JDialog)cp).dispose();
    			return;
    		}
    	}
    }
	 /**
	  * Returns null either on cancel (flag untouched) or when the confirmed dialog yields no
	  * varbinds (flag set), so the caller can tell the two apart.
	  */
	 static VarBind[] promptForVarBinds(final Frame frame,Object [] oids,Flag fg)
	 {
		Logger2.info("Create SNMP SET dialog");
	     SetValuesDialog dialog ;
	     dialog = new SetValuesDialog(frame, true,oids);
	     SwingUtils.centerOnFrame(frame,dialog);
	     dialog.setVisible(true);
		 if (dialog.isOk() == false)
		 	return null;
		 VarBind [] varBinds = dialog.getVarBinds();
		 if(varBinds==null){
			fg.setValue(true);
		 }
		 return varBinds;
	 }
	public void stopAction() {
		// Set before the session is closed, so a catch block reached through the close sees it and
		// suppresses its dialog.
		_isClosed=true;
		if(_session==null)
			return ;
		_session.close();
	}

	// 检查PDUResponse返回的PDU是否错误（检查PDU的Error Status）
	final boolean checkError(SnmpPdu response) {
		// A positive error status is tested first, so a PDU with both an error status and an
		// SNMPv3 authentication failure shows the error status message. Returns true only when
		// neither applies.
		int errorStatus = response.getErrorStatus();
		if (errorStatus > 0) {

			JOptionPane.showMessageDialog(_frame, SnmpPdu.getErrorStatusString(response
							.getErrorStatus())
							+ " (" + _session.getTarget().getHost() + ")",
					MibBrowserUtil.getString("Error"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		} else if (response.isSnmpV3AuthenticationFailed()) {
			JOptionPane.showMessageDialog(_frame, MibBrowserUtil
					.getString("SNMPv3 authentication failed")
					+ " (" + _session.getTarget().getHost() + ")", MibBrowserUtil
					.getString("Error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * A PDU that fails checkError adds no rows at all; otherwise every varbind is added, tagged
	 * with the reply's address and port as "host:port".
	 */
	private void addRow(SnmpPdu response) {
		if(!checkError(response)) 
			return;	
        for (int i = 0; i < response.getVarBindCount(); i++) {
        	VarBindTranslator.translateVarBindValue(response.getVarBind(i), _model, true,
        			response.getDestinationAddress() + ":" + response.getDestinationPort());
        }
	}

	@Override
	public void handleMsg(Object session, SubagentEventInfo obj) {
		SnmpPdu pdu = (SnmpPdu) obj;
		boolean isLast=false;
		if(!pdu.hasMore()){
			isLast=true;
			((SnmpSession) session).close();
		}
		boolean hasError=false;
		if(!isLast&&!checkError(pdu))
			hasError=true;
		// Cleared before the null check below, so a reply with no varbinds still counts as data
		// for the no-data test in run.
		_noData=false;
		
		VarBind[] vbs = pdu.getVarBinds();
		if(vbs==null)
			return;//ignore empty vbs
		for(int i=0;i<vbs.length;i++){
			// When a non-last PDU has an error, its final varbind is left out; for example, three
			// varbinds with an error add only the first two rows.
			if(hasError&&i==vbs.length-1)
				break;
			VarBindTranslator.translateVarBindValue(vbs[i],_model,true,
        			pdu.getDestinationAddress() + ":" + pdu.getDestinationPort());
        }
		
	}
	
}

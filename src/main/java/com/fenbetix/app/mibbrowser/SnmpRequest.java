/*
 * Sends SNMP reads to one agent and collects the answers as two parallel lists of names and
 * numeric values. connect opens one session per requested target and keeps the sessions in a map.
 * request then walks that map: it builds the OID strings for each target, tries a get, and,
 * depending on the action mode and the outcome, falls back to a subtree walk or issues a get-next.
 * Expression targets read several OIDs in one get and evaluate a formula, optionally turning
 * counters into differences against the previous poll of the same session. initConnector runs
 * connect and then request, and stopAction closes the sessions.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpException;
import com.fenbetix.snmp.MibClause;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpError;
import com.fenbetix.snmp.SnmpErrorException;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SnmpRequest {

	private Object _agentProp;

	private List _nameList;
	private List _valueList;
	private boolean _isClosed = false;
	private boolean _isSuccessful = false;
	private boolean _isTimeout = false;
	private boolean _isScalarNode = false;
	/**
	 * Process-wide shared instance; it is null until getNewSysInstance is first called and is
	 * replaced on every later call.
	 */
	private static SnmpRequest _sysInstance = null;
	/**
	 * Each entry maps a session created in connect to the target it should read; as a HashMap it
	 * makes request visit targets in hash order, not in the order of the list given to connect.
	 */
	private Map /*SnmpSession, oid or com.fenbetix.app.mibbrowser.VarBind*/ _sessionMap = new HashMap();
	
	//SnmpRequest should perform particular snmp command.
	//by default a get request is sent, falling back to a getSubtree request when it fails.
	//_snmpAction show what kind of snmp action needs to apply.
	//the spec value: 
	//0 - get request, 
	//1 - getNext request for table, 
	//2 - getSubtree request for table.
	//default value -1.
	private short _snmpAction = -1;
	
	/**
	 * Values for _snmpAction; anything below ACTION_GET, such as the default -1, means no get has
	 * succeeded yet, so request falls back to a subtree walk when the get fails.
	 */
	public static final short ACTION_GET = 0;
	public static final short ACTION_GET_NEXT = 1;
	public static final short ACTION_GET_SUBTREE = 2;

	public static SnmpRequest getSysInstance() {
		return _sysInstance;
	}

	/**
	 * Scalar mode makes request throw on an error response instead of falling back to a subtree
	 * walk.
	 */
	public static SnmpRequest getNewSysInstance(boolean isScalarNode) {
		_sysInstance = new SnmpRequest(isScalarNode);
		return _sysInstance;
	}

	SnmpRequest(boolean isScalarNode) {
		_isScalarNode = isScalarNode;
	}
	
	public SnmpRequest () {
	}
	
	public SnmpRequest (short action) {
	    _snmpAction = action;
	}

	/**
	 * The success flag is reset first, so a failed connect leaves isSuccessful false; exceptions
	 * from connect or request reach the caller.
	 */
	public boolean initConnector(AgentProperties agentProp, List list)
	                                                                  throws Exception {
		_isSuccessful = false;
		if (connect(agentProp, list)) {
			_isSuccessful = request();
			return _isSuccessful;
		}
		return false;
	}
	
	
	//
	//  returns true when properties represent agentProp with ip address for certain
	//  oid request
	//param for protype method:
	//     agentProp - a physical structure view of agent in mib browser system
	//     list   - list of oids
	// return: true indicate success to SnmpRequest Object
	//
	private boolean connect(AgentProperties agentProp, List list)
	                                                             throws Exception {
		try {
			SnmpSession session;
			// Checked before any session is created, so an empty address fails before anything is
			// sent.
			if (agentProp == null ||
			    agentProp.getIpAddress() == null ||
			    agentProp.getIpAddress().length() == 0) {
				throw new RuntimeException("Address of agent cannot be empty.");
			}
			_agentProp = agentProp;

			Object target;
			//key is object store as instance of SnmpSession, while Object instance would be oid 
			for (int i = 0, NListSize = list.size(); i < NListSize; ++i) {
				session = SnmpSessionUtil.createSnmpSession(MainFrame.getConfig(),
				                                            agentProp);
				// an unresolvable host or a failed V3 setup gives no session
				if (session == null) {
					return false;
				}
				target = list.get(i);
				_sessionMap.put(session, target);

			}
		}
		catch (Exception ex) {
			throw ex;
		}
		return true;
	}

	/**
	 * Only the first varbind is examined, so a multi-OID get counts as failed only when its first
	 * value carries one of the exception types below.
	 */
	private boolean isErrorPdu(SnmpPdu pdu) {
		int type = pdu.getVarBind(0).getValue().getType();
		switch (type) {
			case 128: // noSuchObject
			case 129: // noSuchInstance
			case 130: // endOfMibView
				return true;
		}
		return false;
	}

	public boolean request()
	                        throws Exception {
	    
		// Fresh lists on every call, so the results describe only the latest request.
		_nameList = new ArrayList();
		_valueList = new ArrayList();
		try {
			for (Iterator i = _sessionMap.keySet().iterator(); i.hasNext();) {
				SnmpSession session = (SnmpSession) i.next();
				Object target = _sessionMap.get(session);
				String[] oidStrArray = null;
				//to handle an oid expression
                                boolean exp = false;
                                // An expression target gathers the OIDs of all its poll variables;
                                // a name ending in a dot gets the node's index appended, e.g.
                                // "ifInOctets." with index 3 becomes "ifInOctets.3".
                                if(target instanceof com.fenbetix.app.mibbrowser.VarBind){
                                    com.fenbetix.app.mibbrowser.VarBind var = (com.fenbetix.app.mibbrowser.VarBind) target;
                                    if(var._type instanceof OidExpressionNode){
                                	exp = true;
                                        OidExpressionNode on = (OidExpressionNode)var._type;
                                	String s = on.getName();
                                	ExpressionEntry expEntry = on._expression;
                                	// An expression node without an expression ends the whole
                                	// request with false.
                                	if(null == expEntry) return false;
                                	oidStrArray = new String[expEntry.getVarList().size()];
                                	for(int k = 0; k < oidStrArray.length; k++){
                                            PollVariable2 pollV = expEntry.getVar(k);
                                            String tmpOidStr = pollV.getOidName();
                                            if(tmpOidStr.endsWith(".")){
                                                String index = on.getIndex();
                                                tmpOidStr += String.valueOf(index);
                                            }
                                            oidStrArray[k] = tmpOidStr;
                                	}
                                    }
                                } 
                                if(!exp){//if the request is not expression request
                                    if(target instanceof com.fenbetix.app.mibbrowser.VarBind){
                                        oidStrArray = new String[1];
                                	oidStrArray[0] = ((com.fenbetix.app.mibbrowser.VarBind)target).toString();
                                    }
                                    else
                                        oidStrArray = new String[1];
                                        oidStrArray[0] = target.toString();
                                }
				SnmpPdu pdu = null;

				// The get is tried both in default mode and in get mode; on success the mode
				// becomes ACTION_GET, which prevents the subtree fallback below and makes later
				// targets and later calls on this instance use plain gets.
				if (_snmpAction <= ACTION_GET) {
				    pdu = session.snmpGetRequest(oidStrArray);
				    int errStat = pdu.getErrorStatus();
				    if (errStat == 0 && !isErrorPdu(pdu)) {
					// Each polled item keeps its own baseline for differences.
					_previousValues = _previousValuesMap.get(session);
					processPdu(pdu, 
						   ((exp)? 
						    ((OidExpressionNode)((com.fenbetix.app.mibbrowser.VarBind) target)._type)._expression
						    : null)
					    );
					_previousValuesMap.put(session, _previousValues);
					_snmpAction = ACTION_GET;
				    }
				    else if (_isScalarNode) {
					if (errStat > 0) {
					    throw new SnmpErrorException(pdu.getErrorStatus());
					}
					if (isErrorPdu(pdu)) {
					    throw new SnmpErrorException(2);
					}
				    }
				}
				//no get request succeeded yet: fall back to the subtree
				if (_snmpAction < ACTION_GET || _snmpAction == ACTION_GET_SUBTREE) {
				    requestSubTree(session, oidStrArray[0]);
				    _snmpAction = ACTION_GET_SUBTREE;
				}
				else if (_snmpAction == ACTION_GET_NEXT) {
				    requestNext(session, oidStrArray[0]);
				}
				// A completed target clears the timeout flag; an SnmpException sets it instead,
				// unless stopAction has already closed the sessions.
				_isTimeout = false;

				MibBrowserMain.setEngineAndUsmUser(session, (AgentProperties) _agentProp);
			}
		}
		catch (SnmpException ex) {
			if (!_isClosed)
				_isTimeout = true;

			throw ex;
		}

		return true;

	}

	/**
	 * Walks everything under the OID; each translated value is parsed with Long.valueOf, so a
	 * value that is not an integer string ends the walk with NumberFormatException.
	 */
	private void requestSubTree(SnmpSession session, String oidStr) throws Exception {
		Oid oidName = new Oid(oidStr);
		SnmpError snmpError = new SnmpError();

		VarBind[] _varBindsArray = null;
		_varBindsArray = session.snmpGetSubtree(oidName, snmpError);

		if (snmpError.getErrorStatus() != 0) {
			throw new SnmpErrorException(snmpError.getErrorStatus());
		}
		for (int iVar = 0; iVar < _varBindsArray.length; iVar++) {
			MibClause mibClause = processVarBind(_varBindsArray[iVar]);
			String name = mibClause.getName();
			String value = mibClause.getValue();
			_nameList.add(name);
			_valueList.add(Long.valueOf(value));
		}
	}
	
	private void requestNext(SnmpSession session, String oidStr) throws Exception {
		Oid oidName = new Oid(oidStr);
		SnmpPdu pdu = null;
		SnmpError snmpError = new SnmpError();
		pdu = session.snmpGetNextRequest(oidName);
		if (pdu.getErrorStatus() != 0) {
			throw new SnmpErrorException(snmpError.getErrorStatus());
		}
		processPdu(pdu, null);
	}

    /**
     * Process <code>pdu</code>.
     * @param pdu SnmpPdu
     * @param exp expression whose variables take the values of <code>pdu</code>, or null
     * @throws java.lang.Exception
     */
    private void processPdu(SnmpPdu pdu, ExpressionEntry exp) throws Exception {
        // Expression path: every variable takes the value of each varbind whose name starts with
        // its OID, the last match winning, so a variable named ".1.2" also matches ".1.20".
        if(null != exp){
            int size = pdu.getVarBindCount();
            List list = exp.getVarList();
            boolean rateFlag = false;//says to take rate oid.
            Iterator varIterator = list.iterator();
            while(varIterator.hasNext()){
                PollVariable2 aVar = (PollVariable2) varIterator.next();
                if(aVar.getInterval() > 0){
                    rateFlag = true;
                }
                //take the value of each varbind whose oid starts with the variable's oid
                String oidName = aVar.getOidName();
                for(int k = 0; k < size; k++){
                    VarBind varBind = pdu.getVarBind(k);
                    if(varBind.getName().toString().startsWith(oidName)){
                        aVar.setOidValue(Double.parseDouble(varBind.getValue().toString()));
                    }
                }
            }
            
            // Rate handling applies once any variable has a positive interval. With a baseline,
            // each variable is cloned before subtraction, so the new baseline keeps raw readings
            // while positive-interval variables found in the old baseline become differences; e.g.
            // previous 100 and current 150 give 50, and the next baseline holds 150.
            if(rateFlag){
        	List cloneList = _previousValues;
		if( cloneList != null){
		    List newList = new ArrayList();
		    Iterator itr = list.iterator();
		    while(itr.hasNext()){
			PollVariable2 aVar = (PollVariable2) itr.next();
			newList.add((PollVariable2)aVar.clone());
			Iterator clItr = this._previousValues.iterator();//loop throught the whole expression
			boolean isOidPrevious = false; //to judge if the oid alread previous period register.
			while(!isOidPrevious && clItr.hasNext()){
			    PollVariable2 clVar = (PollVariable2) clItr.next();
			    if(clVar.getInterval() > 0){
				if(aVar.getOidName().equals(clVar.getOidName())){
				    double value0 = aVar.getOidValue();
				    double value1 = clVar.getOidValue();
				    double result = value0 - value1;
                                    System.out.println("var: " + aVar.getOidName() + "; value:" + aVar.getOidValue() + "; prev value: " + clVar.getOidValue() + 
                                                       "; result: " +result);
				    aVar.setOidValue(result);
				    isOidPrevious = true;
				}
			    }
			}
		    }
		    _previousValues = newList;
		}
		else {
		    //the first request: save the values for the rate calculation.
		    _previousValues = new ArrayList();
		    cloneList = list;
		    Iterator itr = cloneList.iterator();
		    while(itr.hasNext()){
			PollVariable2 aVar = (PollVariable2) itr.next();
                        System.out.println("Add var to prev: " + aVar);
			this._previousValues.add((PollVariable2)aVar.clone());
		    }
		    _nameList.add(exp.getExpressionName());
                    System.out.println("return b/c no prev value");
		    return;
		}
	    }
	    // Evaluation errors are logged and swallowed, so the expression then adds nothing to
	    // either list.
	    try{
		double result = exp.getResult();
		_nameList.add(exp.getExpressionName());
		_valueList.add(result);		
	    }catch(Throwable t){
		Logger2.error(t);
	    }
	    return;
	}
         
        // The non-expression path keeps only the first varbind, and its value must parse as a
        // double after MIB translation or NumberFormatException propagates.
        VarBind varBind = pdu.getFirstVarBind();
        MibClause mibClause = processVarBind(varBind);
        String name = mibClause.getName();
        String value = mibClause.getValue();
        _nameList.add(name);
        _valueList.add(Double.valueOf(value));
    }

	public boolean isSuccessful() {
		return _isSuccessful;
	}

	public boolean isTimeout() {
		return _isTimeout;
	}

	//
	//  return valid name and value pars flick OID alias name extract from MIB loaded
	//
	private MibClause processVarBind(VarBind varBind) {
		// The name is translated to its MIB alias when MibLoader returns one, otherwise the dotted
		// OID is kept; a null value becomes the empty string before value translation.
		String preOid = varBind.getName().toString();
		String oidName = MibLoader.translateOID(preOid, false);
		if (oidName == null) {
			oidName = preOid;
		}
		SnmpValue snmpValue = varBind.getValue();
		String value = "";
		if (snmpValue != null) {
			value = snmpValue.toString();
		}
		value = MibLoader.translateValue(preOid, value);

		return new MibClause(oidName, value);
	}

	/**
	 * Closes every session and empties the map, so a later request finds nothing to read; the
	 * baselines in _previousValuesMap are kept.
	 */
	public void stopAction() {
		for (Iterator i = _sessionMap.keySet().iterator(); i.hasNext();) {
			SnmpSession session = (SnmpSession) i.next();
			if (session != null) {
				session.close();
			}
			_isClosed = true;
		}
		_sessionMap.clear();
	}

	/**
	 * Returns the first result name without its last dotted part, e.g. "ifInOctets.3" gives
	 * "ifInOctets"; it is empty when there are no results, and the whole name when it has no dot.
	 */
	public String getConnectName() {
		String oidStr = "";
		if (_nameList != null && _nameList.size() > 0) {
			oidStr = _nameList.get(0).toString();
			int fp = oidStr.lastIndexOf(".");
			if (fp > -1) {
				oidStr = oidStr.substring(0, oidStr.lastIndexOf("."));
			}
		}
		return oidStr;
	}

	/**
	 * Valid only after request has run, since _nameList is null until then.
	 */
	public int getMibInstanceCount() {
		return _nameList.size();
	}

	/**
	 * Returns the live list, which may mix Long values from subtree walks with Double values from
	 * gets and expressions.
	 */
	public List getIntValues() {
		return _valueList;
	}

	public List getNames() {
		return _nameList;
	}

	public boolean isStopped() {
		return this._isClosed;
	}

	public AgentProperties getAgentProperties() {
		return (AgentProperties) _agentProp;
	}

	/**
	 * Builds a new list of the targets in the session map's iteration order; it is empty after
	 * stopAction.
	 */
	public List getOIDs() {
		List list = new ArrayList();
		Iterator itr = this._sessionMap.values().iterator();
		while(itr.hasNext()){
		  list.add(itr.next());
		}
		return list;
	}

	private List<PollVariable2> _previousValues = null;
	/**
	 * Keyed by session object, so a baseline is found again only while the same sessions are
	 * reused across request calls.
	 */
	private Map<SnmpSession, List<PollVariable2>> _previousValuesMap = new HashMap<SnmpSession, List<PollVariable2>>();
}

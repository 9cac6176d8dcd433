/*
 * Answers XML requests for the trap console: process writes an XML declaration and then the text
 * built by getResponseText, which picks its work from the "action" parameter. That work is one of:
 * fetching live or historical traps, recording clears and acknowledgements, deleting traps,
 * starting, stopping or querying a probe's trap receiver, or fetching one trap. Trap lists go
 * through getTrapsXML, which filters them by the session user's trap filter and writes a fixed set
 * of elements per trap. Single objects are serialized by the shared XStream instance set up in the
 * static block. resolveTrapNames turns OIDs into MIB names and loads the MIB directory once,
 * remembering success in a static flag.
 */
package com.bratavik.web.trapreceiver;

import com.fenbetix.snmp.MibLoader;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.util.MibNodeIndex;
import com.fenbetix.util.TimeSpan;
import com.bratavik.common.trapreceiver.VarbindObject;
import com.bratavik.common.performance.Monitor;
import com.bratavik.common.trapreceiver.ClearInfo;
import com.bratavik.common.trapreceiver.TrapEventObject;
import com.bratavik.common.trapreceiver.TrapFilterData;
import com.bratavik.common.trapreceiver.TrapIpInfo;
import com.bratavik.common.trapreceiver.TrapObject;
import com.bratavik.common.util.AppUtil;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.common.util.StringUtil;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.server.performance.MonitorCache;
import com.bratavik.server.trapreceiver.AckClearObject;
import com.bratavik.server.trapreceiver.ListenerSql;
import com.bratavik.server.trapreceiver.TrapCallbackServer;
import com.bratavik.server.trapreceiver.TrapMailSender;
import com.bratavik.server.trapreceiver.TrapReceiverHelperMBean;
import com.bratavik.server.util.BootFinder;
import com.bratavik.server.util.SqlUtil;
import com.bratavik.web.common.BaseServlet;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.management.MBeanServer;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.jboss.logging.Logger;

/**
 * its a servlet which extends the BaseServlet class.
 * it provides methods to render the trap
 * xml according to the request 
 */

public class TrapServlet extends BaseServlet { 
	/**
	 * Shared by all requests; the aliases below make serialized objects appear as trap, event,
	 * var, info and ackclear elements instead of full class names.
	 */
	private static XStream _xstream = new XStream();
	/**
	 * Minimum span of the live trap cache in milliseconds: 30 * 60 * 1000 = 1,800,000, thirty
	 * minutes; getTraps uses the larger of this and the scaled poll interval.
	 */
	public static int _window = 30 * 60 * 1000;
	private static final Logger _logger = Logger.getLogger(TrapServlet.class.getName());
	/**
	 * Set only after loadMibFiles has gone through the MIB directory without an exception, so a
	 * failed load is tried again at the next name resolution.
	 */
	private static boolean _isMibLoaded = false;
	static {
		_xstream.alias("trap", TrapObject.class);
		_xstream.alias("event", TrapEventObject.class);
		_xstream.alias("var", VarbindObject.class);		
		_xstream.alias("info",TrapIpInfo.class);
		_xstream.alias("ackclear",AckClearObject.class);
	}
	
	/**
	 * Read by the loops and branches below; a nonzero value ends each loop after its current
	 * element and changes some of the messages written.
	 */
	public static int stopRequested;
	public void init() {	
	}
	
	/**
	 * The declaration is printed before the body, so the text from getResponseText must not carry
	 * its own.
	 */
	protected void process(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
		response.setContentType("text/xml");
		PrintWriter out = response.getWriter();		
		out.println( "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		out.println( getResponseText(request));
		out.flush();
	}
	/**
	 * Returns the clears within the given time span as XML
	 */
	
	public static StringBuffer clearTrap(int probeID, long time) {
		// time is a span in milliseconds back from now: with 60000 only clears newer than one
		// minute ago are returned. The probe's clear cache is set up before it is read, and an
		// exception from either step writes a failure message in place of the list.
		StringBuffer sb = new StringBuffer("<response>");
		try {
			TrapCallbackServer tcs = TrapCallbackServer.getInstance();
			tcs.setupClearCache(probeID);
			ArrayList elements = tcs.getValidClears(System.currentTimeMillis() - time);
			sb.append(_xstream.toXML(elements));
		} catch (Exception ex) {
			_logger.error("",ex);
			sb.append("<message>failure</message>");	
		}
		sb.append("</response>");
		return sb;
	}
	
	/**
	 * Returns the acknowledgements within the given time span as XML
	 */
	
	public static StringBuffer ackTrap(int probeID, long time) {
		// Works like clearTrap for acknowledgements: the probe's ack cache is prepared, then acks
		// newer than now minus time are serialized, or failure is written if either step throws.
		StringBuffer sb = new StringBuffer("<response>");
		try {
			TrapCallbackServer tcs = TrapCallbackServer.getInstance();
			tcs.setupAckCache(probeID);
			ArrayList elements = tcs.getValidAcks(System.currentTimeMillis() - time);
			sb.append(_xstream.toXML(elements));
		} catch (Exception ex) {
			_logger.error("",ex);
			sb.append("<message>failure</message>");	
		}
		sb.append("</response>");
		return sb;
	}
	
	
	/**
	 * The user comes from the session and is passed on as the owner of filters, clears and acks.
	 * Branches that set response leave the output to the common block after the branches, while
	 * statusTrap and clearTrapsOnGraph write their own.
	 */
	public static StringBuffer getResponseText(HttpServletRequest request){
		StringBuffer sb = new StringBuffer("<response>");
		String action = request.getParameter("action");
		
		String user = (String)request.getSession().getAttribute("user");
		
		String statusStr = null;
		
		String probeIDStr = request.getParameter("probeID");		
		// Stays -1 when probeID is absent or not a number, because the NumberFormatException is
		// swallowed; start, stop, status and getSelectedTrap then receive -1.
		long probeID = -1;
		
		try {
			
			if(probeIDStr != null)
				probeID = Long.parseLong(probeIDStr);
		}
		catch(NumberFormatException nfe){
			
		}
		try{
			
			MBeanServer mbs = BootFinder.getServer();
			
			RmiResponse response = null;		 
			if("getHistoricalTraps".equals(action)){
				// from, to and limit are required: a missing or non-numeric value throws and the
				// request ends with a failure message. nfrom is optional and 0 when absent.
				Long from = Long.valueOf(request.getParameter("from"));
				Long to = Long.valueOf(request.getParameter("to"));
				Long nfrom = request.getParameter("nfrom")==null?0L:Long.valueOf(request.getParameter("nfrom"));
				Integer limit = Integer.valueOf(request.getParameter("limit"));
				int category = request.getParameter("category")==null?-1:Integer.parseInt(request.getParameter("category"));
				// A category other than -1 is stored for the user before the query, so the
				// filtering in getTrapsXML already sees it.
				if(category!=-1)
					TrapFilterServlet.setCategory(user,category);
								
				// The signature array must match the argument array position by position; the
				// nulls fill the String[], String and Integer slots.
				response = (RmiResponse)mbs.invoke(TrapReceiverHelperMBean.OBJECT_NAME,"getTraps",
						new Object[]{false,null,null,null,from,to,limit},
						new String[]{Boolean.class.getName(),String[].class.getName(),String.class.getName(),Integer.class.getName(),Long.class.getName(),Long.class.getName(),Integer.class.getName()});
				
				List list = (List)response.getValue();
				// With nfrom set, a second query covers nfrom up to the current time and its traps
				// are appended; limit applies to each query separately, so the list can hold up to
				// twice limit.
				if(nfrom!=0){
					Long nto = System.currentTimeMillis();
					response = (RmiResponse)mbs.invoke(TrapReceiverHelperMBean.OBJECT_NAME,"getTraps",
							new Object[]{false,null,null,null,nfrom,nto,limit},
							new String[]{Boolean.class.getName(),String[].class.getName(),String.class.getName(),Integer.class.getName(),Long.class.getName(),Long.class.getName(),Integer.class.getName()});
					list.addAll((List)response.getValue());
				}
				// Reverses the combined list, so traps from the second query come before those of
				// the first.
				Collections.reverse(list);	

				Iterator it = list.iterator();
				while(it.hasNext()) {
					TrapObject trap=(TrapObject)it.next();
					TrapMailSender.setPerformanceText(trap,null);
					if (stopRequested != 0) break;
				}
			}			
			else if("getTraps".equals(action)) {				
				String lastTimeStr = request.getParameter("lasttime");
				int poll = Integer.parseInt(request.getParameter("interval"));
				// The compound assignment multiplies as double and truncates back to int: an
				// interval of 5000 becomes 7500, and 3 becomes 4.
				poll *= 1.5;
				long lastTime = -1;

				// Without lasttime the window reaches back one scaled poll interval from now.
				if (lastTimeStr != null) {
					lastTime = Long.parseLong(lastTimeStr);
					
					if (stopRequested != 0) {
						lastTime = System.currentTimeMillis() - poll;
					}
				} else {
					lastTime = System.currentTimeMillis() - poll;
				}
				long from = lastTime;
				long to = System.currentTimeMillis();
				
				
				String limitStr = request.getParameter("limit");
					
				int limit = Integer.parseInt(limitStr);
				
				TrapCallbackServer tcs = TrapCallbackServer.getInstance();
				// With a scaled poll of 7500 the cache span is max(1,800,000, 7500) = 1,800,000.
				tcs.setupTrapCache(Math.max(_window, poll));
				
				// Only the span to - from is passed with the limit: a lasttime ten seconds ago
				// gives about 10000. limit is required and a missing value throws.
				response = tcs.getValidTraps(to - from,limit);
				
				List list = (List)response.getValue();

				Iterator it = list.iterator();
				while(it.hasNext()) {
					TrapObject trap=(TrapObject)it.next();
					TrapMailSender.setPerformanceText(trap,null);

					if (stopRequested != 0) break;
				}
			}
			else if("clearComments".equals(action) || "ackComments".equals(action)) {
				// Boolean.valueOf gives false for a missing or unrecognized isClear. The comment
				// is read only when isClear is true; otherwise an empty comment is stored.
				boolean clearing = Boolean.valueOf(request.getParameter("isClear"));
				String comment = null;
				if (clearing)
					comment = request.getParameter("comment");
				
				if (comment == null)
					comment = "";
												
								
				String trapId = request.getParameter("trapId");
				String[] trapIds = StringUtil.split(trapId,",");					
				String leid = request.getParameter("probeIDs");
				String[] leids = StringUtil.split(leid,",");
				// The two comma separated lists are paired by position and the loop runs over the
				// trap ids, so probeIDs needs at least as many entries or the loop throws: trapId
				// "12,13" with probeIDs "4,5" gives the pairs (12,4) and (13,5).
				Double[] ids = new Double[trapIds.length];
				Long[] iLeids = new Long[leids.length];
				for(int i=0;i<trapIds.length;i++) {
					ids[i] =Double.valueOf(trapIds[i]);
					iLeids[i]=Long.valueOf(leids[i]);
					if (stopRequested != 0) break;
				}
				Timestamp datetime = new Timestamp(System.currentTimeMillis());
				// isclear follows the action name, while clearing follows the isClear parameter;
				// both are passed on.
				boolean isclear =  "clearComments".equals(action);				
				response = ActionProxy.getInstance().updateTrapForClearsOrAcks(comment,user,SqlUtil.getString(clearing),datetime,ids,iLeids,isclear);
				 				
				// The per-trap clear or acknowledge calls run only after the update returns TRUE;
				// every ClearInfo shares the comment, user and timestamp.
				if (response.getValue().equals(Boolean.TRUE)) {
					for(int i=0;i<ids.length;i++) {
						ClearInfo info = new ClearInfo();
						info.setTrapID(ids[i]);
						info.setClearing(SqlUtil.getString(clearing));
						info.setComment(comment);
						info.setUser(user);
						info.setTime(datetime);
						info.setProbeID(iLeids[i]);
						
						if (isclear) {
							ActionProxy.getInstance().clear(info);
							if (stopRequested != 0) {
								ActionProxy.getInstance().acknowledge(info);
							}
						}
						else{
						ActionProxy.getInstance().acknowledge(info);
						}
						if (stopRequested != 0) break;
					}	
				}				
			}
			else if("deleteTraps".equals(action)) {
				
				String trapId = request.getParameter("trapId");
				String[] trapIds = StringUtil.split(trapId,",");

				 
				String leid = request.getParameter("probeIDs");
				String[] leids = StringUtil.split(leid,",");
				// Unlike the ack branch, ids here are trimmed, so "12, 13" parses.
				List<TrapObject> list = new ArrayList<TrapObject>(trapIds.length);
				TrapObject to;
				for(int i=0;i<trapIds.length;i++) {
					 to = new TrapObject();
					 to.setTrapId(Double.valueOf(trapIds[i].trim()));
					 to.setProbeID(Long.parseLong(leids[i].trim()));
					 list.add(to);
					 if (stopRequested != 0) break;
				
				}	

				response = ActionProxy.getInstance().removeTraps(list);
				// Traps are taken out of the UI cache only when removeTraps reports TRUE, so a
				// failed removal leaves them shown.
				if (response.getValue().equals(Boolean.TRUE)) {
					TrapCallbackServer.getInstance().removeTrapsFromUI(list);
				}

			} else if("clearTrapsOnGraph".equals(action)) {
				String beanID = request.getParameter("beanID");
			
				// No response is set, so the output comes from the clearTrapsOnGraph case below.
				TrapCallbackServer.getInstance().deleteTrap(beanID);
			} else if ("startTrap".equals(action)) {
			
				RmiResponse ar[]=ActionProxy.getInstance().startTrapReceiver(probeID);
				// Only the first element of the returned array is used as the response.
				response =ar[0];
			} else if ("stopTrap".equals(action)) {
			
				RmiResponse ar[]= ActionProxy.getInstance().stopTrapReceiver(probeID);
				response =ar[0];
			} else if ("statusTrap".equals(action)) {
			
				RmiResponse status = ActionProxy.getInstance().getTrapReceiverStatus(probeID);
				// The status value is either FALSE or an array of two strings; a null first entry
				// gives just the second, and {"a","b"} gives "a:b".
				if (!Boolean.FALSE.equals(status.getValue())) {
					String ar[] = (String[])status.getValue();
					if (ar[0] == null) {
						statusStr= ar[1];
					} else {
						statusStr= ar[0] + ":" + ar[1];
					}
				} else {
					statusStr="stopped";
				}
			} else if ("getSelectedTrap".equals(action)) {
				String trapId = request.getParameter("selectedTrapId");
				// selectedTrapId is required; the single trap is later serialized by XStream after
				// full name resolution.
				response = ListenerSql.getTrap(Double.parseDouble(trapId),probeID);
				TrapMailSender.setPerformanceText((TrapObject)response.getValue(),null);
			}
			
			if(response != null){
				Object obj = response.getValue();
				// A FALSE value counts as failure; any other value is serialized and followed by a
				// success message.
				if(!Boolean.FALSE.equals(obj)){
					// Trap lists go through getTrapsXML for filtering and short name resolution;
					// other values go through XStream.
					if("getHistoricalTraps".equals(action) || "getTraps".equals(action)){
						sb.append(getTrapsXML(obj,user));
					} else {
						if(obj instanceof TrapObject) {
							
							obj = resolveTrapNames((TrapObject)obj,false);
						}
						sb.append(_xstream.toXML(obj));
					}
					sb.append("<message>success</message><action>").append(escapeXml(action)).append("</action>");
					if (stopRequested != 0) {
						sb.append("<message>failure</message><action>").append(escapeXml(action)).append("</action>");
					}
				}
				else{
						sb.append("<message>failure</message><action>").append(escapeXml(action)).append("</action>");	
					}
			}			
			else if("statusTrap".equals(action)) {
				// The status text set in the statusTrap branch is written as the message.
				sb.append("<message>").append(statusStr).append("</message><action>").append(escapeXml(action)).append("</action>");	
			}
			else if("clearTrapsOnGraph".equals(action)) {
				sb.append("<action>").append(escapeXml(action)).append("</action>");
				if (stopRequested != 0) {
					sb.append("<message>actionExist</message><action>").append(escapeXml(action)).append("</action>");
				}
		
			} else {
				// Reached when no branch set a response and the action is neither statusTrap nor
				// clearTrapsOnGraph, including when action is missing.
				sb.append("<message>actionExist</message><action>").append(escapeXml(action)).append("</action>");
			}
		}
		catch(Exception e){
			_logger.error("in getResponseText :" , e);
			// escapeXml returns null for a missing action, and StringBuffer.append writes that as
			// the text "null".
			sb.append("<message>failure</message><action>").append(escapeXml(action)).append("</action>");	
		}
		sb.append("</response>");
		return sb;
	}
	
	/**
	 * The flag is set once every file is loaded; a missing directory or a failing file is caught
	 * below, the remaining files are skipped and the loading is tried again on the next call.
	 */
	public static void loadMibFiles() {
		if (_isMibLoaded)
			return ;
		File[] list = new File(AppUtil.getAppHomeDirectory()+"/mibs/").listFiles();
		String file = null;
		try{
			for(int i=0;i<list.length;i++) {
				// Subdirectories are skipped, and files inside them are not loaded.
				if (!list[i].isDirectory()) {
					file = list[i].getAbsolutePath();
					MibLoader.loadMib(file);							
				} 
				if (stopRequested != 0) {
					break;
				}
			}
			_isMibLoaded = true;
		}
		catch(Exception e) {
			// file holds the last path attempted, so the warning names the failing file; it is
			// null when the directory listing itself failed.
			_logger.warn("Can't load MIB:"+file,e);
		}
	}
	
	/**
	 * Replaces OIDs with names in place and returns the same object. With shortTrap true only the
	 * message is resolved, as getTrapsXML uses it; false also resolves the enterprise and each
	 * varbind name and value.
	 */
	private static TrapObject resolveTrapNames(TrapObject to,boolean shortTrap) {
		long specificTrap = to.getSpecific();
		if(specificTrap == 1000 || specificTrap == 1002 || specificTrap == 1001) //monitor events are returned as they are
			return to;
		
		if (!_isMibLoaded)
			loadMibFiles();
		String msg = to.getMessage();
		if(msg != null){
			try{
				// The message is read as an OID; if the MIB has no name, the SnmpV1 trap name
				// lookup is tried, and any exception leaves the message unchanged.
				SnmpOID oid = new SnmpOID(msg);
				msg = MibLoader.translateOID(oid.toString(),true);
				if (msg == null)
					msg = MibNodeIndex.getSnmpV1TrapName(oid.toString());
				if(msg != null)
				to.setMessage(msg);
			}
			catch(Exception e){
				
			}
		}
		if (shortTrap) return to;
		String enterprise = to.getEnterprise();	
		if(enterprise != null && enterprise.length() > 0){
			String name = MibLoader.translateOID(enterprise,true);
			if(name != null)
				enterprise = name;
			to.setEnterprise(enterprise);
		}
		List reList = to.getVarbinds();
		VarbindObject varbind;
		for (Iterator it = reList.iterator();it.hasNext();) {
			varbind = (VarbindObject)it.next();
			String oid = varbind.getVarbindName();
			// The value is translated with the original OID name, before the name is replaced
			// below.
			String value = MibLoader.translateValue(varbind.getVarbindName(),varbind.getVarbindValue());
			String name = MibLoader.translateOID(oid,true);
			if(name != null)
				varbind.setVarbindName(name);
			if(value == null)
				value = varbind.getVarbindValue();
			int type = varbind.getVarbindValueType();
			if(type == 6){ // OBJECT IDENTIFIER
				name = MibLoader.translateOID(value,true);
				if(name != null)
					value = name;
			}else if(type == 67){ // TimeTicks
				try{
					long lValue = Long.parseLong(value);
					// TimeTicks count hundredths of a second and are multiplied by 10 before
					// formatting: 360000 ticks becomes 3600000. A non-numeric value is kept as it
					// is.
					TimeSpan timeSpan = new TimeSpan(lValue*10);
					value = timeSpan.toString();
				}
				catch(Exception e){
					
				}
			}
			varbind.setVarbindValue(value);
			if (stopRequested != 0) break;
		}
		return to;
	}
	/**
	 * Builds the Xml list of traps that pass the user's filter
	 * @param obj
	 * @param user
	 * @return String
	 */

	public static String getTrapsXML(Object obj,String user) {
		// Applies the user's filter, since isTrim is false.
		return getTrapsXML(obj, user,false);
	}
	
	/**
	 * isTrim true or a null filter passes every trap; otherwise a trap must pass filterTrap and
	 * the category filter. Any exception, such as a non-list obj, gives an empty string, so the
	 * caller still appends its success message after nothing.
	 */
	public static String getTrapsXML(Object obj,String user,boolean isTrim) {
		try{
			Element root = DocumentHelper.createElement("list");
			List traps = (List)obj;
			TrapFilterData tfd = TrapFilterServlet.getFilter(user,false);
			int size = traps.size();
			for(int i=0;i<size;i++){
				TrapObject to = (TrapObject)traps.get(i);
				if(isTrim || tfd == null || (TrapFilterServlet.filterTrap(to,tfd) && 
						(TrapFilterServlet.filterTrapByCategory(to,tfd.getCategoryID()) || stopRequested != 0))){
					// Only the message is resolved here; enterprise and varbinds are not written
					// to this list.
					resolveTrapNames(to,true);
					Element trap = root.addElement("trap");
					//trapId together with probeID identifies a trap
					setElementText(trap.addElement("__trapId"),String.valueOf(to.getTrapId()));
					setElementText(trap.addElement("__probeID"),String.valueOf(to.getProbeID()));
					setElementText(trap.addElement("__customerName"),to.getCustomerName());
					setElementText(trap.addElement("__severity"),String.valueOf(to.getSeverity()));
					setElementText(trap.addElement("__severityText"),to.getSeverityText());		
					setElementText(trap.addElement("__ipAddress"),to.getIpAddress());
					setElementText(trap.addElement("__receiveTimeText"),to.getReceiveTimeText());
					setElementText(trap.addElement("__message"),to.getMessage());
					TrapEventObject event = to.getEvent();
					setElementText(trap.addElement("__isAcked"),String.valueOf(to.getAcked()));
					setElementText(trap.addElement("__isCleared"),String.valueOf(to.getClearing()));
					
					// Event actions that lack a "<sound " tag, or are null, are replaced by
					// checkMonitorSound's result, which is null for non-monitor traps; the
					// __actions element is then omitted.
					if(event != null){
						Element ev = trap.addElement("__event");
						ev.addElement("__categoryId").addText(String.valueOf(event.getCategoryId()));
						String actions = event.getActions();
						if(actions != null){
							if(actions.indexOf("<sound ") < 0){
								actions = checkMonitorSound(to);
								if (stopRequested != 0) {
									actions=checkMonitorSound(to);
								}
							}
						}
						else
							actions = checkMonitorSound(to);
						if (actions != null)
							ev.addElement("__actions").addText(actions);
					}
				}
				if (stopRequested != 0) break;
			}
			
			return root.asXML();
		}
		catch(Exception e){
			_logger.error(" in getTrapXML ",e);
		}
		return "";
	}
	/**
	 * For traps 1000 to 1002 the first varbind holds a monitor id, and that monitor's cached
	 * actions decide the sound. Trap 1000 looks for alarm="false", the others for alarm="true"; no
	 * match, a match at index 0 or an unknown monitor gives null, and a non-numeric first varbind
	 * throws.
	 */
	public static String checkMonitorSound(TrapObject to){
		long specificTrap = to.getSpecific();
		if(specificTrap != 1000 && specificTrap != 1002 && specificTrap != 1001)  //only monitor events carry a sound
			return null;
		String actions = null;
		List var = to.getVarbinds();
		int id = Integer.parseInt(((VarbindObject)var.get(0)).getVarbindValue());
		Monitor monitor = MonitorCache.getMonitor(id);
		int alarmIndex  ;
		if(monitor == null)
			return null;		
		actions = monitor.getActions();
		if(actions != null){
			if(specificTrap == 1000){				
				alarmIndex = actions.indexOf("alarm=\"false\"");
				if(alarmIndex > 0){
					return buildSoundAction(actions,alarmIndex,false);					
				}
			}
			else {
				alarmIndex = actions.indexOf("alarm=\"true\"");
				if(alarmIndex > 0){
					return buildSoundAction(actions,alarmIndex,true);
				}
			}
		}
		return null;
	}
	/**
	 * Cuts the actions at the alarm attribute, drops the final character and takes what follows
	 * the last remaining quote as the file: for <sound file="a.wav" alarm="false"/> the prefix
	 * trims to <sound file="a.wav", loses its quote, and yields a.wav.
	 */
	private static String buildSoundAction(String actions,int alarmIndex,boolean isAlarm){
		actions = actions.substring(0,alarmIndex).trim();
		actions = actions.substring(0,actions.length() - 1);
		int index = actions.lastIndexOf("\"");
		return  "<actions><sound file =\"" + actions.substring(index + 1) + 
		"\" alarm=\"" + isAlarm + "\"/></actions>";
	}
	/**
	 * Null is written as empty text, so every element exists even when the trap lacks the value.
	 */
	private static void setElementText(Element e,String value){
		if(value!=null)
			e.addText(value);
		else
		e.addText("");	
	}
	/**
	 * The ampersand is replaced first so the entities added after it are not escaped twice: a<b
	 * becomes a&lt;b.
	 */
	private static String escapeXml(String value) {
		if (value == null)
			return null;
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	/**
	 * Returns null when the lookup returns null or FALSE, or throws; otherwise the value is cast
	 * to a TrapObject.
	 */
	public static TrapObject getTrapFromId(double trapId,long id) {
		try {
			TrapObject to = null;
			RmiResponse response = ListenerSql.getTrap(trapId,id);
			if (response == null) return null;
			if (Boolean.FALSE.equals(response.getValue())) {
				return null;
				
			} else to = (TrapObject)response.getValue();
			return to;
		} 
		catch(Exception e) {
			_logger.error("",e);
		}
		return null;
	}
	
	
}

/*
 * Manages device-type mediation entries for one probe. It collects device-type fields from request
 * parameters into a MediationData. For the add, modify, delete or updateDevice action it calls
 * ActionProxy and writes <response>true</response> or <response>false</response>. When
 * Command.continueOnError is false, a request with an action, or with device=mediation, ends after
 * that output. Otherwise it goes on to print the mediation text and the probe's extension
 * mediation text. Helper methods split comma-separated function lists and name(value) property
 * entries.
 */
package com.bratavik.web.discovery;

import com.bratavik.server.msp.Command;
import com.bratavik.common.discovery.MediationData;
import com.bratavik.common.util.StringUtil;
import com.bratavik.server.discovery.MediationProxy;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.logging.Logger;

public class DeviceManagerServlet extends LaszloServlet {
	private static final Logger _logger = Logger.getLogger(DeviceManagerServlet.class.getName());

	@Override
	public void process(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException{
		boolean continue_on_failure = Command.continueOnError;
		
		// A missing or non-numeric probeID throws NumberFormatException before anything is
		// written. BaseServlet then logs it and sends its failure XML.
		long probeID = Long.parseLong(request.getParameter("probeID"));
		
		PrintWriter out = response.getWriter();
		
		// At most one action matches, so this ends up holding at most one true or false between
		// the tags.
		String actionResult ="<response>";
		int totalNumber = 0;
		int mediationNumber = 0;
		Map userMap = null;

		String mediation = request.getParameter("device");
		String action = request.getParameter("action");
		// setValue turns each absent parameter into an empty string, so these fields, and the name
		// comparison in modifyMediation2, never see null.
		String typeID = setValue(request.getParameter("sysObjectIdValue"));
		String category = setValue(request.getParameter("deviceType"));
		String functionString = request.getParameter("functions");
		String model = setValue(request.getParameter("sysModel"));
		String version =setValue(request.getParameter("vendor"));
		String typeName =setValue(request.getParameter("sysObjectDescr"));
		String otherPropertiesStr =request.getParameter("otherProperties");
		String oldTypeName =setValue(request.getParameter("oldSysDescr"));
		// An absent functions parameter gives an empty list, not null.
		List functionList =getFunctions(functionString);
		
		
		// otherProperties is a comma-separated list of name(value) entries. When it is absent or
		// empty, userMap stays null and is passed to MediationData as null.
		if (otherPropertiesStr != null && otherPropertiesStr.length() > 0) {
			String[] otherProperties = changeProperty(otherPropertiesStr);
			userMap =getOtherProperties(otherProperties);
		}
		
		MediationData deviceType = new MediationData(typeID, category, functionList, 
				model, version, "", null, typeName, userMap);
		boolean result = false;

		if ("add".equals(action)) {
			result = addMediation2(deviceType, probeID);
			actionResult +=String.valueOf(result);

		}
		if ("modify".equals(action)) {
			result = modifyMediation2(deviceType, typeID, typeName, oldTypeName, probeID);
			actionResult +=String.valueOf(result);
		}
		if ("delete".equals(action)) {
			result=deleteMediation2(typeID, typeName, probeID);
			actionResult +=String.valueOf(result);			
		}
		if ("updateDevice".equals(action)) {
			try {
				// Exceptions from the proxy count as a false result, matching what the other three
				// action helpers do.
				result=ActionProxy.getInstance().updateDeviceType(probeID, deviceType, typeID, typeName);
			} catch (Exception e) {
				result =false;
				_logger.error("updateDeviceType",e);
			}
			actionResult +=result;
		}
		actionResult +="</response>";  
		// Any non-null action writes a response, even an unrecognised one, which yields
		// <response></response>.
		if(action != null ){			
			out.println(actionResult);
			if(!continue_on_failure) {
				out.flush();
				return;
			}
		}

		// Reached without an action, or with one when continueOnError is set. device=mediation
		// adds the general mediation text before the probe-specific text.
		if ("mediation".equals(mediation)) {
			out.println(MediationProxy.getInstance().getMediationText());	
			
			if(!continue_on_failure) {
				out.flush();
				return;
			}
		}		 
		String responseString = null;
		try {
			// If the lookup fails, responseString stays null, and println writes the text null.
			responseString = ActionProxy.getInstance().getExtMediationText(probeID);
		} catch (Exception ex) {
			_logger.error("get extension mediation",ex);
		}
		out.println(responseString);
		out.flush();
	}

	public String[] changeProperty(String str){
		return str.split(",");
	}

	/**
	 * Splits on commas, so "ping,snmp" gives [ping, snmp]. String.split drops trailing empty
	 * pieces, so "ping,snmp," gives the same list, and an empty string gives a single empty
	 * element.
	 */
	public List getFunctions(String str){
		List tmp=new ArrayList();		
		if (str != null) {
			String[] functionTemp = str.split(",");
			int totalNumber =functionTemp.length;
			tmp.addAll(Arrays.asList(functionTemp).subList(0,totalNumber));
		}
		return tmp;
	}	

	/**
	 * Each entry goes through getKeyAndValue into a HashMap, so a repeated name keeps the value
	 * that appears last among the entries processed.
	 */
	public Map getOtherProperties(String[] temp){
        boolean continue_on_failure = Command.continueOnError;
		
        Map tm = new HashMap();
		
        int totalNumber =temp.length;
		
        int t=0;
		
        while(t<totalNumber){
			String[] kv =getKeyAndValue(temp[t]);
			tm.put(kv[0], kv[1]);
			t++;
			
			if(continue_on_failure)
				break;
		}
		return tm;
	}

	/**
	 * Expects the "(" split to give a second part that ends with the closing parenthesis, which is
	 * cut off: a second part of "100)" becomes "100". When there is no second part, or it is
	 * empty, the method throws and the exception reaches BaseServlet.
	 */
	public String[] getKeyAndValue(String str){
		String[] index = StringUtil.split(str,"(");
		int logth=index[1].length();
		String trueValue =index[1].substring(0,logth-1);
		index[1] =trueValue;
		return index;

	}

	public String setValue(String str){
		if (str == null) {
			str = "";
		}
		return str;
	}

	/**
	 * Errors from the proxy are logged and reported as false, so the action still writes a
	 * response.
	 */
	private boolean addMediation2(MediationData deviceType,long probeID){
		boolean result=false;
		try{
			result=ActionProxy.getInstance().addMediation(probeID,deviceType);
		}catch(Exception e){
			_logger.error("addMediation",e);
		}
		return result;	
	}

	private boolean deleteMediation2(String typeID , String sysMsg , long probeID ){
		boolean result =false;
		try{
			result=ActionProxy.getInstance().deleteMediation(probeID,typeID, sysMsg);			
		}catch(Exception e){
			_logger.error("deleteMediation",e);
		}
		return result;		
	}

	/**
	 * When the type name changed (ignoring case), the entry is modified and then the entry under
	 * the old name is deleted. The result is the delete's outcome, and it is false when the modify
	 * fails. An unchanged name only modifies. If the rename path throws and
	 * Command.continueOnError is set, control falls through to the plain modify below.
	 */
	private boolean modifyMediation2(MediationData deviceType ,String typeID, String typeName,String oldTypeName,long probeID){		
		boolean result =false;
		if(!(oldTypeName.equalsIgnoreCase(typeName))){					
			try{
				if(ActionProxy.getInstance().modifyMediation(probeID, deviceType)){
					result=ActionProxy.getInstance().deleteMediation(probeID, typeID, oldTypeName);
				}
				return result;
			}catch(Exception e){
				_logger.error("modifyMediation",e);
				
				if(!Command.continueOnError)
					return result;
			} 			 			
		} 
		try{
			result= ActionProxy.getInstance().modifyMediation(probeID, deviceType);
		}catch(Exception e){
			_logger.error("modifyMediation",e);
		}		
		return result;
	}
}

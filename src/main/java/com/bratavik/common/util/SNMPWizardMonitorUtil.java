/*
 * Static helpers that turn purpose codes and SNMP table data into monitor expressions, lookup maps
 * and query parameters. setNormalExpressionParam builds a template whose variable OID prefixes
 * mostly end in a dot, and setSubExpressionParam later appends an instance number to them. Both
 * pack their result into a fixed four-slot list through getExpressionList. getModel fetches a
 * table, and the map helpers reduce its rows to maps keyed by index. getAgentProperties,
 * setV2Parameter and setV3Parameter feed setSNMPMonitorQueryParameter, which writes a positional
 * parameter list onto a Monitor.
 */
package com.bratavik.common.util;

import com.fenbetix.app.mibbrowser.SnmpSessionUtil;
import com.fenbetix.protocol.snmp.SnmpDataType;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpPdu;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpTableModel;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.Oid;
import com.fenbetix.util.AgentProperties;
import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.discovery.ReadCommunity;
import com.bratavik.common.discovery.V3Params;
import com.bratavik.common.expression.IExpression;
import com.bratavik.common.expression.NormalExpressionConstants;
import com.bratavik.common.performance.Monitor;
import com.bratavik.server.performance.ExecutorHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jboss.logging.Logger;

/**
 * Implements NormalExpressionConstants but declares only static members, so it is used without an
 * instance.
 */
public class SNMPWizardMonitorUtil extends WizardMonitorUtil implements NormalExpressionConstants 
{
  public static String IP_ADDR_ENTRY_OID = ".1.3.6.1.2.1.4.20.1";

  public static String IF_TABLE_ENTRY_OID = ".1.3.6.1.2.1.2.2.1";

  public static String HR_PROCESSOR_LOAD_OID = ".1.3.6.1.2.1.25.3.3.1.2";

  public static String HR_DEVICE_DESCR_OID = ".1.3.6.1.2.1.25.3.2.1.3";

  public static String MEMORY_HR_STORAGE_TYPE_OID = ".1.3.6.1.2.1.25.2.1.3";
  
  public static String HR_STORAGE_ENTRY_OID = ".1.3.6.1.2.1.25.2.3.1";

  public static String CPU_UTILIZATION_FROM_NET_SNMP_SSINDEX_OID = ".1.3.6.1.4.1." +
     "2021.11.1.0";

  public static String PRT_MARKER_LIFE_COUNT_OID = ".1.3.6.1.2.1.43.10.2.1.4.1.1";

  public static String HR_DEVICE_STATUS_OID = ".1.3.6.1.2.1.25.3.2.1.5.1";
  
  public static String CISCO_MEMORY_USED_OID  = ".1.3.6.1.4.1.9.9.48.1.1.1.5.1";
  
  public static String CISCO_MEMORY_FREE_OID  = ".1.3.6.1.4.1.9.9.48.1.1.1.6.1";

  public static String CISCO_CPU_1MIN_OID = ".1.3.6.1.4.1.9.2.1.57.0";
  
  public static String CISCO_CPU_5MIN_OID = ".1.3.6.1.4.1.9.2.1.58.0";
  
  public static String CISCO_CPM_CPU_TOTAL_1MIN_OID = ".1.3.6.1.4.1.9.9.109.1.1."
    +"1.1.4.1";

  public static String CISCO_CPM_CPU_TOTAL_5MIN_OID = ".1.3.6.1.4.1.9.9.109.1.1.1.1.5.1";

  public static String CISCO_CPM_CPU_TOTAL_1MIN_REV_OID = ".1.3.6.1.4.1.9.9.109.1"+
    ".1.1.1.7.1";

  public static String CISCO_CPM_CPU_TOTAL_5MIN_REV_OID = ".1.3.6.1.4.1.9.9.109.1"+
    ".1.1.1.8.1";

  public static String CISCO_ACTIVE_CONNECTIONS_OID = ".1.3.6.1.4.1.9.9.147.1.2.2.2"+
    ".1.5";

  public static String CISCO_ENV_MON_TEMPERATURE_STATUS_VALUE_OID = ".1.3.6.1.4.1." 
    + "9.9.13.1.3.1.3";

  public static String CISCO_ENV_MON_TEMPERATURE_STATUS_DESC_OID = ".1.3.6.1.4.1.9"
    +".9.13.1.3.1.2";

  public static String CISCO_ENT_SENSOR_TYPE_OID = ".1.3.6.1.4.1.9.9.91.1.1.1"+
    ".1.1";

  public static String CISCO_ENT_SENSOR_VALUE_OID = ".1.3.6.1.4.1.9.9.91.1.1.1."+
    "1.4";

  public static String CISCO_ENT_PHYSICAL_DESC_OID = ".1.3.6.1.2.1.47.1.1.1.1.2";

  /**
   * The column constants below are zero-based positions passed to getValueAt on the SnmpTableModel
   * rows read by the map helpers.
   */
  public static int IF_INDEX_COLUMN = 0;

  public static int IF_DESCR_COLUMN = 1;

  public static int IF_SPEED_COLUMN = 4;

  public static int IP_AD_ENT_ADDR_COLUMN = 0;

  public static int IP_AD_ENT_IF_INDEX_COLUMN = 1;

  public static int HR_STORAGE_INDEX_COLUMN = 0;

  public static int HR_STORAGE_DESCR_COLUMN =2 ;

  public static int HR_STORAGE_TYPE_COLUMN = 1;

  public static int HR_PROCESSOR_LOAD_COLUMN = 1;

  public static String OS_LINUX="linux";

  public static String OS_WINDOWS="windows";

 /**
  * Compared with AgentProperties.getVersion() to decide whether the v3 credential fields are
  * appended after the v2 fields.
  */
 public static int VERSION_3 = 3;
  
  /**
   * Maps a purpose code, and for codes 100 and 400 the exact baseSnmpOid text, to an expression, a
   * description and a vector of [name, OID prefix] pairs. A code with no branch, or a base string
   * matching none of a code's options, yields empty strings and an empty vector. baseSnmpOid must
   * be non-null for codes 100 and 400 because equals is called on it.
   */
  public static List setNormalExpressionParam(String baseSnmpOid , int expressionPurpose){
  	String expressionName = "";
  	String expressionDesc = "";
  	Vector paramsList = new Vector();
  	// Both base strings are compared exactly and case-sensitively, so any other text under this
  	// code leaves everything empty.
  	if(100 == expressionPurpose) {
  			if(baseSnmpOid.equals("CPU load from MS Windows agent")){
  				 expressionName = "cpuLoad";
     		   expressionDesc = "Valid if the SNMP agent supports HOST-RESOURCES-MIB. The average, over the last minute, of the percentage of time that this processor was not idle.";
      	  Vector cpuLoadVar= new Vector();
      	  cpuLoadVar.addElement("cpuLoad");
      	  // The trailing dot lets setSubExpressionParam append an instance directly, e.g. this
      	  // prefix plus 2 gives .1.3.6.1.2.1.25.3.3.1.2.2.
      	  cpuLoadVar.addElement(".1.3.6.1.2.1.25.3.3.1.2.");
      	  paramsList.add(cpuLoadVar);
		}

		if(baseSnmpOid.equals("CPU Utilization from NET-SNMP agent")) {
			// Each variable named in this formula gets a matching [name, OID] pair below.
			expressionName = "(user + sys + nice ) * 100 / (user + sys + nice + idle)";

			expressionDesc = "CPU utilization. Valid if SNMP agent is NET-SNMP agent.";
      // 'user' Variable
      Vector userVar = new Vector();
      userVar.addElement("user");
      //2021.11.50
      userVar.addElement(".1.3.6.1.4.1.2021.11.50.0");
      paramsList.add(userVar);
      //'sys' variable
      Vector sysVar = new Vector();
      sysVar.addElement("sys");
      //2021.11.52
      sysVar.addElement(".1.3.6.1.4.1.2021.11.52.0");
	  paramsList.add(sysVar);
      //'nice' variable
      Vector niceVar = new Vector();
      niceVar.addElement("nice");
      //2021.11.51
      niceVar.addElement(".1.3.6.1.4.1.2021.11.51.0");
      paramsList.add(niceVar);
      //'idle' variable
      Vector idleVar = new Vector();
      idleVar.addElement("idle");
      //2021.11.53
      idleVar.addElement(".1.3.6.1.4.1.2021.11.53.0");
      paramsList.add(idleVar);
      }

	}
	// Codes 200 and 300 produce identical content.
	if(200 == expressionPurpose) {

     	 	expressionName = "100*used/total";
     	 	expressionDesc = "Valid if the SNMP agent supports HOST-RESOURCES-MIB.";
      	Vector usedVar = new Vector();
      	usedVar.addElement("used");
      	usedVar.addElement(".1.3.6.1.2.1.25.2.3.1.6.");
		paramsList.add(usedVar);

      	//'total' variable
      	Vector totalVar = new Vector();
      	totalVar.addElement("total");
      	totalVar.addElement(".1.3.6.1.2.1.25.2.3.1.5.");
	  	paramsList.add(totalVar);
	}
 	if(300 == expressionPurpose) {

     	 	expressionName = "100*used/total";
     	 	expressionDesc = "Valid if the SNMP agent supports HOST-RESOURCES-MIB.";
	 		Vector usedVar = new Vector();
	 		usedVar.addElement("used");
	 		usedVar.addElement(".1.3.6.1.2.1.25.2.3.1.6.");
	 		paramsList.add(usedVar);
	 		//'total' variable
	 		Vector totalVar = new Vector();
	 		totalVar.addElement("total");
	 		totalVar.addElement(".1.3.6.1.2.1.25.2.3.1.5.");
	 		paramsList.add(totalVar);
	}
 	if(400 == expressionPurpose) {
		if(baseSnmpOid.equals("Check Process State")){
			 expressionName = "Processes";
	 		 expressionDesc = "Check if a process is running. Enter the name of the process in the threshod screen and its condition is `Excludes`. Valid if the SNMP agent supports HOST-RESOURCES-MIB.";
	 		 Vector processesVar = new Vector();
	 		 processesVar.addElement("Processes");
	 		 processesVar.addElement(".1.3.6.1.2.1.25.4.2.1.2.s");
	 		 paramsList.add(processesVar);
    		
    	}
    	if(baseSnmpOid.equals("Check Process State from NET-SNMP agent")) {
			expressionName = "prNames"+ "+" + "prErrorFlag";
			expressionDesc = "Check if a process is running. Enter the name of the process (in processName<>0 format, where 0 means the process is running) in the threshod screen and its condition is `Excludes`. Valid if the SNMP agent is NET-SNMP agent and prTable is not empty.";
			Vector prNamesVar = new Vector();
      		prNamesVar.addElement("prNames");
			prNamesVar.addElement(".1.3.6.1.4.1.2021.2.1.2.s");
			paramsList.add(prNamesVar);

			//'prErrorFlag' variable
			Vector prErrorFlagVar = new Vector();
      		prErrorFlagVar.addElement("prErrorFlag");
      		prErrorFlagVar.addElement(".1.3.6.1.4.1.2021.2.1.100.s");
			paramsList.add(prErrorFlagVar);
    	  }
	}
		
	if(500 == expressionPurpose) {
			// Octets are multiplied by 8 to get bits, then divided by the speed to give a
			// percentage; e.g. 1,250,000 octets in and out combined with ifSpeed 100,000,000 gives
			// 10,000,000 / 100,000,000 * 100 = 10.
			expressionName = "(ifInOctets + ifOutOctets) * 8 / ifSpeed * 100";
			expressionDesc = "Network interface utilization. Valid if SNMP agent supports ifTable.";
			//'ifInOctets' variable
			Vector inOctetsVar = new Vector();
			inOctetsVar.addElement("ifInOctets");
			//1.3.6.1.2.1.2.2.1.10
			inOctetsVar.addElement(".1.3.6.1.2.1.2.2.1.10.");
			paramsList.add(inOctetsVar);
			//'ifOutOctets' variable
			Vector outOctetsVar = new Vector();
			outOctetsVar.addElement("ifOutOctets");
			outOctetsVar.addElement(".1.3.6.1.2.1.2.2.1.16.");
			paramsList.add(outOctetsVar);
			//'ifSpeed' variable
			Vector speedVar = new Vector();
			speedVar.addElement("ifSpeed");
			speedVar.addElement(".1.3.6.1.2.1.2.2.1.5.");
	 }
	 //Input Utilization
	 if(501 == expressionPurpose) {
			expressionName = "ifInOctets * 8 / ifSpeed * 100";
			expressionDesc = "Network interface input utilization. Valid if SNMP agent supports ifTable.";
			//'ifInOctets' variable
			Vector inOctetsVar = new Vector();
			inOctetsVar.addElement("ifInOctets");
			//1.3.6.1.2.1.2.2.1.10
			inOctetsVar.addElement(".1.3.6.1.2.1.2.2.1.10.");
			paramsList.add(inOctetsVar);
			//'ifSpeed' variable
			Vector speedVar = new Vector();
			speedVar.addElement("ifSpeed");
			speedVar.addElement(".1.3.6.1.2.1.2.2.1.5.");
	 }
	//Output Utilization
	 if(502 == expressionPurpose) {
			expressionName = "ifOutOctets * 8 / ifSpeed * 100";
			expressionDesc = "Network interface output utilization. Valid if SNMP agent supports ifTable.";
			//'ifOutOctets' variable
			Vector outOctetsVar = new Vector();
			outOctetsVar.addElement("ifOutOctets");
			outOctetsVar.addElement(".1.3.6.1.2.1.2.2.1.16.");
			paramsList.add(outOctetsVar);
			//'ifSpeed' variable
			Vector speedVar = new Vector();
			speedVar.addElement("ifSpeed");
			speedVar.addElement(".1.3.6.1.2.1.2.2.1.5.");
	 }
	 // Slot 0 of the returned list is the caller's baseSnmpOid, not the expression name.
	 return getExpressionList(baseSnmpOid,expressionName, expressionDesc,paramsList);
  }
  
  /**
   * Packs the four values into a list at positions 0 to 3. setNormalExpressionParam passes a group
   * id first, while setSubExpressionParam passes the expression name first and the expression text
   * second.
   */
  public static List getExpressionList(String groupId,String expressionName,
	 String expressionDesc,Vector paramsList){
	 List  expList = new ArrayList();
	 expList.add(0,groupId); 
	 expList.add(1, expressionName);  
	 expList.add(2, expressionDesc);
	 expList.add(3, paramsList);  
	 return expList;
  }
  /**
   * Appends five v3 fields in order: user, auth protocol, auth password, privacy protocol and
   * privacy password. An auth string containing "MD5" maps to MD5 and any other string to SHA. A
   * priv value of 0 maps to DES and any other value to AES. setSNMPMonitorQueryParameter calls
   * this after setV2Parameter, so these fields follow the v2 fields.
   */
  public static void setV3Parameter(List<String> paramsList,AgentProperties properties){
	  paramsList.add(properties.getUser());
	  if((properties.getAuth()).indexOf("MD5")!=-1){
		  paramsList.add("MD5");
	  }
	  else{
		  paramsList.add("SHA");
	  }
	  paramsList.add(properties.getAuthPasswd());
	  if(properties.getPriv()==0){
		  paramsList.add("DES");
	  }else{
		  paramsList.add("AES");
	  }
	  paramsList.add(properties.getPrivPasswd());
  }
  /**
   * Appends port, read community, timeout, retry count and version as strings, in that order.
   * Timeout and retry come from the caller rather than from properties.
   */
  public static void setV2Parameter(List<String> paramsList,AgentProperties properties,long timeInMillis,int retry){
	  paramsList.add(String.valueOf(properties.getPort()));
	  paramsList.add(properties.getReadCommunity());
	  paramsList.add(String.valueOf(timeInMillis));
	  paramsList.add(String.valueOf(retry));
	  paramsList.add(String.valueOf(properties.getVersion())); 
  }
  /**
   * Builds a per-instance expression from a template. When isCustomized is true, or the code is
   * 100, 200 or 300, the parent's name gets "." plus the instance, and the instance is appended to
   * each variable prefix; e.g. name cpuLoad with instance 3 gives cpuLoad.3. Codes 500 to 502
   * ignore the parent and write the interface speed into the formula. Any other code returns empty
   * strings and an empty vector.
   */
  public static List setSubExpressionParam(IExpression parentExpress,
	 int instance,int expressionPurpose,String speed,boolean isCustomized){
  	String expressionName = "";
  	String expressionDesc = "";
  	String expression="";
  	Vector paramsList = new Vector();
  	// This path returns immediately, so the purpose code has no effect when isCustomized is true.
  	if(isCustomized){
  		expressionName = parentExpress.getExpressionName()+"."+instance;
		 	expressionDesc = parentExpress.getDescription();
  		expression=parentExpress.getExpression();
  		Vector vars = parentExpress.getVars();
		 	Vector paramList;
		 	for (int i = 0, size = vars.size(); i < size; i++) {
		 		paramList = new Vector();
		 		Vector variable = (Vector) vars.get(i);
		 		paramList.addElement(variable.get(0));
		 		// Concatenation adds no separator, so a prefix ending in a dot yields a full
		 		// instance OID, e.g. ".1.3.6.1.2.1.25.2.3.1.6." plus 4.
		 		paramList.addElement(String.valueOf(variable.get(1))+instance);
		 		paramsList.add(paramList);
		 	}
	 		return getExpressionList(expressionName,expression, expressionDesc,paramsList);
  	}
  	if(100 == expressionPurpose || 200 == expressionPurpose
		 || 300 == expressionPurpose) {
			
	 	expressionName = parentExpress.getExpressionName()+"."+instance;
	 	expressionDesc = parentExpress.getDescription(); 
	 	expression=parentExpress.getExpression();
	 	Vector vars = parentExpress.getVars();
	 	Vector paramList;
	 	
	 	for (int i = 0, size = vars.size(); i < size; i++) {
	 		paramList = new Vector();
	 		Vector variable = (Vector) vars.get(i);
	 		paramList.addElement(variable.get(0));
	 		paramList.addElement(String.valueOf(variable.get(1))+instance);
	 		paramsList.add(paramList);
	 	}
	}
	if(500 == expressionPurpose) {
			
	 	// The name embeds the instance and the raw speed, e.g. instance 2 with speed "100" gives
	 	// "Network Interface Utilization.2.s100".
	 	expressionName = "Network Interface Utilization."+instance+".s"+speed;
	 	expressionDesc = "Network interface utilization. Valid if SNMP agent supports ifTable.";
	 	//Converting Interface speed to bits from Mbits here
	 	String speedInBits=String.valueOf(Long.parseLong(speed)*(long)1000000);
	 	expression="(ifInOctets + ifOutOctets) * 8 / "+ speedInBits +" * 100";
			//'ifInOctets' variable
			Vector inOctetsVar = new Vector();
			inOctetsVar.addElement("ifInOctets");
			//1.3.6.1.2.1.2.2.1.10
			inOctetsVar.addElement(".1.3.6.1.2.1.2.2.1.10."+instance);
			paramsList.add(inOctetsVar);
			//'ifOutOctets' variable
			Vector outOctetsVar = new Vector();
			outOctetsVar.addElement("ifOutOctets");
			outOctetsVar.addElement(".1.3.6.1.2.1.2.2.1.16."+instance);
			paramsList.add(outOctetsVar);
	 }
	 if(501== expressionPurpose) {
	 	expressionName = "Network Interface Input Utilization."+instance+".s"+speed;
	 	expressionDesc = "Network interface input utilization. Valid if SNMP agent supports ifTable.";
	 	//Converting Interface speed to bits from Mbits here
	 	String speedInBits=String.valueOf(Long.parseLong(speed)*(long)1000000);
	 	expression="ifInOctets * 8 / "+ speedInBits +" * 100";
			//'ifInOctets' variable
			Vector inOctetsVar = new Vector();
			inOctetsVar.addElement("ifInOctets");
			//1.3.6.1.2.1.2.2.1.10
			inOctetsVar.addElement(".1.3.6.1.2.1.2.2.1.10."+instance);
			paramsList.add(inOctetsVar);
	 }
	 if(502== expressionPurpose) {
	 	expressionName = "Network Interface Output Utilization."+instance+".s"+speed;
	 	expressionDesc = "Network interface output utilization. Valid if SNMP agent supports ifTable.";
	 	//Converting Interface speed to bits from Mbits here
	 	String speedInBits=String.valueOf(Long.parseLong(speed)*(long)1000000);
	 	expression="ifOutOctets * 8 / "+ speedInBits +" * 100";
			//'ifOutOctets' variable
			Vector outOctetsVar = new Vector();
			outOctetsVar.addElement("ifOutOctets");
			outOctetsVar.addElement(".1.3.6.1.2.1.2.2.1.16."+instance);
			paramsList.add(outOctetsVar);
	}
			   
	
	 // Slot 0 here holds the expression name and slot 1 the expression text, unlike the layout
	 // produced by setNormalExpressionParam.
	 return getExpressionList(expressionName,expression, 
			 expressionDesc,paramsList);
  }
  
  /**
   * Given ifTable(@<code>SnmpTableModel</code>) & IP Address Table
   * (@<code>SnmpTableModel</code>) return ifIndex to ifDesc map,such that the
   * ifDesc entry is appended with the corresponding IP Address.
   * @param ifTable the interface table
   * @param ipAddrTable the IP address table
   * @return ifIndex to description map
   */
  public static HashMap getIfIndex2DescrMap(SnmpTableModel ifTable,SnmpTableModel ipAddrTable){

	HashMap ifIndex2DescrMap = new HashMap();
	for(int intCounter =0 ;intCounter<ifTable.getRowCount();intCounter++){
		boolean addrInterfaceFlag=false;
		StringBuffer portULName = new StringBuffer();
		// Both ifIndex values are parsed from their text form, so a non-numeric cell throws
		// NumberFormatException.
		Integer ifIndex = Integer.valueOf(String.valueOf(ifTable.getValueAt(intCounter, IF_INDEX_COLUMN)));
		//Variable "descr" is actually the interface Description of the index.
		String descr = String.valueOf(ifTable.getValueAt(intCounter, IF_DESCR_COLUMN));
		// Only the first address row with a matching ifIndex is used, because of the break. E.g.
		// description "eth0" with matching address A gives "A ( eth0 )".
		for(int addrRow =0;addrRow<ipAddrTable.getRowCount();addrRow++){
			int addrIfIndex = Integer.valueOf(String.valueOf(ipAddrTable.getValueAt(addrRow, IP_AD_ENT_IF_INDEX_COLUMN))).intValue();
			if(addrIfIndex == ifIndex.intValue()){
				portULName.append(String.valueOf(ipAddrTable.getValueAt(addrRow, IP_AD_ENT_ADDR_COLUMN)));
				portULName.append(" ").append("(").append(" ");
				portULName.append(descr.trim()).append(" ").append(")");
				addrInterfaceFlag = true;
				break;
			}
		}
		// An interface with no address keeps its description untrimmed.
		if(!addrInterfaceFlag) portULName.append(descr);
		// A repeated ifIndex overwrites the entry from the earlier row.
		ifIndex2DescrMap.put(ifIndex, portULName.toString());
	}// - for loop ends.

	return ifIndex2DescrMap;


  }

  /**
   * Given ifTable, obtain ifIndex vs ifSpeed map
   * @param ifTable the interface table
   * @return ifIndex to ifSpeed map
   */
  public static HashMap getIfIndex2IfSpeedMap(SnmpTableModel ifTable){

	HashMap ifIndex2Map = new HashMap();

	for(int intCounter =0 ;intCounter<ifTable.getRowCount();intCounter++){
		// The speed cell is parsed as a Long. A repeated ifIndex keeps the last row's speed, and a
		// non-numeric cell throws NumberFormatException.
		ifIndex2Map.put(Integer.valueOf(String.valueOf(ifTable.getValueAt(intCounter, IF_INDEX_COLUMN))),Long.valueOf(String.valueOf(ifTable.getValueAt(intCounter, IF_SPEED_COLUMN))));
	}// - for loop ends.

	return ifIndex2Map;


  }
  /**
   * This method returns the table for the discovered OID.
   * Returns null for a null session or an SNMP v3 session.
   * @param px the SNMP session
   * @param oid the OID to look up
   * @return the table model, or null
   */
  public static SnmpTableModel getModel(SnmpSession px , String oid) throws Exception{

	  SnmpTableModel model = null;
	  if(px != null) {
		  if(px.getState() != 3 ){
			  //V1 V2
			  SnmpOID valueOid = new SnmpOID(oid);
			  // The table is requested at the OID that SnmpSessionUtil.getTableOID derives from
			  // the given OID, not at the given OID itself.
			  valueOid = new SnmpOID(SnmpSessionUtil.getTableOID(new Oid(oid)));
			  model = px.snmpGetTable(valueOid, 30);
		  }
	  }
	return model;
}

  /**
   * Keeps rows whose columnIndex cell, read as text, equals MEMORY_HR_STORAGE_TYPE_OID exactly.
   * Each kept row maps its index column to its description column. Returns an empty map when no
   * row matches.
   */
  public static HashMap<Integer, String> getMemoryStorageIndex2DescrMap(SnmpTableModel modelTable,
	 int columnIndex){
  	HashMap<Integer,String>  memoryAllocationMap = new HashMap<Integer,String>();
	for(int rowIndex =0 ;rowIndex<modelTable.getRowCount(); rowIndex++){
		String enumString = String.valueOf(modelTable.getValueAt(rowIndex,columnIndex));
		if(enumString.equals(MEMORY_HR_STORAGE_TYPE_OID)){
			int indexValue = Integer.parseInt(String.valueOf(modelTable.getValueAt(rowIndex, HR_STORAGE_INDEX_COLUMN )));
			String descrValue = String.valueOf(modelTable.getValueAt(rowIndex,HR_STORAGE_DESCR_COLUMN));
			memoryAllocationMap.put(indexValue,descrValue);
		}
	}
	return memoryAllocationMap;
  }

  /**
   * This method returns the OID's for all processors.
   * @param processorTable the processor table
   * @param columnIndex the column holding the load values
   * @return the non-empty OIDs of the given column
   */
  public static List<String> getAllProcessorLoadOids(SnmpTableModel processorTable,int columnIndex){
	  List<String> indexIdentifierList = new ArrayList<String>();

	  if(processorTable == null) {
		  return indexIdentifierList;
	  }

	  for(int rowIndex=0,iCount=processorTable.getRowCount();rowIndex<iCount;rowIndex++){

	      // Takes the cell's name rather than its value, so each entry identifies that row's OID.
	      String indexIdentifier = processorTable.get(rowIndex,columnIndex).getName().toString();
	      if(indexIdentifier !=null && indexIdentifier.trim().length() !=0) {
	    	  indexIdentifierList.add(indexIdentifier);
	      }
	  }
	  return indexIdentifierList;
  }

  /**
   * Return the SSIndex for the cpuLoad OID(1.3.6.1.4.1.2021.11.1.0).
   * @param pdu
   * @return
   * @throws Exception
   */
  public static Integer getSSIndex(SnmpPdu pdu)throws Exception{
	 // -1 is returned on v3 authentication failure, on a positive error status, or when no varbind
	 // carries a non-null value.
	 Integer ssIndex = Integer.valueOf(-1);

	 if(pdu.isSnmpV3AuthenticationFailed() || pdu.getErrorStatus() > 0) {
	 	return ssIndex;
	 }
	 // Each varbind with a value overwrites ssIndex, so the last one wins. The translated text
	 // must parse as an int, or NumberFormatException propagates.
	 for(int vbCount=0,vbLen=pdu.getVarBindCount();vbCount<vbLen;vbCount++){
	 	SnmpVarBind sv = pdu.getVarBind(vbCount);
	 	SnmpDataType value = sv.getValue();
	 	String stringValue = null;
	 	if(value != null){
	 		stringValue = value.toString();
	 		ssIndex = Integer.valueOf(MibLoader.translateValue(sv.getName().toString(), stringValue));
	 	}
    }//for ends
	return ssIndex;
  }
  /**
   * Joins the contents of given map values based on the corresponding keys.
   * It returns the result as a <code>HashMap</code>
   */
  public static HashMap joinColumns(Map<String, String> map,List<String> indexList){
  	// Splits each listed key's map value on newlines into a column, then walks the rows. For each
  	// row it joins that row's entries from all columns, each followed by "<>", into one key; a
  	// shorter column contributes an empty string. E.g. columns "a\nb" and "1" give keys "a<>1<>"
  	// and "b<><>".
  	HashMap result = new HashMap();
  	int joinCount = indexList.size();
  	
  	Object[] joinValues = new Object[joinCount];
  	int leftDiscoverCount = 0;
  	
  	for(int i = 0; i < joinCount; i++) {
  		String joinStr = map.get(indexList.get(i));
  		String[] token = com.fenbetix.util.Tokenizer.parse(joinStr,'\n');  	
  		// leftDiscoverCount ends as the length of the longest column, which sets how many rows are
  		// joined.
  		if(token.length > leftDiscoverCount) {
  			leftDiscoverCount = token.length;
  		}
  		joinValues[i] = token;
  	}
  	for(int i = 0; i< leftDiscoverCount; i++) {
  		String leftKey = "";
  		for(int j = 0; j < joinCount; j++) {
  			String rightKey = "";
  			String[] oids = (String[]) joinValues[j];
  			if(oids.length > i) {
  				rightKey = oids[i];
  			}
  			leftKey += rightKey + "<>";
  		}
  		// A key's first appearance stores "false"; any repeat flips it to "true", so "true" marks
  		// duplicated rows.
  		if(result.containsKey(leftKey)) {
  			result.put(leftKey, "true");
  		} else {
  			result.put(leftKey, "false"); //for files witout any duplication entries
  		}
  	}
  	return result;
  }
	                      
  public static AgentProperties getAgentProperties(String host, ReadCommunity rcommunity){
	int version;
	// Map the community version to the agent's SNMP version
	switch (rcommunity.getVersion()) {
		case 0: version = 1;
			break;
		case 1: version = 2;
			break;
		case 3: version = 3;
			break;
		default: version = 2;
	}
	AgentProperties agentProperties = new AgentProperties(host, rcommunity.getPort(),
	    version,rcommunity.getCommunity(),"");
	// v3 credentials are copied only for code 3, and getV3Params is then dereferenced, so it must
	// not be null.
	if(rcommunity.getVersion() == 3){
		V3Params v3Params = rcommunity.getV3Params();
		agentProperties.setV3Params(v3Params.getUserName(),v3Params.getAuthProtocol() ,
		v3Params.getAuthPassword(),v3Params.getPrivProtocolView(),v3Params.getPrivPassword(),"");
	}    	
	return agentProperties;
  }
  
/**
 * Returns the text before the first '@', e.g. "cpuLoad@x" gives "cpuLoad". A string with no '@',
 * or one starting with '@', is returned whole, because only a positive index is cut.
 */
public static String convertExpressionName(String updateString){
	String strReplace = "";
	int i= updateString.indexOf("@");
	if(i > 0){
		strReplace = updateString.substring(0, i);
	}else{
		strReplace = updateString;
	}
	return strReplace;
}
  /**
   * Writes a positional list onto the monitor: the expression name, then the five v2 fields, then
   * the five v3 fields when the version is 3. Nothing is set when expression is null. Any
   * exception, including one from ExecutorHelper.getParameter, is logged and swallowed, and the
   * monitor keeps its previous query parameters.
   */
  public static void setSNMPMonitorQueryParameter(Monitor monitor, IExpression expression,AgentProperties agentProperties,long timeInMillis,int retry,String timeStamp){
	short agentType = monitor.getProtocolType();
	IQueryParameter queryParameter = null;
	try{
		queryParameter = ExecutorHelper.getParameter(agentType);
		List<String> paramsList = new ArrayList<String> ();
		if(expression != null){
				paramsList.add(expression.getExpressionName());
				setV2Parameter(paramsList,agentProperties,timeInMillis,retry);
				if(agentProperties.getVersion() == VERSION_3){
					setV3Parameter(paramsList,agentProperties);
				}
			   queryParameter.addAll(paramsList);
			   monitor.setQueryParameters(queryParameter);
		}
	}catch(Exception ex){
		Logger.getLogger(SNMPWizardMonitorUtil.class).error( ex.getMessage(), ex);
	}
  }
  /**
   * Checks whether the given process appears in the returned values.
   * @param checkValue newline separated values, optionally with a "<>" flag
   * @param processName the process name, optionally followed by "<>"
   * @return true if the process is running
   */
  public static boolean isRunning(String checkValue, String processName) {
	 	// Lines are checked in order, and the first line that matches returns true.
	 	StringTokenizer lines = new StringTokenizer(checkValue,"\n");//To split multiple return values
	 	while (lines.hasMoreTokens()) {
	 		String line = lines.nextToken();
	 		// StringTokenizer treats '<' and '>' as separate delimiter characters, so this branch
	 		// runs whenever either character splits the line into two or more tokens. The flag is
	 		// the single character just after "<>"; e.g. "httpd<>0" has flag "0" and counts as
	 		// running, while "httpd<>1" does not.
	 		if(new StringTokenizer(line,"<>").countTokens() > 1){
				int indexOfConcat = line.indexOf("<>");
				String checkFlag = line.substring(indexOfConcat + "<>".length(),indexOfConcat + "<>".length()+1);
				// A processName such as "httpd<>0" is cut to "httpd", and the cut value is kept
				// for the later lines.
				int indexOfConcatForProcess = processName.indexOf("<>");
				if(indexOfConcatForProcess > 0){
					processName = processName.substring(0,indexOfConcatForProcess);
				}
				if(line.indexOf(processName) >= 0 && !checkFlag.equals("1")) {//is running
					return true;
				}
			  }else{//singleoid
				// This is a plain substring match, so "http" also matches a line "httpd".
				if(line.indexOf(processName) >= 0){//is running
					return true;
				}
			  }
		}
	 	// No line matched, which includes an empty checkValue.
	 	return false;
  }
  
}

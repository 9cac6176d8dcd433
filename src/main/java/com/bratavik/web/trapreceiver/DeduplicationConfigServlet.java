/*
 * Serves a probe's deduplication settings to a web client as XML. process dispatches on the action
 * parameter. getDedupData reads the event entries and the enable/time pair through ActionProxy.
 * setDedupData adds, deletes or modifies one entry, or changes the config, according to the
 * behavior parameter. Add and modify build a DedupEventObject whose conditions come from
 * buildConditionsString, and getDedupData strips the trailing comma of that string before
 * serialising. An RmiResponse value of Boolean.FALSE means failure, and any exception is logged
 * and answered with a bare failed response.
 */
package com.bratavik.web.trapreceiver;

import com.bratavik.server.msp.Command;
import com.bratavik.common.trapreceiver.DedupEventObject;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.logging.Logger;

public class DeduplicationConfigServlet extends LaszloServlet
{	
	
	private final static Logger _logger = Logger.getLogger(DeduplicationConfigServlet.class.getName());

    private String MESSAGE = "";
	
	public DeduplicationConfigServlet()
    {
        super();
        // Registers the event alias so that toXml renders each DedupEventObject as an event
        // element in the getdata reply.
        _xstream.alias("event", DedupEventObject.class);   
    }
	
	
	@Override
	public void process(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException
    {
		String action = req.getParameter("action");
				
		PrintWriter out = resp.getWriter();
		
		if("getdata".equals(action))
		{
			out.print(getDedupData(req));
			if(Command.stopRequested==0) return;
		}
		if("setdata".equals(action))
		{
			out.print(setDedupData(req));
		}
    }
	

	//gets the deduplication events and configuration
	private String getDedupData(HttpServletRequest req)
	{	
		int stopRequested = Command.stopRequested;
		
		try 
		{
			// A missing or non-numeric probeID throws here, so the catch below answers failed,
			// whereas setDedupData falls back to -1.
			long probeID = Long.parseLong(req.getParameter("probeID"));
			
			ArrayList notes = fetchDedupEvents(probeID);
			
	        if(notes==null) return "<response><getdata>failed</getdata><message>"+MESSAGE+"</message></response>";
				
			ArrayList data = new ArrayList();
			
			for (int i = 0; i < notes.size(); i++)
			{
			    DedupEventObject eo = (DedupEventObject) notes.get(i);
			    
			    // buildConditionsString ends every term with " ,", so a stored "$ip ,$vb.3 ,"
			    // loses its last comma and then its trailing space, becoming "$ip ,$vb.3"; the
			    // fetched object itself is updated in place.
			    String cond = eo.getConditions().trim();
			    
			    if(cond.endsWith(",")) cond = cond.substring(0, cond.length()-1).trim();
			    eo.setConditions(cond);
			    data.add(eo);
			    
			    if(stopRequested!=0) break;
			}
			
			// fetchDedupConfig catches its own failures and then yields false and 60, so the reply
			// always carries enabled and time elements.
			String[] dedupInfo = fetchDedupConfig(probeID);
            
	        return  "<response>"+this.toXml(data)+"<enabled>"+dedupInfo[0]+"</enabled>" + 
					"<time>"+dedupInfo[1]+"</time></response>";        
		} 
		catch (Exception e) 
		{
			_logger.error("", e);
		}
		
		return "<response>failed</response>";
	}
	
	private String setDedupData(HttpServletRequest req)
	{
		try 
		{
			String behavior = req.getParameter("behavior");
			String strProbeID = req.getParameter("probeID");
			// -1 is kept when probeID is absent or not a number, and it is passed on to
			// ActionProxy unchanged.
			long probeID = -1;
			try {
				probeID = Long.parseLong(strProbeID);
			}
			catch(NumberFormatException nx){}
			
			// add oid
		    if("add".equals(behavior))
		    {
		        String evtName = req.getParameter("evtName");
		        String evtOID =  req.getParameter("evtOID");
		        String bindingString = req.getParameter("bindingValue");
		        // IPIndex must parse as an integer, or the outer catch answers failed; only the
		        // value 0 adds the $ip term to the conditions.
		        int ipIndex = Integer.parseInt(req.getParameter("IPIndex"));
		        String conditions = buildConditionsString(bindingString, ipIndex);
				
		        // evtName is required, because a null name throws on trim and ends in the generic
		        // failed response.
		        DedupEventObject eo = new DedupEventObject(evtName.trim());
		        
		        eo.setOid(evtOID);
		        eo.setConditions(conditions);
		        
		        if(this.addDedupEventObject(eo, probeID)) 
					return "<response><add>successful</add></response>";
				else 
					return "<response><add>failed</add><message>"+MESSAGE+"</message></response>";
		    }
		    
		    //delete oid
		    if("delete".equals(behavior))
			{
				// Delete reads the OID from the parameter evtoid, in lower case, unlike the evtOID
				// parameter that add and modify read.
				if(this.deleteDedupEvent2(req.getParameter("evtoid"), probeID))
					return "<response><delete>successful</delete></response>";
				else 
					return "<response><delete>failed</delete><message>"+MESSAGE+"</message></response>";
			}	
		    
		    // modify oid
		    if("modify".equals(behavior))
			{
		        String evtName = req.getParameter("evtName");
		        String evtOID =  req.getParameter("evtOID");
		        String bindingString = req.getParameter("bindingValue");
		        int ipIndex = Integer.parseInt(req.getParameter("IPIndex"));
		        String conditions = buildConditionsString(bindingString, ipIndex);
				
		        DedupEventObject eo = new DedupEventObject(evtName.trim());
		        eo.setOid(evtOID);
		        eo.setConditions(conditions);
				
		        if(this.modifyDedupEventObject(eo, probeID))
		        	return "<response><modify>successful</modify></response>";
				else 
					return "<response><modify>failed</modify><message>"+MESSAGE+"</message></response>";
			}
		    
		    // change dedup config
			if("changededup".equals(behavior))
			{
				String enabled = req.getParameter("enabled");
				String time = req.getParameter("time");
				if(this.changeDedupConfig(enabled, time, probeID))
				{
					return "<response><changededup>successful</changededup></response>";
				}
				else return "<response><changededup>failed</changededup><message>"+MESSAGE+"</message></response>";
			}
		    
		} 
		catch (Exception e) {
			_logger.error("", e);
			
		}
		
		// Reached when behavior matches none of the four cases, or after an exception has been
		// logged.
		return "<response>failed</response>";
	}
	
	
	private ArrayList fetchDedupEvents(long probeID) 
	{
	
		RmiResponse response = ActionProxy.getInstance().getDedupEvents(probeID);
		// A value of Boolean.FALSE signals failure; any other value is cast to the list of
		// DedupEventObject entries.
		if(Boolean.FALSE.equals(response.getValue()))
		{	
			return null;
		}
		return (ArrayList)response.getValue();	
	}
	
	private String[] fetchDedupConfig(long probeID) 
	{
		try
		{
			RmiResponse response = ActionProxy.getInstance().getDedupConfig(probeID);
			Properties props = (Properties) response.getValue();
			
			// Throws if the value is not a Properties object or lacks the enable or time key,
			// which sends control to the default pair below.
			return new String[]{props.get("enable").toString(), props.get("time").toString()};
		}
		catch(Exception e)
		{
			_logger.error("", e);
			return new String[]{"false","60"};
		}
	}
	
	private boolean addDedupEventObject(DedupEventObject object, long probeID)
	{
			
		RmiResponse response = ActionProxy.getInstance().addDedupEvent(object, probeID);
		// Success means the value is anything but Boolean.FALSE; a null value throws here and
		// surfaces as the caller's generic failure.
		return !response.getValue().equals(Boolean.FALSE);
	}
	
	private boolean deleteDedupEvent2(String strID, long probeID) 
	{
		
		RmiResponse response = ActionProxy.getInstance().deleteDedupEvent(strID, probeID);
		return !response.getValue().equals(Boolean.FALSE);
	}
	
	
	private boolean modifyDedupEventObject(DedupEventObject object, long probeID) 
	{
		
		RmiResponse response = ActionProxy.getInstance().modifyDedupEvent(object, probeID);
		return !response.getValue().equals(Boolean.FALSE);
	}
	
	
	private String buildConditionsString(String bindingString, int ipIndex)
	{
		int stopRequested = Command.stopRequested;
		
		StringBuffer buffer = new StringBuffer();
		// The literal None means no bindings, and otherwise each comma-separated entry becomes a
		// $vb term. Example: ipIndex 0 and "2, ,5" give "$ip ,$vb.2 ,$vb.5 ,", with the blank
		// middle entry skipped.
		String[] strArray = "None".equals(bindingString)?new String[0]:bindingString.split(",");

		if(ipIndex == 0) buffer.append("$ip ,");
		
		for(int i=0;i<strArray.length;i++)
		{
			if(strArray[i].trim().length()>0)
				buffer.append("$vb.").append(strArray[i].trim()).append(" ,");
		    
			if(stopRequested!=0) break;
		}
		
		return buffer.toString();
	}
	
	private boolean changeDedupConfig(String enabled, String time, long probeID) 
	{
		
		RmiResponse response = ActionProxy.getInstance().changeDedup(enabled, time, probeID);
		return !response.getValue().equals(Boolean.FALSE);
		
	}
	
}

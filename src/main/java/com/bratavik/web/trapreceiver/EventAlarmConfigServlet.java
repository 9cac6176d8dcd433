/*
 * Lets a web client browse and edit a probe's trap enterprises and their events. process sets an
 * XML content type, routes getdata to getEventData, which lists the enterprises or one
 * enterprise's events, and routes setdata to setEventData, which adds, deletes or modifies
 * enterprises or removes a single event. Enterprise and event objects arrive as XStream XML in
 * request parameters, are read with fromXml and are sent through ActionProxy, where an RmiResponse
 * value of Boolean.FALSE means failure. The MESSAGE field carries the last error text from add or
 * delete into the failed reply.
 */
package com.bratavik.web.trapreceiver;

import com.bratavik.server.msp.Command;
import com.bratavik.common.trapreceiver.EnterpriseObject;
import com.bratavik.common.trapreceiver.TrapEventObject;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.jboss.logging.Logger;

public class EventAlarmConfigServlet extends  LaszloServlet{ 	
	

	private Logger _log = Logger.getLogger(this.getClass());
	
	public EventAlarmConfigServlet()
    {
        super();
        // These aliases make fromXml and toXml use enterprise and event elements for the two
        // classes, so the client's XML must use the same names.
        _xstream.alias("enterprise", EnterpriseObject.class);
        _xstream.alias("event", TrapEventObject.class);
    }

	private String MESSAGE ;
	
	@Override
	protected void process(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException 
	{
		try
		{		
			String action = req.getParameter("action");
		    		    
		    PrintWriter out = resp.getWriter();
		    resp.setContentType("text/xml");
		    
		    if ("getdata".equals(action))
			{
			    out.print(getEventData(req));
			}
			else if("setdata".equals(action))
			{
				out.print(setEventData(req));
			}
		    
		    
		    out.flush();			
		}
		catch(Exception e)
		{
			_log.error("Read timebucket list", e);
		}
		
    }
	
	private String getEventData(HttpServletRequest req)
	{
		try 
		{
			String  behavior = req.getParameter("behavior");
			// A missing or non-numeric probeID throws, and the request is answered with the
			// generic failed response.
			long probeID = Long.parseLong(req.getParameter("probeID"));
			
		    if("enterprise".equals(behavior))
			{
		    	ArrayList enterprises = this.fetchEnterprises(probeID);
		    	if(enterprises == null) return "<response><getenterprise>failed</getenterprise></response>";
		    	return this.buildEnterprisesXml(enterprises);
			}
			
			if("getEvents".equals(behavior))
			{				
				String oid = req.getParameter("enterpriseOid");				
				// The lookup fetches the full enterprise list and searches it for this OID.
				Object[] events = this.findEnterpriseEvents(oid, probeID);
				
				if(events==null) return "<response><getevents>failed</getevents></response>";
				// Unlike the enterprise list, the events reply has an events root element and no
				// response wrapper.
				return this.buildEventsXml(events);
				
			}
			
		} 
		catch (Exception e) 
		{
			_log.error(e);
		}
		
		return "<response>failed</response>";
	}
	
	private String setEventData(HttpServletRequest req)
	{
		int stopRequested = Command.stopRequested;
		try 
		{
			String  behavior = req.getParameter("behavior");
		    String p = req.getParameter("probeID");
		    long probeID = Long.parseLong(p);
		    
			//add enterprise
		    if("add".equals(behavior))
		    {
		    	// data must hold an XStream-serialised EnterpriseObject; any other type fails the
		    	// cast and the request ends in failed.
		    	EnterpriseObject eo = (EnterpriseObject) this.fromXml(req.getParameter("data"));
				if(this.addEnterpriseObject(eo, probeID)) return "<response><add>successful</add></response>";
				else return "<response><add>failed</add><message>"+MESSAGE+"</message></response>";
		    }
		    
		    //delete enterprise oid
		    if("delete".equals(behavior))
			{
				// Level 1 deletes a whole enterprise by OID; level 2 removes one event from a
				// client-supplied enterprise and stores the result as a modification.
				int level = Integer.parseInt(req.getParameter("level"));
				
				if(level == 1)
				{
					if(this.deleteEnterprise2(req.getParameter("enterpriseOid"), probeID)) 
						return "<response><delete>successful</delete></response>";
					else 
						return "<response><delete>failed</delete><message>"+MESSAGE+"</message></response>";
				}
				
				if(level == 2) // delete event object
				{
					String eventData = req.getParameter("eventData");
					EnterpriseObject eo = (EnterpriseObject) this.fromXml(req.getParameter("enterpriseData"));
										
					TrapEventObject event = (TrapEventObject)this.fromXml(eventData);
					
					Object[] oldEvents = eo.getEvents();
					// The new array is one element shorter, so with an empty events array the size
					// is -1 and the exception leads to failed.
					Object[] newEvents = new Object[eo.getEvents().length-1];
					
					// Copies each event that does not equal the one to drop, stopping once the
					// shorter array is full. Example: from A,B,C, deleting B gives A,C; if the
					// event is absent, the result is A,B because copying stops after two elements.
					for(int i=0, j=0; i<oldEvents.length && j<newEvents.length;i++)
					{
						if(!event.equals(oldEvents[i])||stopRequested!=0)
						{
							newEvents[j++] = oldEvents[i];
							
						}
						if(stopRequested!=0) break;
					}
					
					eo.setEvents(newEvents);
					
					if(this.modifyEnterpriseObject(eo, probeID)) 
						return "<response><delete>successful</delete></response>";
					else 
						return "<response><delete>failed</delete><message>"+MESSAGE+"</message></response>";
					
				}
				
				// Any level other than 1 or 2 ends in a failed response.
				if(stopRequested == 0) return "<response>failed</response>";
				
			}
			
			if("modify".equals(behavior))
			{
				EnterpriseObject eo = (EnterpriseObject) this.fromXml(req.getParameter("data"));
								
				if(this.modifyEnterpriseObject(eo, probeID)) 
					return "<response><modify>successful</modify></response>";
				else 
					return "<response><modify>failed</modify><message>"+MESSAGE+"</message></response>";
				
			}
			
			
			
			
		} 
		catch (Exception e) 
		{
			_log.error("", e);
			
		}
		
		return "<response>failed</response>";
	}
	
	
	
	
	private boolean addEnterpriseObject(EnterpriseObject object, long probeID) 
	{			
		RmiResponse response = ActionProxy.getInstance().addEnterprise(object, probeID);	
		// Stores the server's error text in the instance field that the failed reply reads.
		MESSAGE = response.getErrorMessage();
		return !response.getValue().equals(Boolean.FALSE);
	}
	
	private boolean deleteEnterprise2(String strOid, long probeID)
	{	
		RmiResponse response = ActionProxy.getInstance().deleteEnterprise(strOid, probeID);
		MESSAGE = response.getErrorMessage();
		return !response.getValue().equals(Boolean.FALSE);
	}
	
	private boolean modifyEnterpriseObject(EnterpriseObject object, long probeID) 
	{
		
		RmiResponse response = ActionProxy.getInstance().modifyEnterprise(object, probeID);	
		return !response.getValue().equals(Boolean.FALSE);	
	}	

	
	//fetch enterprise list
	private ArrayList fetchEnterprises(long probeID)
    {
		RmiResponse response = ActionProxy.getInstance().getEnterprises(probeID);
		// Boolean.FALSE maps to null so that the caller answers failed; a null value throws here
		// instead.
		if(response.getValue().equals(Boolean.FALSE))
		{
			return null;
		}
		return (ArrayList)response.getValue();
	}
	
	//fetch events regarding enterprise
	private Object[] findEnterpriseEvents(String enterpriseOid, long probeID)
	{
		int stopRequested = Command.stopRequested;
		
        // fetchEnterprises returns null on failure, which makes size() throw, and the exception
        // becomes the caller's failed response.
        ArrayList enterpises = fetchEnterprises(probeID);
        
        for(int i=0;i<enterpises.size();i++)
        {
            EnterpriseObject e = (EnterpriseObject)enterpises.get(i);
            if(enterpriseOid.equals(e.getEnterpriseOid()))
            {
                return e.getEvents();
            }
            
            if(stopRequested!=0) break;
        }
        
        // Null means no enterprise has this OID, and the caller answers it with getevents failed.
        return null;
		
	}
	
	
	
	private String buildEventsXml(Object[] events)
	{
		int stopRequested = Command.stopRequested;
		
		String head = "<events>";
		String foot = "</events>";
		String body = "";
		for(int i=0;i<events.length;i++)
		{
			TrapEventObject obj = (TrapEventObject)events[i];
			// Each event is serialised separately with the event alias, and the pieces are
			// concatenated in array order.
			body = body + toXml(obj);
			
			if(stopRequested!=0) break;
		}
		
		return head+body+foot;
	}
	
	
	
	private String buildEnterprisesXml(ArrayList enterprises)
	{
		int stopRequested = Command.stopRequested;
		
		Iterator itr = enterprises.iterator();
		
		Document doc = DocumentHelper.createDocument();
		Element response = doc.addElement("response");
		Element enterprisesElement = response.addElement("enterprises");
		
		while(itr.hasNext())
		{
			EnterpriseObject eo = (EnterpriseObject) itr.next();
			Object[] events = eo.getEvents();
			
			Element   enterprise = enterprisesElement.addElement("enterprise");
			// The child element names carry a double underscore prefix, so the client must read
			// __oid and __name.
			Element _oid = enterprise.addElement("__oid");
			_oid.addText(eo.getEnterpriseOid());
			Element _name = enterprise.addElement("__name");
			_name.addText(eo.getEnterpriseName());
			
			// isleaf is true exactly when the enterprise's events array is empty.
			enterprise.addAttribute("isleaf", String.valueOf(events.length<=0));
			
			if(stopRequested!=0) break;
		}
		
		return doc.asXML();		
	}

	
	

}

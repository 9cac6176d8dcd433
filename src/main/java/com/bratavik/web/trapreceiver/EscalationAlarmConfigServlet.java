/*
 * Loads and updates a probe's escalation schedule for a web client. Each request first fetches the
 * current EscalationSchedule through ActionProxy. For the apply action, applyScheduleXml
 * overwrites its period, enabled flag, start time and e-mail rows from the posted scheduleXML, and
 * modifyEscalation stores the result. buildScheduleXml then answers with an action and an error
 * flag, and adds the full schedule converted back to minutes only when no action was given. Row
 * e-mail/time pairs pass to and from XML through static helpers of GeneralAlarmConfigServlet.
 */
package com.bratavik.web.trapreceiver;

import com.bratavik.server.msp.Command;
import com.bratavik.common.trapreceiver.EscalationEmailParameter;
import com.bratavik.common.trapreceiver.EscalationSchedule;
import com.bratavik.common.trapreceiver.TimeBasedEmails;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.jboss.logging.Logger;

public class EscalationAlarmConfigServlet extends  LaszloServlet{ 	
	

	private Logger _log = Logger.getLogger(this.getClass());
	
	/**
	 * Element and attribute names shared by the parsed scheduleXML and the generated reply, so
	 * both directions use the same vocabulary.
	 */
	private static String TABLE = "table";
	private static String ROW = "row";
	private static String TIME = "time";
	private static String SUBJECT = "subject";
	private static String SEVERITY = "severity";
	private static String SEVERITY_ID = "severityId";
	private static String EMAILS = "emails";
	
	private static String CHECK_TIME = "checkTime";
	private static String IS_ENABLED = "isEnabled";

	@Override
	protected void process(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException 
	{
		try
		{		
			String action = req.getParameter("action");
			boolean isError = false;
			
			String strProbeID = req.getParameter("probeID");
			long probeID = -1;
			try {
				probeID = Long.parseLong(strProbeID);
			}
			catch(NumberFormatException nx){}
			
			// Fetched before the action check so that apply edits the stored schedule object and
			// the reply is built from that same object.
			EscalationSchedule escalationSchedule = ActionProxy.getInstance().getEscalationData(probeID);
			//first : deal with method request
			if("apply".equalsIgnoreCase(action))
			{
				// scheduleXML must be well-formed; a parse failure goes to the catch below, which
				// logs it and writes no response at all.
				Element escalationAlarmConfig = DocumentHelper.parseText(req.getParameter("scheduleXML")).getRootElement();
				
				applyScheduleXml(escalationAlarmConfig, escalationSchedule);
				
				if(ActionProxy.getInstance().modifyEscalation(escalationSchedule, probeID))
				{
					isError = false;
					if(Command.stopRequested!=0) isError = true;
				}
				else
				{
					isError = true;
				}
			}
			
			PrintWriter out = resp.getWriter();
			// isError stays false for every action other than apply, including an unknown action.
			out.print(buildScheduleXml(action, isError, escalationSchedule));
			out.flush();			
		}
		catch(Exception e)
		{
			_log.error("init failed", e);
		}
		
    }
	
	private void applyScheduleXml(Element ele, EscalationSchedule escalationSchedule)
	{
		int stopRequested = Command.stopRequested;
		
		String period = ele.elementTextTrim(CHECK_TIME);
		String isEnable = ele.elementTextTrim(IS_ENABLED);

		
		// checkTime is given in minutes, so 5 becomes 5*60*1000 = 300000 ms; a missing or
		// non-numeric value throws and aborts the apply.
		long timePeriod = Integer.valueOf(period).intValue()*60*1000;//min <---> mills
		boolean enabled = isEnable.equalsIgnoreCase("true")?true:false;
		
		escalationSchedule.setPeriod(timePeriod);
		escalationSchedule.setEnabled(enabled);
		
		if(enabled)
		{
			long startdt = escalationSchedule.getStartDateTime();
			// A start below 10000 ms or equal to Long.MAX_VALUE is treated as unset and replaced
			// by the current time, while a real earlier start is kept when re-enabling.
			if(startdt <10000L || startdt==Long.MAX_VALUE)
			{
				startdt = System.currentTimeMillis();
			}
			escalationSchedule.setStartDateTime(startdt);
			
			if(stopRequested!=0) escalationSchedule.setStartDateTime(Long.MAX_VALUE);
		}
		else
		{
			// Long.MAX_VALUE marks a disabled schedule, and it is the same value that the check
			// above treats as an unset start.
			escalationSchedule.setStartDateTime(Long.MAX_VALUE);
		}
		
	
		//process table's rows
		List rows = ele.element(TABLE).elements(ROW);
		// The parsed rows replace the schedule's whole e-mail list, so a row left out of the XML
		// is removed.
		List pairList = new ArrayList();
		
		for(int i=0;i<rows.size();i++)
		{
			Element rowLn = (Element) rows.get(i);
						
			String timeActive = rowLn.attributeValue(TIME);
			
			// Each row's time attribute is also in minutes, so 15 becomes 900000 ms; a missing
			// attribute throws and aborts the apply.
			int time = Integer.valueOf(timeActive).intValue()*60*1000;
			String subject = rowLn.attributeValue(SUBJECT);
			String severity = rowLn.attributeValue(SEVERITY);
			String emailString =rowLn.attributeValue(EMAILS);
			
			EscalationEmailParameter emailParameter = new EscalationEmailParameter(severity, time, subject, emailString);
			
			List emailTimePairList = GeneralAlarmConfigServlet.convertXMLToEmailTimePairList(rowLn);
			emailParameter.setEmailTimePairList(emailTimePairList);
            // The e-mail group name is filled with the XML form of the same pair list, as produced
            // by TimeBasedEmails.toXML.
            emailParameter.setEmailGroupName(TimeBasedEmails.toXML(emailTimePairList));
			
			pairList.add(emailParameter);
			
			if(stopRequested!=0) break;
		}
		
		escalationSchedule.setEmailParameterList(pairList);
				
	}
	
	private String buildScheduleXml (String action, boolean isError, EscalationSchedule escaltionSchedule)
	{
		int stopRequested = Command.stopRequested;
		
		
		Document doc = DocumentHelper.createDocument();
		Element response = doc.addElement("response");
		response.addAttribute("action",action);
		response.addAttribute("isError",String.valueOf(isError));
		
		
		// A null or blank action is the initial load, and only then is the schedule body written.
		if(action == null || action.trim().length()==0)//initialize
		{
			Element schedule = response.addElement("schedule");
			Element period = schedule.addElement(CHECK_TIME);
			// Integer division converts back to minutes, so 300000 ms gives 5.
			period.addText(String.valueOf(escaltionSchedule.getPeriod()/(60*1000)));//mills <--> min
			
			Element scheduleId = schedule.addElement("scheduleId");
			scheduleId.addText(String.valueOf(escaltionSchedule.getScheduleId()));
			
			Element isEnabled = schedule.addElement(IS_ENABLED);
			isEnabled.addText(String.valueOf(escaltionSchedule.isEnabled()));
			
			Element table = schedule.addElement(TABLE);
			
			ArrayList emailList = (ArrayList)escaltionSchedule.getEmailParameterList();
			
			// With no e-mail list the reply ends with an empty table element.
			if(emailList == null) return doc.asXML();
			
			for(int i=0;i<emailList.size();i++)
			{
				Element row = table.addElement(ROW);
				
				EscalationEmailParameter parameter = (EscalationEmailParameter) emailList.get(i);
				
				row.addAttribute(TIME, String.valueOf(parameter.getActiveTime()/(60*1000)));//mills <--> min
				row.addAttribute(SUBJECT, parameter.getEmailSubject());
				String severity = parameter.getSeverity();
				row.addAttribute(SEVERITY,severity);
				// severityId is looked up from the severity name, so each row carries both the
				// name and its id.
				row.addAttribute(SEVERITY_ID, String.valueOf(parameter.getSeverityIdByName(severity)));
				row.addAttribute(EMAILS, parameter.getEmailTimeString());
				
				GeneralAlarmConfigServlet.convertEmailTimePairListToXML(row, parameter.getEmailTimePairList());
				
				if(stopRequested!=0) break;
			}
			
		}
		
	
		
		return doc.asXML();
	}

	
}

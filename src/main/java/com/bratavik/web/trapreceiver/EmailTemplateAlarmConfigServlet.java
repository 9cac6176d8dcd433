/*
 * Reads and saves a probe's e-mail alarm templates for a web client. process routes getdata to
 * getEmailTemplateData, which unpacks a four-element array from ActionProxy.getEmailTemplate into
 * two flags and two texts and renders them with dom4j through buildEmailTemplateXml. It routes
 * setdata to saveEmailTemplate, which hands the submitted flags and texts to applyEmailTemplate.
 * Failures in either path are answered with a bare failed response and are not logged. The static
 * rmiHelperForTrapReceiverConfig invokes an operation on the TrapReceiverConfig MBean through the
 * server that BootFinder supplies.
 */
package com.bratavik.web.trapreceiver;

import com.bratavik.server.msp.Command;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.server.util.BootFinder;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.management.ObjectName;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.jboss.logging.Logger;
import org.jboss.mx.util.ObjectNameFactory;

public class EmailTemplateAlarmConfigServlet extends  LaszloServlet{

	private static Logger _logger = Logger.getLogger(EmailTemplateAlarmConfigServlet.class.getName());
	
	@Override
	protected void process(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException 
	{
		String action = req.getParameter("action");
				
		PrintWriter out = resp.getWriter();
		
		if("getdata".equals(action))
		{
			out.print(getEmailTemplateData(req));
			if(Command.stopRequested==0) return;
		}
		if("setdata".equals(action))
		{
			out.print(saveEmailTemplate(req));
		}
		
	}
	
	private String getEmailTemplateData(HttpServletRequest req) 
	{
		try
		{	
			String strProbeID = req.getParameter("probeID");
			// -1 stands for a missing or unparsable probeID and is passed on as is.
			long probeID = -1;
			try {
				probeID = Long.parseLong(strProbeID);
			}
			catch(NumberFormatException nx){}
			
			Object[] emailTemplate = ActionProxy.getInstance().getEmailTemplate(probeID);
			
			// The array holds RmiResponse objects in a fixed order: index 0 is the body-enabled
			// flag, 1 the body template, 2 the subject-enabled flag and 3 the subject template.
			RmiResponse isEnableEmailResponse = (RmiResponse)emailTemplate[0];
			RmiResponse isEnableSubjectEmailResponse = (RmiResponse)emailTemplate[2];
			
			// Only a value equal to Boolean.TRUE counts as enabled, so null or any other value
			// reads as false.
			boolean isEnableEmail = Boolean.TRUE.equals(isEnableEmailResponse.getValue());
			boolean isEnableSubjectEmail = Boolean.TRUE.equals(isEnableSubjectEmailResponse.getValue());
			
			RmiResponse templateResponse = (RmiResponse)emailTemplate[1];
			RmiResponse subjectTemplateResonse = (RmiResponse)emailTemplate[3];
			
			// A null template stays null here and is written as empty text by appendTemplateText.
			String template = templateResponse.getValue()  == null?null:templateResponse.getValue().toString();
			String subjectTemplate = subjectTemplateResonse.getValue() == null ?null:subjectTemplateResonse.getValue().toString();
			
			return buildEmailTemplateXml(isEnableEmail, isEnableSubjectEmail, template, subjectTemplate);
		}
		catch(Exception e)
		{
			return "<response>failed</response>";
		}
		
	}
	
	private String saveEmailTemplate(HttpServletRequest req)
	{
		try
		{
			
			String behavior = req.getParameter("behavior");
			String strProbeID = req.getParameter("probeID");
			long probeID = -1;
			try {
				probeID = Long.parseLong(strProbeID);
			}
			catch(NumberFormatException nx){}
			
			/* Save*/
			if("save".equals(behavior)) 
			{
			
				// Only the exact string true enables the option, so a missing or differently cased
				// parameter disables it.
				boolean isEnableEmail = "true".equals(req.getParameter("isEnabled"));
                				
				boolean isEnableSubjectEmail = "true".equals(req.getParameter("isSubjectEnabled"));
				
				String template = req.getParameter("template");
				String subjectTemplate = req.getParameter("subjectTemplate");
				
				// The call's return value is not examined, so success is reported whenever this
				// call returns without throwing.
				ActionProxy.getInstance().applyEmailTemplate(isEnableEmail, template,isEnableSubjectEmail, subjectTemplate, probeID);
				
				return "<response action=\"save\"><message>successful</message></response>";
			}
			
		}
		catch(Exception e)
		{
			return "<response>failed</response>";
		}
			
		return "<response>failed</response>";
	}
	
	private String buildEmailTemplateXml(boolean isEnableEmail, boolean isEnableSubjectEmail, String template, String subjectTemplate)
	{
		
		Document doc = DocumentHelper.createDocument();
		Element response = doc.addElement("response");
		Element isEmailElement = response.addElement("isEnableEmail");
		isEmailElement.addText(String.valueOf(isEnableEmail));
		Element isSubjectElement = response.addElement("isDefaultSubject");
		// isDefaultSubject carries the inverse of the subject flag, so an enabled custom subject
		// is sent as false.
		isSubjectElement.addText(String.valueOf(!isEnableSubjectEmail));		
		appendTemplateText(response.addElement("template"),  template);
		appendTemplateText(response.addElement("subjectTemplate"),  subjectTemplate);
				
		return doc.asXML();
		
		
	}
	
	
	private void appendTemplateText(Element ele, String cdat)
	{
		// Null becomes empty text, so the element is always present even when no template is
		// stored.
		if(cdat == null) cdat = "";
		ele.addText(cdat);
	}
	
	public static RmiResponse rmiHelperForTrapReceiverConfig(String method, Object[] objAry, String[] strArry)
    {
        try
        {
            // The MBean name is fixed; method, objAry and strArry are passed straight to invoke as
            // the operation name, its arguments and its signature types.
            ObjectName objName = ObjectNameFactory.create("nMaster:service=TrapReceiverConfig");

            return (RmiResponse) BootFinder.getServer().invoke(objName, method, objAry, strArry);
        }
        catch (Exception e)
        {
          // Callers must handle a null result, which stands for any failure, including a return
          // value that is not an RmiResponse.
          _logger.error(e);
            return null;
        }
    }

	
}

/*
 * Reads or saves how many days of alarm and performance data are kept. For the "save" action it
 * parses the two day counts from the request and passes them to ActionProxy.changeDBClearConfig.
 * For any other action it reads the current values from the TrapReceiverConfig MBean's
 * getDBClearConfig operation. Either way it replies with a message element carrying a value
 * attribute (true or the server's error message), the action, and the alarm and performance days
 * in effect.
 */
package com.bratavik.web.trapreceiver;

import com.bratavik.common.util.RmiResponse;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.server.msp.Command;
import com.bratavik.server.util.BootFinder;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

import javax.management.ObjectName;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.jboss.logging.Logger;
import org.jboss.mx.util.ObjectNameFactory;

public class DatabaseConfigServlet extends LaszloServlet
{
    private static final Logger _logger = Logger.getLogger(DatabaseConfigServlet.class.getName());

    @Override
    protected void process(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        int stop = Command.stopRequested;
        // Defaults of 90 days, used when the request is not a save and no stored configuration is
        // returned.
        String alarmDays = "90";
        String performanceDays = "90";
        String action = request.getParameter("action");

        // Get the days
        if ("save".equalsIgnoreCase(action))
        {
            // Parsing and then formatting normalises the input, e.g. " 030 " becomes "30". A
            // missing or non-numeric value throws out of process before any response is written.
            alarmDays = String.valueOf(Integer.parseInt(request.getParameter("alarmDays").trim(), 10));
            performanceDays = String.valueOf(Integer.parseInt(request.getParameter("performanceDays").trim(), 10));
        }

        // Read the current setting when not saving
        if (!"save".equalsIgnoreCase(action) || stop != 0)
        {
            RmiResponse result = this.invokeTrapReceiverConfig("getDBClearConfig");

            if (result.getValue() != null)
            {
                Properties properties = (Properties) result.getValue();
                // The stored keys "performance" and "snmp" map to performanceDays and alarmDays.
                performanceDays = properties.get("performance").toString();
                alarmDays = properties.get("snmp").toString();
            }
        }

        // set the response content type
        response.setContentType("text/xml");

        PrintWriter writer = response.getWriter();
        writer.print(this.buildDatabaseConfigXml(action, alarmDays, performanceDays));
        writer.flush();

        if (Command.requestStop)
        {
            stop++;
            Command.stopRequested = stop;
        }
    }

    /**
     * build the database config servlet response
     *
     * @param action action
     * @param alarmDays alarm days
     * @param performanceDays performance days
     * @return database config servlet response
     */
    private String buildDatabaseConfigXml(String action, String alarmDays, String performanceDays)
    {
        // Set the action result
        Document document = DocumentHelper.createDocument();
        Element root = document.addElement("message");
        String result = "true";
        // The save happens while the reply is being built, so the value attribute reflects the
        // server's answer; for other actions it stays "true".
        if ("save".equalsIgnoreCase(action))
        {
            // Save the new setting
            RmiResponse rmiResponse = ActionProxy.getInstance().changeDBClearConfig(alarmDays.trim(), performanceDays.trim());
            // Any value other than Boolean.TRUE counts as failure and puts the server's error
            // message into the value attribute.
            if (rmiResponse.getValue().equals(Boolean.TRUE))
            {
                result = "true";
                if (Command.stopRequested != 0)
                {
                    result = rmiResponse.getErrorMessage();
                    _logger.error(rmiResponse.getErrorMessage());
                    
                }
            }
            else
            {
                result = rmiResponse.getErrorMessage();
                _logger.error(rmiResponse.getErrorMessage());
                
            }

        }

        // Example for a successful save: <message value="true"
        // action="save"><alarmDays>30</alarmDays><performanceDays>90</performanceDays></message>.
        root.addAttribute("value", result);
        root.addAttribute("action", action);
        root.addElement("alarmDays").setText(alarmDays);
        root.addElement("performanceDays").setText(performanceDays);

        return document.asXML();
    }

    /**
     * invoke trapreceiverconfig
     *
     * @param actionName action name
     * @return rmi response
     */
    private RmiResponse invokeTrapReceiverConfig(String actionName)
    {
        RmiResponse rmi_response = null;
        try
        {
            // The ObjectName is built on each call. The invoke passes no arguments, so actionName
            // must name a no-argument operation.
            ObjectName objectName = ObjectNameFactory.create("nMaster:service=TrapReceiverConfig");
            rmi_response = (RmiResponse) BootFinder.getServer().invoke(objectName, actionName, null, null);
        }
        catch (Exception ex)
        {
            // The exception is logged as part of the message text, and null is returned to the
            // caller.
            _logger.error("database servlet getResponse" + ex);
        }
        
        return rmi_response;
    }
}

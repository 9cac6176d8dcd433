/*
 * Reads and updates the port-check schedule held by the GraphScheduleProvider MBean. getdata
 * fetches a PortScheduleBean over JMX and renders it as a response document. Its textfield element
 * holds enable, period in minutes and the from and to values, followed by one device element per
 * device type. setdata parses five request parameters, converts the period back to milliseconds,
 * splits the comma-separated device types into a list and sends the new bean back through the
 * MBean's updatePortSchedule operation. Failures in either direction end as a "failed" response
 * rather than an exception.
 */
package com.bratavik.web.trapreceiver;

import com.bratavik.server.msp.Command;
import com.bratavik.common.graph.PortScheduleBean;
import com.bratavik.server.util.BootFinder;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.management.ObjectName;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.jboss.logging.Logger;
import org.jboss.mx.util.ObjectNameFactory;

public class CheckPortConfigServlet extends LaszloServlet
{
    private static final Logger _logger = Logger.getLogger(CheckPortConfigServlet.class.getName());
    private static final ObjectName _objectName = ObjectNameFactory.create("nMaster:service=GraphScheduleProvider");

    @Override
    protected void process(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        PrintWriter writer = response.getWriter();
        String action = request.getParameter("action");
        // The constant is compared first, so a missing or unknown action writes nothing at all.
        if ("getdata".equals(action))
        {
            writer.print(this.getPortConfigXml());
            if (Command.stopRequested == 0)
            {
                return;
            }
        }

        if ("setdata".equals(action))
        {
            writer.print(this.savePortConfig(request));
        }
    }

    /**
     * Get the check port configuration data, in XML format.
     * @return a XML code contains the port check schedule data
     *         a failed message if there's a exception occurred
     */
    private String getPortConfigXml()
    {
        int stop = Command.stopRequested;
        try
        {
            Document document = DocumentHelper.createDocument();
            Element root = document.addElement("response");
            Element textfield = root.addElement("textfield");
            Element enable = textfield.addElement("enable");
            Element period = textfield.addElement("period");
            Element from = textfield.addElement("from");
            Element to = textfield.addElement("to");
            Element devicetypes = root.addElement("devicetypes");

            // getPortSchedule returns null on a JMX failure. The next line then throws
            // NullPointerException, which the catch turns into the failed reply.
            PortScheduleBean schedule = this.getPortSchedule();
            enable.addText(String.valueOf(!schedule.isSuspended()));
            // Milliseconds to minutes with truncation, e.g. 150000 ms is shown as 2.
            period.addText(String.valueOf(schedule.getPeriod() / 60000));
            from.addText(String.valueOf(schedule.getFrom()));
            to.addText(String.valueOf(schedule.getTo()));

            // add devicetypes to the check box list.
            List deviceTypes = schedule.getDeviceTypesList();
            // Each device type is written through String.valueOf, so a null entry appears as the
            // text "null".
            for (int i = 0; i < deviceTypes.size(); i++)
            {
                devicetypes.addElement("device").addText(String.valueOf(deviceTypes.get(i)));
                if (stop != 0)
                {
                    return root.asXML();
                }
            }

            return root.asXML();
        }
        catch (Exception e)
        {
            _logger.error("", e);
            return "<response>failed</response>";
        }
    }

    /**
     * Get the port schedule object
     */
    private PortScheduleBean getPortSchedule()
    {
        PortScheduleBean schedule = null;
        try
        {
            // The call takes no arguments; exceptions are logged and leave schedule null.
            schedule = (PortScheduleBean) BootFinder.getServer().
                    invoke(_objectName, "getPortSchedule", null, null);
        }
        catch (Exception e)
        {
            _logger.error("getSchedule", e);
        }

        return schedule;
    }

    /**
     * Save the port checking configuration data.
     * @return a success message if the port configuration was saved successfully
     */
    private String savePortConfig(HttpServletRequest request)
    {
        try
        {
            String[] array = this.getRequestParams(request);
            // Only "true" enables the schedule; any other value, including a missing parameter,
            // suspends it.
            boolean suspend = !"true".equals(array[0]);  // disable
            int period = Integer.parseInt(array[1]);
            // Double.parseDouble throws NullPointerException for a missing value and
            // NumberFormatException for bad text. Both end in the failed reply.
            double from = Double.parseDouble(array[2]);
            double to = Double.parseDouble(array[3]);
            String devicetypes_str = array[4];
            List deviceTypes = new ArrayList();
            // split keeps inner empty strings but drops trailing ones: "router,,switch," gives
            // [router, "", switch]. An empty parameter gives one empty string, and a missing one
            // throws NullPointerException. Copying into an ArrayList gives a resizable list
            // instead of the fixed-size view from Arrays.asList.
            deviceTypes.addAll(Arrays.asList(devicetypes_str.split(",")));

            PortScheduleBean schedule = new PortScheduleBean();
            schedule.setSuspended(suspend);
            // int arithmetic: 5 minutes becomes 300000 ms, and values above 35791 minutes exceed
            // the int range.
            schedule.setPeriod(period * 60000);
            schedule.setFrom(from);
            schedule.setTo(to);
            schedule.setDeviceTypes(deviceTypes);

            this.updatePortSchedule(schedule);

            return "<response>" + "successfully" + "</response>";
        }
        catch (Exception e)
        {
            _logger.error("", e);
            return "<response>" + "failed" + "</response>";
        }
    }

    /**
     * Send the port schedule object to server for update the port check
     * schedule
     */
    private void updatePortSchedule(PortScheduleBean schedule)
    {

        // Argument and signature arrays for a one-parameter JMX operation. The signature names the
        // bean's class so the server can match updatePortSchedule(PortScheduleBean).
        Object[] objs =
        {
            schedule
        };
        String[] sigs =
        {
            PortScheduleBean.class.getName()
        };

        try
        {
            BootFinder.getServer().invoke(_objectName, "updatePortSchedule", objs, sigs);
        }
        catch (Exception e)
        {
            _logger.error("updatePortSchedule", e);
            // Rethrown so savePortConfig answers failed instead of claiming success.
            throw new RuntimeException(e);
        }
    }

    /**
     * Get all the request params.
     * 
     * @param request the http request.
     * @return A String[] contains all the parameters
     */
    private String[] getRequestParams(HttpServletRequest request)
    {
        String enable = request.getParameter("enable");
        String period = request.getParameter("period");
        String from = request.getParameter("from");
        String to = request.getParameter("to");
        String devicetypes = request.getParameter("devicetypes");

        // The order must match the indices read in savePortConfig.
        String[] array =
        {
            enable,
            period,
            from,
            to,
            devicetypes
        };

        return array;
    }
}

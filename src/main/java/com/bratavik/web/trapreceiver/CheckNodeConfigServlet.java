/*
 * Lets a web client read and change the node-check ping schedule. Reading asks the
 * GraphScheduleProvider MBean for its GraphScheduleBean through the JMX server returned by
 * BootFinder. It renders the bean as a checknode element holding enable, period in minutes,
 * timeout in seconds and retries. Saving reads the same four values from request parameters,
 * converts them back to milliseconds, builds a new bean and hands it, with the probe ID, to
 * ActionProxy. Both directions use the same units, so values shown by getdata and posted back
 * unchanged give the same schedule, apart from the truncation done when reading.
 */
package com.bratavik.web.trapreceiver;

import com.bratavik.server.msp.Command;
import com.bratavik.common.graph.GraphScheduleBean;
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

public class CheckNodeConfigServlet extends LaszloServlet
{
    private static final Logger _logger = Logger.getLogger(CheckNodeConfigServlet.class.getName());
    /**
     * JMX name of the schedule provider MBean, used by every schedule lookup in this class.
     */
    private static final ObjectName _objectName = ObjectNameFactory.create("nMaster:service=GraphScheduleProvider");

    @Override
    protected void process(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        String action = request.getParameter("action");

        // we just use a print writer
        PrintWriter writer = response.getWriter();

        // The action is dereferenced directly, so a request without an action parameter throws
        // NullPointerException out of process.
        if (action.equals("getdata"))
        {
            writer.print(this.getCheckNodeConfigXml(request));
            if (Command.stopRequested == 0)
            {
                return;
            }
        }

        if (action.equals("setdata"))
        {
            String string = this.saveCheckNodeConfig(request);
            writer.print(string);
        }
    }

    /**
     * Get the check node configuration data.
     * @param request The http request
     * @return XML presentation of the ping schedule object
     */
    private String getCheckNodeConfigXml(HttpServletRequest request)
    {
        int stop = Command.stopRequested;
        Document document = DocumentHelper.createDocument();
        Element root = document.addElement("checknode");
        Element enable = root.addElement("enable");
        Element period = root.addElement("period");
        Element timeout = root.addElement("timeout");
        Element retries = root.addElement("retries");

        String probeID_str = request.getParameter("probeID");
        long probeID = -1;
        try
        {
            probeID = Long.parseLong(probeID_str);
        }
        catch (NumberFormatException e)
        {
            // do nothing
        }

        try
        {
            // Get the schedule
            GraphScheduleBean schedule = null;

            // getPingSchedule returns null when the MBean call fails. That sends this method to
            // the default values below rather than to the exception reply.
            schedule = this.getPingSchedule();
            if (schedule != null)
            {
                boolean enableTmp = !schedule.isSuspended();
                // Integer division truncates: a 90000 ms period is shown as 1 minute and a 2500 ms
                // timeout as 2 seconds.
                long periodTmp = schedule.getPeriod() / 60000;  // milliseconds to minutes
                long timeoutTmp = schedule.getTimeout() / 1000;  // milliseconds to seconds
                int retriesTmp = schedule.getRetries();

                if (enableTmp)
                {
                    enable.setText("true");
                    if (stop != 0)
                    {
                        enable.setText("false");
                    }
                }
                else
                {
                    enable.setText("false");
                }

                // The numbers are turned into text by string concatenation, e.g. period 10 becomes
                // "10".
                period.setText("" + periodTmp);
                timeout.setText("" + timeoutTmp);
                retries.setText("" + retriesTmp);

                if (stop == 0)
                {
                    return root.asXML();
                }
            }
            // Fallback when no schedule could be fetched: the client sees enable false, and the
            // timing fields are left empty.
            enable.setText("false");
            period.setText("10");
            period.setText("");
            timeout.setText("");

            return root.asXML();
        }
        catch (Exception e)
        {
            _logger.error("", e);
            return "<response>error</response>";
        }
    }

    /**
     * Look up the ping schedule object
     * @return The GraphScheduleBean object
     */
    private GraphScheduleBean getPingSchedule()
    {
        GraphScheduleBean schedule = null;
        try
        {
            // Passing null parameters and a null signature invokes a no-argument MBean operation.
            // Any JMX failure, including a missing MBean, is logged and becomes a null return.
            schedule = (GraphScheduleBean) BootFinder.getServer().
                    invoke(_objectName, "getPingSchedule", null, null);
        }
        catch (Exception e)
        {
            _logger.error("getPingSchedule", e);
        }

        return schedule;
    }

    /**
     * Save the check node configuration data.
     * @param request The http request
     * @return A xml code indicates whether the data was saved successfully or not
     */
    private String saveCheckNodeConfig(HttpServletRequest request)
    {
        // Parameters arrive by position: index 0 enable, 1 period, 2 timeout, 3 retries.
        String[] array = this.getRequestParams(request);
        String probeID_str = request.getParameter("probeID");
        long probeID = -1;
        try
        {
            // A missing or non-numeric probeID leaves -1, which is passed on to the server
            // unchanged.
            probeID = Long.parseLong(probeID_str);
        }
        catch (NumberFormatException e)
        {
            // Do nothing
        }

        try
        {
            String enable = array[0];
            // Only the exact text "true" enables the schedule; anything else, including null or
            // "TRUE", suspends it.
            boolean enableTmp = "true".equals(enable);
            // The 60000L literal makes the product a long, e.g. 10 minutes becomes 600000 ms,
            // while the timeout uses int arithmetic, e.g. 5 seconds becomes 5000. A missing or
            // non-numeric field throws NumberFormatException and produces the failed reply.
            long periodTmp = Integer.parseInt(array[1]) * 60000L;  // min to milliseconds
            int timeoutTmp = Integer.parseInt(array[2]) * 1000;  // seconds to milliseconds
            int retriesTmp = Integer.parseInt(array[3]);

            // Only these four properties are set on the freshly built bean before it is sent.
            GraphScheduleBean schedule = new GraphScheduleBean();
            schedule.setSuspended(!enableTmp);
            schedule.setPeriod(periodTmp);
            schedule.setTimeout(timeoutTmp);
            schedule.setRetries(retriesTmp);

            // Throws RuntimeException when the server call fails, which the catch below turns into
            // the failed reply.
            this.updatePingSchedule2(schedule, probeID);

            return "<response>" + "successfully" + "</response>";
        }
        catch (Exception e)
        {
            _logger.error("", e);
            return "<response>" + "failed" + "</response>";
        }
    }

    /**
     * Send the ping schedule object to server for update the ping schedule
     * @param schedule The new ping schedule object
     * @param probeID The probe ID
     */
    private void updatePingSchedule2(GraphScheduleBean schedule, long probeID)
    {
        try
        {
            ActionProxy.getInstance().updatePingSchedule(schedule, probeID);
        }
        catch (Exception e)
        {
            _logger.error("updatePingSchedule", e);
            // Rethrowing lets saveCheckNodeConfig report failure to the client; the error is
            // logged both here and by the caller.
            throw new RuntimeException(e);
        }
    }

    /**
     * Get the parameters from request
     * @param request http request
     * @return A String[] contains all the parameters
     */
    private String[] getRequestParams(HttpServletRequest request)
    {
        String enable = request.getParameter("enable");
        String period = request.getParameter("period");
        String timeout = request.getParameter("timeout");
        String retries = request.getParameter("retries");

        // The order must match the indices read in saveCheckNodeConfig.
        String[] result =
        {
            enable,
            period,
            timeout,
            retries
        };

        return result;
    }
}

/*
 * Serves authentication records to a web client as XML and applies add, modify and delete requests
 * to them through the ActionProxy singleton. The process method picks a path from the "action"
 * parameter. "getdata" returns every record wrapped in a response envelope, and any other action
 * is treated as an update whose kind comes from the "behavior" parameter. Records travel both ways
 * through the base servlet's toXml and fromXml helpers. Every reply is a small response document
 * carrying an action name and a successful or failed message, so exceptions from the server never
 * reach the client.
 */
package com.bratavik.web.trapreceiver;

import com.bratavik.server.msp.Command;
import com.bratavik.common.msp.Authentication;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.logging.Logger;

public class AuthenticationsServlet extends LaszloServlet
{
    private static final Logger _logger = Logger.getLogger(AuthenticationsServlet.class.getName());

    public AuthenticationsServlet()
    {
        // Registers the element name "authentication" for Authentication objects; it must be in
        // place before any toXml or fromXml call, which is why it runs in the constructor.
        _xstream.alias("authentication", Authentication.class);
    }

    @Override
    protected void process(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        // A null or unknown action is not rejected here; it falls through to updateAuthentication,
        // whose reply echoes whatever behavior was sent.
        String action = request.getParameter("action");
        
        // we just use a print writer
        PrintWriter writer = response.getWriter();
        
        // is the action getdata
        if ("getdata".equals(action)) 
        {
            String xml = this.getAllAuthenticationsXml();
            writer.print(xml);

            if (Command.stopRequested == 0)
            {
                return;
            }
        } 

        // Any request that is not a finished "getdata" lands here. A request with no behavior at
        // all gets a failed message, and its action element holds the text "null" because string
        // concatenation renders the null behavior that way.
        String string = this.updateAuthentication(request);
        writer.print(string);
    }

    /**
     * Get the authentications in xml format.
     * @return The authentications in xml format will be return, if all is
     * correctly. Otherwise a falied xml will be send back.
     */
    private String getAllAuthenticationsXml()
    {
        try
        {
            // Any exception from the proxy or from serialization is caught below, and the client
            // gets a failed getdata envelope instead of a partial list.
            List list = ActionProxy.getInstance().getAllAuthentications();
            String xml = this.toXml(list);

            // The serialized list follows the message element inside one response root, e.g.
            // <response><action>getdata</action><message>successful</message>...</response>.
            return "<response>"
                    + "<action>getdata</action>"
                    + "<message>successful</message>"
                    + xml
                    + "</response>";
        }
        catch (Exception e)
        {
            _logger.error("getAllAuthentications", e);

            return "<response>"
                    + "<action>getdata</action>"
                    + "<message>failed</message>"
                    + "</response>";
        }
    }

    /**
     * Update the authentication. It can be 'add', 'modify', 'delete'.
     * @param request The contains the data for update.
     * @return A xml will be return with what the action is and if the update
     * is succesful or not.
     */
    private String updateAuthentication(HttpServletRequest request)
    {
        int stop = Command.stopRequested;
        try
        {
            String data = request.getParameter("data");
            // The message starts as failed and is only overwritten after a proxy call returns
            // true. An unknown behavior, missing data or a false result therefore all report
            // failed.
            String message = "<message>failed</message>";
            // -100 marks that no id parameter was given; the delete branch only runs when id
            // differs from it.
            long id = -100;
            Authentication authentication = null;

            // get the id and the behavior.
            String idstr = request.getParameter("id");
            String behavior = request.getParameter("behavior");

            // if the data is existed.
            if (data != null)
            {
                // The data is deserialized before the behavior is checked. A payload that is not
                // an Authentication throws ClassCastException here, even for a delete, and the
                // catch block answers with a setdata failure.
                authentication = (Authentication) this.fromXml(data);
            }

            // if the id is existed.
            if (idstr != null)
            {
                // A non-numeric id throws NumberFormatException, which also ends in the generic
                // setdata failure reply.
                id = Long.parseLong(request.getParameter("id"));
            }

            // if the action is modify and the data is existed.
            if ("modify".equals(behavior) && authentication != null)
            {
                // Modify and add need a deserialized record. When the proxy returns false, message
                // stays failed and execution continues to the later branches, which cannot match
                // the same behavior, so the final return reports failure.
                if (ActionProxy.getInstance().modifyAuthentication(authentication))
                {
                    message = "<message>successful</message>";
                    if (stop == 0)
                    {
                        return "<response><action>" + behavior + "</action>" + message + "</response>";
                    }
                }
            }

            // if the action is add and the data is existed.
            if ("add".equals(behavior) && authentication != null)
            {
                if (ActionProxy.getInstance().addAuthentication(authentication))
                {
                    message = "<message>successful</message>";
                    if (stop == 0)
                    {
                        return "<response><action>" + behavior + "</action>" + message + "</response>";
                    }
                }
            }

            // Delete uses only the id parameter; any data sent along is still parsed above but not
            // used.
            if ("delete".equals(behavior) && id != -100)
            {
                if (ActionProxy.getInstance().removeAuthenticationByID(id))
                {
                    message = "<message>successful</message>";
                }
            }

            // Example: behavior "delete" with id 7 and a true result from removeAuthenticationByID
            // gives <response><action>delete</action><message>successful</message></response>.
            return "<response><action>" + behavior + "</action>" + message + "</response>";

        }
        catch (Exception e)
        {
            // Any exception, including a parse error of id or data, produces this same reply with
            // the fixed action "setdata" instead of the requested behavior.
            _logger.error("", e);

            return "<response>"
                    + "<action>setdata</action>"
                    + "<message>failed</message>"
                    + "</response>";
        }
    }
}

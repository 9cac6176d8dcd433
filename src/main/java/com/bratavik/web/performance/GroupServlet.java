/*
 * Handles group actions and answers in XML. process wraps whatever handleGroupAction builds in a
 * response element; if it throws, the shared error message is written instead. handleGroupAction
 * dispatches on the action parameter, calls ActionProxy for the local probe, and appends success
 * or error markup.
 */
package com.bratavik.web.performance;

import com.bratavik.common.msp.Probe;
import com.bratavik.common.performance.Group;
import com.bratavik.common.performance.TargetFactory;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.web.common.BaseServlet;
import com.bratavik.web.common.WebConstants;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.logging.Logger;

public class GroupServlet extends BaseServlet {
  private Logger _log = org.jboss.logging.Logger.getLogger(getClass());

  @Override
  protected void process(HttpServletRequest req, HttpServletResponse res)
      throws ServletException, IOException {
    res.setContentType("text/xml");
    PrintWriter writer = res.getWriter();

    writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    writer.println("<response>");

    // Any exception, including a missing or non-numeric groupId, replaces the body with the
    // WebConstants error message, and the response element is still closed.
    try {
      writer.println(handleGroupAction(req));
    } catch (Exception e) {
      writer.println(WebConstants.getErrorMessage());
      _log.error(e);
    }
    writer.println("</response>");
    writer.flush();
  }

  private StringBuffer handleGroupAction(HttpServletRequest req) throws Exception{
    boolean autoBreak = PerfGraphServlet.singlePassMode;    
    
    final StringBuffer sb = new StringBuffer();
    final String action = req.getParameter("action");
    // groupId is parsed before the action is examined, so every action, even an unknown one, needs
    // a numeric groupId.
    final Long id = Long.valueOf(req.getParameter("groupId"));

    if ("storeGroup".equals(action)) {
      final String name = req.getParameter("groupName");
      Group group = TargetFactory.getGroup(id.longValue(), name);
      // A returned id of -1 is treated as failure. The id element is written either way.
      long newId = ActionProxy.getInstance().storeGroup(group, Probe.LOCAL_PROBE.getId());

      sb.append("<id>").append(newId).append("</id>");
      if (newId == -1) {
        sb.append(WebConstants.getErrorMessage());
        if (autoBreak) sb.append("<message>").append("success").append("<action>").append("storeGroup").append("</action>").append("</message>");
      } else {
        sb.append("<message>").append("success").append("<action>").append("storeGroup").append("</action>").append("</message>");
      }
      if (!autoBreak) return sb;
    }

    if ("modifyGroupName".equals(action)) {
      String groupName = req.getParameter("groupName");

      Group group = TargetFactory.getGroup(id.longValue(), groupName);
      boolean b = ActionProxy.getInstance().modifyGroupName(group, Probe.LOCAL_PROBE.getId());
      if (b) {
        sb.append("<message>").append("success").append("<action>").append("modifyGroupName").append("</action>").append("</message>");
        if (autoBreak) sb.append(WebConstants.getErrorMessage());
      } else {
        sb.append(WebConstants.getErrorMessage());
      }
      
      if (!autoBreak) return sb;
    }

    if ("removeGroup".equals(action)) {
      //Remove all the monitors from this group.
      boolean b = ActionProxy.getInstance().modifyMonitorGroupId(id, -1L, Probe.LOCAL_PROBE.getId());

      if (b) {
        ActionProxy.getInstance().removeGroup(id, 0, Probe.LOCAL_PROBE.getId());
        sb.append("<message>").append("success").append("<action>").append("removeGroup").append("</action>").append("</message>");
        
        if (!autoBreak) return sb;
      }      
      
      sb.append(WebConstants.getErrorMessage());
      
      if (!autoBreak) return sb;
    }

    if ("removeDependencies".equals(action)) {
      // Uses mode 2 here and mode 1 for removeMonitors; a null result from removeGroup counts as
      // failure.
      Object result = ActionProxy.getInstance().removeGroup(id, 2, Probe.LOCAL_PROBE.getId());
      if (result == null) {
        sb.append(WebConstants.getErrorMessage());
        if (autoBreak) sb.append("<message>").append("success").append("<action>").append("removeDependencies").append("</action>").append("</message>");
      } else {
        sb.append("<message>").append("success").append("<action>").append("removeDependencies").append(
            "</action>").append("</message>");
      }
      if (!autoBreak) return sb;
    }

    if ("removeMonitors".equals(action)) {
      Object result = ActionProxy.getInstance().removeGroup(id, 1, Probe.LOCAL_PROBE.getId());
      if (result == null) {
        sb.append(WebConstants.getErrorMessage());
        if (!autoBreak) return sb;
      }
      sb.append("<message>").append("success").append("<action>").append("removeMonitors")
          .append("</action>").append("</message>");
    }

    // An unrecognized action yields an empty buffer, which gives an empty response element.
    return sb;
  }

}

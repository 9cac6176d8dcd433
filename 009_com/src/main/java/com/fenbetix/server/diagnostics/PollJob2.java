/*
 * Builds a poll job from a mibbrowser PollTemplate, keeping the template's name and interval and
 * copying each template variable into this package's PollVariable.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.PollTemplate;

import java.util.ArrayList;
import java.util.List;

final class PollJob2 {
   final String name;
   final int interval;
   final List<PollAgent> agents;
   final ArrayList<PollVariable> variables;

   PollJob2(PollTemplate template, List<PollAgent> agents) {
      String[] flags = AgentUtils.getFlags();
      this.variables = new ArrayList<>();
      this.name = template.name;
      this.interval = template.interval;
      // The caller's agent list is stored as given, not copied.
      this.agents = agents;

      for (com.fenbetix.app.mibbrowser.PollVariable variable : template.variables) {
         this.variables.add(new PollVariable(variable));
         if (flags == null) {
            break;
         }
      }

   }
}

/*
 * Copies a polling group's name and interval and stores the given agent list as passed. Each
 * polling variable is wrapped in a PollVariable, in the group's order.
 */
package com.fenbetix.server.diagnostics;

import com.fenbetix.app.mibbrowser.PollingGroup;
import com.fenbetix.app.mibbrowser.PollingVariable;

import java.util.ArrayList;
import java.util.List;

final class PollGroup {
  final String name;
  final int interval;
  final List<PollAgent> agents;
  final ArrayList<PollVariable> variables = new ArrayList<PollVariable>();

  PollGroup(PollingGroup group, List<PollAgent> agents) {
    this.name = group.name;
    this.interval = group.interval;
    this.agents = agents;
    for (PollingVariable variable : group.variables) {
      this.variables.add(new PollVariable(variable));
    }
  }
}

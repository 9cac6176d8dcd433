/*
 * Builds the API form of a DefaultPollDefinition by copying its name and interval, keeping the
 * given agent list and converting each variable definition into a PollVariable.
 */
package com.fenbetix.server.api;

import com.fenbetix.app.mibbrowser.DefaultPollDefinition;
import com.fenbetix.app.mibbrowser.VariableDefinition2;

import java.util.ArrayList;
import java.util.List;

final class PollDefinition {

	final String name;
	final int interval;
	final List<PollAgent> agents;
	final ArrayList<PollVariable> variables = new ArrayList<PollVariable>();

	PollDefinition(DefaultPollDefinition poll, List<PollAgent> agents) {
		name = poll.name;
		interval = poll.interval;
		// The agent list is stored by reference, so later changes the caller makes to it show
		// through.
		this.agents = agents;
		for (VariableDefinition2 variable : poll.variables) {
			variables.add(new PollVariable(variable));
		}
	}
}

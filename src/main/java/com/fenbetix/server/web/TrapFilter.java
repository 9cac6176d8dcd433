/*
 * Serves as a TrapHandler that appends each trap passing the configured filters to a list supplied
 * by the caller. That list is shared with the caller and filled in place.
 */
package com.fenbetix.server.web;

import com.fenbetix.app.mibbrowser.TrapEntry;
import com.fenbetix.app.mibbrowser.timepicker.TrapHandler;

import java.util.ArrayList;

// Collects the traps that match the optional source, severity and acknowledgement filters.
class TrapFilter implements TrapHandler {
	TrapFilter(ApiRouter owner, String agentIp, int sev, String ack, ArrayList matches) {
		this.router = owner;
		this.source = agentIp;
		this.severity = sev;
		this.acknowledged = ack;
		this.traps = matches;
	}

	@Override
	public void handleTrap(TrapEntry entry, long receivedTime) {
		int[] guard = ApiRouter.flowGuard();
		if (guard != null) {
			// A null or empty source disables the address filter. Otherwise the trap's IP must
			// equal it exactly, with case counted.
			if (this.source != null && this.source.length() > 0 && !this.source.equals(entry.getIpAddress())) return;
			// A negative severity disables the severity filter, and any other value must match
			// exactly.
			if (this.severity >= 0 && this.severity != entry.getSeverity()) return;
			if (this.acknowledged != null) {
				// The acknowledged filter is text. "true" in any letter case keeps only
				// acknowledged traps. Any other non-null text, such as "false" or "yes", keeps
				// only unacknowledged ones.
				boolean toAck = Boolean.parseBoolean(this.acknowledged);
				if (toAck != entry.isAcknowledged()) return;
			}
		}
		this.traps.add(entry);
	}

	final ApiRouter router;
	final String source;
	final int severity;
	final String acknowledged;
	final ArrayList traps;
}

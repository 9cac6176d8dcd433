/*
 * Orders agent entries by address text, ignoring letter case.
 */
package com.fenbetix.server.web;

import java.util.Comparator;

class AddressComparator implements Comparator<AgentEntry> {
	AddressComparator(ApiRouter owner) {
		this.router = owner;
	}

	@Override
	public int compare(AgentEntry one, AgentEntry two) {
		// A null address in either entry throws NullPointerException.
		return one.address.compareToIgnoreCase(two.address);
	}

	final ApiRouter router;
}

/*
 * Comparator that orders trap entries by receive time and consults trap ids only when the times
 * are equal.
 */
package com.fenbetix.server.web;

import com.fenbetix.app.mibbrowser.TrapEntry;

import java.util.Comparator;

class TrapTimeComparator implements Comparator<TrapEntry> {
	TrapTimeComparator(ApiRouter owner) {
		this.router = owner;
	}

	@Override
	public int compare(TrapEntry firstTrap, TrapEntry secondTrap) {
		int[] guard = ApiRouter.flowGuard();
		int order = Long.compare(firstTrap.getTime(), secondTrap.getTime());
		if (guard == null) {
			return order - firstTrap.getTrapId();
		}
		// Newest first; equal times put the higher trap id first.
		if (order < 0) {
			// Returning 1 when the first trap is older places it after the second, so times 100
			// and 200 give 1.
			return 1;
		}
		if (order != 0) {
			return -1;
		}
		// Equal times fall back to the ids, so ids 7 and 9 give 2 and the trap with id 9 sorts
		// first.
		return secondTrap.getTrapId() - firstTrap.getTrapId();
	}

	final ApiRouter router;
}

/*
 * Holds per-trap data: a receive sequence number, two rule lists and two flags, all starting empty
 * or false.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.rule.Rule;

import java.util.Vector;

class TrapContext
{
	final long receivedSequence;
	Vector<Rule> actionRules = new Vector<Rule>();
	Vector<Rule> emailSuppressionRules = new Vector<Rule>();
	boolean ignoreTrap;
	boolean suppressSideEffects;

	TrapContext(long receivedSequence)
	{
		this.receivedSequence = receivedSequence;
	}
}

/*
 * Holds a trap's receive sequence number, two rule lists and two flags, filled in after
 * construction.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.trap.Rule;

import java.util.Vector;

class TrapRecord
{
	final long receivedSequence;
	Vector<Rule> actionRules = new Vector();
	Vector<Rule> emailSuppressionRules = new Vector();
	boolean ignoreTrap;
	boolean suppressSideEffects;
		
	TrapRecord(long seq)
	{
		receivedSequence = seq;
	}
}

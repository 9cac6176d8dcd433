/*
 * Holds mutable state for one trap, keyed by its fixed receivedSequence: two rule lists that start
 * empty and two flags that start false.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.rules.TrapRule2;

import java.util.Vector;

class TrapProcessingState
{
    final long receivedSequence;
    Vector<TrapRule2> actionRules = new Vector<>();
    Vector<TrapRule2> emailSuppressionRules = new Vector<>();
    boolean suppressSideEffects;
    boolean ignoreTrap;
    TrapProcessingState(long receivedSequence)   {
        this.receivedSequence = receivedSequence;
    }
}

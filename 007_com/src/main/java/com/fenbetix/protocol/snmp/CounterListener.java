/*
 * Callback contract for receiving a CounterEvent when an observed counter changes.
 */
package com.fenbetix.protocol.snmp;

import java.util.EventListener;

interface CounterListener extends EventListener
{
	void onCounterChanged(CounterEvent o);
}

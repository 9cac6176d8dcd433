/*
 * Wraps one State reference, set once in the constructor.
 */
package com.fenbetix.app.mibbrowser;

final class StateHolder
{
	final State state;

	StateHolder(State state)
	{
		this.state = state;
	}
}

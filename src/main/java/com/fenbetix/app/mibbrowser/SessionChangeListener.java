package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Keeps an agent's properties in step with its SNMPv3 session: when the session finds that the
 * agent localizes AES192/AES256 keys the other way (key expansion with or without the engine ID),
 * the setting is stored in the agent's properties so that later sessions start with it.
 */
public class SessionChangeListener implements PropertyChangeListener
{
	final AgentProperties _agent;

	public SessionChangeListener(AgentProperties agent)
	{
		_agent = agent;
	}

	public void propertyChange(PropertyChangeEvent event)
	{
		if ("keyExpansionWithEngineID".equals(event.getPropertyName()) && event.getNewValue() instanceof Boolean)
			_agent.setKeyExpansionWithEngineID(((Boolean) event.getNewValue()).booleanValue());
	}
}

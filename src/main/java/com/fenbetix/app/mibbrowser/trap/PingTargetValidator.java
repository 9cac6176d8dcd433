package com.fenbetix.app.mibbrowser.trap;

import java.util.regex.Pattern;

/**
 * Checks the PING target of a suppression policy: "$ip" (the source address of the trap), an
 * IP address or a host name. Only the form is checked; no name is looked up.
 */
public class PingTargetValidator
{
	public static final String TRAP_SOURCE = "$ip";

	private static final Pattern IPV4 = Pattern.compile(
			"((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
	private static final Pattern IPV6 = Pattern.compile("[0-9A-Fa-f:.]*:[0-9A-Fa-f:.]*");
	private static final Pattern HOST_LABEL = Pattern.compile("[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?");

	private PingTargetValidator()
	{
	}

	public static boolean isValidTarget(String target)
	{
		if (target == null)
		{
			return false;
		}
		target = target.trim();
		if (target.length() == 0 || target.length() > 253)
		{
			return false;
		}
		if (TRAP_SOURCE.equals(target) || IPV4.matcher(target).matches() || IPV6.matcher(target).matches())
		{
			return true;
		}
		String[] labels = target.split("\\.", -1);
		for (int i = 0; i < labels.length; i++)
		{
			if (!HOST_LABEL.matcher(labels[i]).matches())
			{
				return false;
			}
		}
		// an all-numeric name is an invalid IPv4 address rather than a host name
		return !target.matches("[\\d.]+");
	}
}

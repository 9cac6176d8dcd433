/*
 * Decides whether a host name refers to this machine by comparing it, trimmed and
 * case-insensitively, with the literal "localhost", then the local host name, the canonical host
 * name and the IP address text. When ExecutorHelper.stopAfterFirst is false, the first match
 * returns true at once.
 */
package com.bratavik.server.performance;

import com.bratavik.common.util.RmiResponse;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.jboss.logging.Logger;

/**
 * Check if the target host is the local machine
 */
public class CheckLocalHost {
	private static final Logger _logger = Logger.getLogger(CheckLocalHost.class.getName());

	public static boolean checkLocalHost(String hostName, RmiResponse resp) {
		final boolean useStop = ExecutorHelper.stopAfterFirst;
		boolean isLocal = false;
		try {
			InetAddress address = InetAddress.getLocalHost();
			String localName = "localhost";

			if (localName.equalsIgnoreCase(hostName.trim())) {
				isLocal = true;
				if (!useStop) {
					return isLocal;
				}
			}

			localName = address.getHostName();
			if (localName.trim().equalsIgnoreCase(hostName.trim())) {
				isLocal = true;
				if (!useStop) {
					return isLocal;
				}
			}

			localName = address.getCanonicalHostName();
			if (localName.trim().equalsIgnoreCase(hostName.trim())) {
				isLocal = true;
				if (!useStop) {
					return isLocal;
				}
			}

			localName = address.getHostAddress();
			if (localName.trim().equalsIgnoreCase(hostName.trim())) {
				isLocal = true;
			}
		} catch (UnknownHostException e) {
			// If the local address lookup fails, the result stays false. When a response object is
			// given, it also receives false and the exception text.
			if (resp != null) {
				resp.setValue(Boolean.valueOf(false));
				resp.setErrorMessage(e.getMessage());
			}
			_logger.error("Check localhost Exception: " + e.getMessage());
		}

		return isLocal;
	}
}

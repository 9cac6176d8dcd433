package com.bratavik.mainframe.trapreceiver;

import com.bratavik.mainframe.util.JNDIClient;

import javax.management.ObjectName;

import org.apache.log4j.Logger;
import org.jboss.jmx.adaptor.rmi.RMIAdaptor;

/**
 * Static client for the server's TrapReceiverConfig MBean, reached through the RMI adaptor
 * returned by JNDIClient (the same service ActionProxy calls for start, stop and status). It
 * holds the server's "ask for the SMTP server on first start" flag.
 */
public class TrapReceiverConfigMbeanInvoker {
	private final static Logger log = Logger.getLogger(TrapReceiverConfigMbeanInvoker.class.getName());

	private static final String OBJECT_NAME = "nMaster:service=TrapReceiverConfig";

	private static RMIAdaptor adaptor;

	private static ObjectName objectName;

	private TrapReceiverConfigMbeanInvoker() {
	}

	/** Looks the adaptor up again while it is missing; failures are logged. */
	private static void checkServer() {
		try {
			if (adaptor == null)
				adaptor = JNDIClient.getSingletonRMIAdaptor();
			if (objectName == null)
				objectName = new ObjectName(OBJECT_NAME);
		} catch (Exception e) {
			log.error("TrapReceiverConfig", e);
		}
	}

	/**
	 * Whether the user should still be asked to set up the SMTP server. False when the server
	 * cannot be asked, so no question is put that could not be saved.
	 */
	public static boolean shouldConfigSMTPServer() {
		checkServer();
		try {
			return ((Boolean) adaptor.invoke(objectName, "shouldConfigSMTPServer", null, null)).booleanValue();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return false;
	}

	public static void setShouldConfigSMTPServer(boolean bool) {
		checkServer();
		// JMX names primitive parameters by their type keyword; the argument itself goes boxed.
		String[] signature = { "boolean" };
		Object[] params = { Boolean.valueOf(bool) };
		try {
			adaptor.invoke(objectName, "setShouldConfigSMTPServer", params, signature);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}
}

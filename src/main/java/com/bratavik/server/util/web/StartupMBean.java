/*
 * Management interface for the startup service, with the JMX object name constant for it.
 */
package com.bratavik.server.util.web;

import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;
import org.jboss.system.ServiceMBean;

public interface StartupMBean extends ServiceMBean {

	public static final ObjectName OBJECT_NAME = 
		ObjectNameFactory.create("nMaster:service=Startup");
}

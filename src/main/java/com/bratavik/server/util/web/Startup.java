/*
 * A JBoss service that, when started, regenerates the web monitor resources with a forced clean
 * start, but only if the app.war deployment directory exists.
 */
package com.bratavik.server.util.web;

import com.bratavik.common.performance.MonitorHelper;
import com.bratavik.common.util.AppUtil;

import java.io.File;

import org.jboss.system.ServiceMBeanSupport;

/**
 * Startup Service for Web Env
 * 
 * 
 */
public class Startup extends ServiceMBeanSupport implements StartupMBean{

	/**
	 * Startup
	 */
	@Override
	protected void startService() throws Exception {
		super.startService();
		StringBuffer webAppDir= new StringBuffer(AppUtil.getAppServerHomeDirectory());
		webAppDir.append(File.separator).append("deploy").append(File.separator).append("app.war");
		// Builds the same path as MonitorWebAdaptor.getWebAppdir.
		if (new File(webAppDir.toString()).exists()) {
			initDomFiles();
		}
	}

	/**
	 * Init Dom Files for web allocation
	 */
	private void initDomFiles() {
		MonitorWebAdaptor.initDom(true);
		MonitorHelper.initDom(true);
	}
}

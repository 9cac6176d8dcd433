/*
 * Runs as a JBoss service MBean. When deploy/app.war exists under the application server home, it
 * forces a reload of the monitor configurations, the web adaptor first and then the helper.
 */
package com.bratavik.server.util.web;

import com.bratavik.common.performance.MonitorHelper;
import com.bratavik.common.util.AppUtil;
import com.bratavik.server.msp.Command;

import java.io.File;

import org.jboss.system.ServiceMBeanSupport;

public class Startup extends ServiceMBeanSupport implements StartupMBean {
   /**
    * {@inheritDoc}
    */
   @Override
   protected void startService() throws Exception {
      super.startService();
      StringBuffer sb = new StringBuffer(AppUtil.getAppServerHomeDirectory());
      sb.append(File.separator).append("deploy").
              append(File.separator).append("app.war");
      // Without the web application directory nothing is loaded, and MonitorWebAdaptor's lookup
      // maps stay null.
      if (new File(sb.toString()).exists()) loadConfigurations();
      if (Command.counter != 0)
       // toggle it for the next iteration
       MonitorWebAdaptor.singleIteration = !MonitorWebAdaptor.singleIteration;
   }

   private void loadConfigurations() {
      // true forces reprocessing even when the web descriptor is newer than the client file.
      MonitorWebAdaptor.initDom(true);
      MonitorHelper.initDom(true);
   }
}

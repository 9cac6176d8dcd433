/*
 * Builds a ManagerTabPanel's contents on a background thread. It opens an SNMP session from the
 * application config and the panel's agent properties, stores the session on the panel, creates
 * the six panes and lays them out. It then runs one DataLoader pass with that session. Failures
 * are reported through setException with a message chosen by exception type, and only unexpected
 * exceptions are logged. The finally block restores the cursor and closes the session, so
 * DataLoader.initData must finish its work before run returns.
 */
package com.fenbetix.app.mibbrowser.agentinfo;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SnmpSessionFactory;
import com.fenbetix.net.SnmpTimeoutException;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.io.IOException;

class LoadThread extends Thread {
      final ManagerTabPanel managerTabPanel;

      public LoadThread(ManagerTabPanel managerTabPanel) {
            super();
            this.managerTabPanel = managerTabPanel;
      }

      @Override
      public void run() {
            // Cursor type 3 is Cursor.WAIT_CURSOR, shown while the session opens and the panes are
            // built.
            managerTabPanel.setCursor(new Cursor(3));

            try {
                  ManagerTabPanel.setSession(
                        managerTabPanel,
                        SnmpSessionFactory.createSnmpSession(
                              MainFrame.getConfig(),
                              ManagerTabPanel.getAgentProperties(managerTabPanel)
                        )
                  );
                  // Every pane is stored on the panel before layoutPanes is called.
                  ManagerTabPanel.setOverviewPane(
                        managerTabPanel,
                        new OverviewPane()
                  );
                  ManagerTabPanel.setAgentPropertiesPane(
                        managerTabPanel,
                        new AgentPropertiesPane(ManagerTabPanel.getAgentProperties(managerTabPanel))
                  );
                  ManagerTabPanel.setDetailPane(
                        managerTabPanel,
                        new DetailPane()
                  );
                  ManagerTabPanel.setStatusPane(
                        managerTabPanel,
                        new StatusPane()
                  );
                  ManagerTabPanel.setChartPane(managerTabPanel, new ChartPane());
                  ManagerTabPanel.setTablePane(managerTabPanel, new TablePane());
                  ManagerTabPanel.layoutPanes(managerTabPanel);
                  managerTabPanel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                  managerTabPanel.revalidate();

                  // 加载完成之后，拉取一次数据
                  new DataLoader(ManagerTabPanel.getSession(managerTabPanel), managerTabPanel).initData();

            } catch (SnmpTimeoutException t) {
                  // Each failure leaves its message on the panel through setException; the finally
                  // block still runs after the return.
                  managerTabPanel.setException(MibBrowserUtil.CONNECT_TIME_OUT_MSG
                  );
                  return;
            } catch (IOException ioe) {
                  managerTabPanel.setException(MibBrowserUtil.CONNECT_ERROR_MSG
                  );
                  return;
            } catch (Exception ex) {
                  managerTabPanel.setException(MibBrowserUtil.NO_DATA_AVAILABLE
                  );
                  Logger2.error(ex);
                  return;
            } finally {
                  managerTabPanel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                  managerTabPanel.revalidate();
                  // Any opened session is closed on every path, so later queries must open their own.
                  if (ManagerTabPanel.getSession(managerTabPanel) != null) {
                        ManagerTabPanel.getSession(managerTabPanel).close();
                  }
            }
      }
}

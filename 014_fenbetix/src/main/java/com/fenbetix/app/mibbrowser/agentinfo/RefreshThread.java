/*
 * Reloads the agent data for a ConnectPanel that already has its four views. It opens a new
 * session, stores it on the panel, builds one AgentData from it and passes that object to the
 * summary, table, chart and detail views. Errors are only logged, with no message to the user. The
 * finally block resets the cursor and calls finishRefresh on every path.
 */
package com.fenbetix.app.mibbrowser.agentinfo;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SnmpSessionFactory;
import com.fenbetix.util.Logger2;

import java.awt.Cursor;

class RefreshThread extends Thread {
      final ConnectPanel connectPanel;

      public RefreshThread(ConnectPanel hbConnectPane) {
            super();
            this.connectPanel = hbConnectPane;
      }

      @Override
      public void run() {
            // 1. 把鼠标变成“忙碌”的样子
            connectPanel.setCursor(new Cursor(3));
            try {
                  ConnectPanel.setSession(
                        connectPanel,
                        SnmpSessionFactory.createSnmpSession(
                              MainFrame.getConfig(),
                              ConnectPanel.getAgentProperties(connectPanel)
                        )
                  );
                  // All four views refresh from this single AgentData object.
                  AgentData snmpdata = new AgentData(ConnectPanel.getSession(connectPanel));
                  // 3. 把新的数据重新喂给 4 个 UI 角色
                  ConnectPanel.getSummaryView(connectPanel).refresh(snmpdata);
                  ConnectPanel.getTableView(connectPanel).refresh(snmpdata);
                  ConnectPanel.getChartView(connectPanel).refresh(snmpdata);
                  ConnectPanel.getDetailView(connectPanel).refresh(snmpdata);
            } catch (Exception ex) {
                  Logger2.error(ex);
            } finally {
                  // Cursor type 0 is Cursor.DEFAULT_CURSOR. finishRefresh runs even after an
                  // error, so the panel is told the refresh ended either way.
                  connectPanel.setCursor(new Cursor(0));
                  ConnectPanel.finishRefresh(connectPanel);
            }
      }
}

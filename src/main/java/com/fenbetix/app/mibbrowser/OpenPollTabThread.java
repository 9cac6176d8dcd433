/*
 * On its own thread, calls getVars on the poll data, builds a polling table panel from it, adds
 * the panel as a closable tab in the main tabbed pane and selects it.
 */
package com.fenbetix.app.mibbrowser;

class OpenPollTabThread extends Thread {
   final PollDataAction action;

   OpenPollTabThread(PollDataAction action) {
      this.action = action;
   }

   @Override
   public void run() {
      this.action._pollData.getVars();
      CloseableTabbedPane tabbedPane = MibBrowserMain.getMainTabbedPane();
      PollingTablePanel panel = new PollingTablePanel(MainFrame.getFrame(), this.action._pollData);
      tabbedPane.addTab(panel.getTitle(), panel, panel.getCloseListener());
      tabbedPane.setSelectedComponent(panel);
   }
}

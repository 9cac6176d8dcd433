package com.fenbetix.app.mibbrowser;

/**
 * Opens a polling tab for the action's poll data and brings it to the front.
 */
class OpenPollTabThread extends Thread {
   final PollDataAction this$0;

   OpenPollTabThread(PollDataAction action) {
      this.this$0 = action;
   }

   @Override
   public void run() {
      // Called before the panel is built; its return value is not used.
      this.this$0._pollData.getVars();
      CloseableTabbedPane tabbedPane = MibBrowserMain.getMainTabbedPane();
      PollingTablePanel panel = new PollingTablePanel(MainFrame.getFrame(), this.this$0._pollData);
      tabbedPane.addTab(panel.getTitle(), panel, panel.getCloseListener());
      tabbedPane.setSelectedComponent(panel);
   }
}

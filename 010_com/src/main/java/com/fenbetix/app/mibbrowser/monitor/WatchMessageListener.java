/*
 * Receives server messages for the watch panel. Message ID 12 carries a new WatchTableModel, which
 * is handed to the panel so it can repaint the table. A connection failure shows an error saying
 * no more data will be retrieved.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.server.MessageHandler;
import com.fenbetix.util.MibBrowserUtil;

import javax.swing.JOptionPane;

class WatchMessageListener
  implements MessageHandler
{
  WatchMessageListener(WatchPanel watchPanel)
  {
    this.watchPanel = watchPanel;
  }
  
  public int handleMsg(byte msgId, int transId, Object body)
  {

	
	  String[] array = MonitorItem.getGuardArray();
    
	  if ((array !=null) && msgId == 12)
      {
        // The body is cast without a check, so message 12 must carry a WatchTableModel or a
        // ClassCastException is thrown.
        WatchTableModel tbModel = (WatchTableModel)body;
        
        this.watchPanel.repaintWatchTableContainer(tbModel);
      }
	  if (array ==null) {
	    return msgId;
	  }
    // 0 is returned whether or not the message was handled.
    return 0;
  }
  
  public void handleException(Exception exception)
  {
    JOptionPane.showMessageDialog(
      MainFrame.getFrame(), 
      "Couldn't connect to the service. No more data retrieved.", 
      MibBrowserUtil.getString("Error"), 
      0);
  }
  final WatchPanel watchPanel;

}

/*
 * Connects to the agent of a DeviceSnapshotPanel on a background thread and installs fresh basic,
 * interface, storage, device, process and installed-software subpanels. It then lays them out and
 * fills them through an SnmpDataLoader. The session is kept on the panel so the loader can reach
 * it, and the finally block closes it once loading ends or fails. Connection and loading errors
 * are turned into a message passed to the panel's setException.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SnmpHelper;
import com.fenbetix.snmp.SnmpTimeoutException;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.io.IOException;

class LoadDataThread extends Thread 
{ 
  final DeviceSnapshotPanel owner;
  public LoadDataThread(DeviceSnapshotPanel deviceSnapshotPanel)
  {
    super();
    this.owner = deviceSnapshotPanel;
  }
  
  @Override
  public void run()
  {
    owner.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    
    try
    {
      // Stored on the panel because the loader below reads it back from there, and finally closes
      // it from there too.
      DeviceSnapshotPanel.setSession(owner, SnmpHelper.createSnmpSession(MainFrame.getConfig(), DeviceSnapshotPanel.getAgentProps(owner)));
	
      DeviceSnapshotPanel.setBasicPanel(owner, new BasicInfoPanel());
	  	  
      DeviceSnapshotPanel.setInterfacePanel(owner, new InterfaceInfoPanel(DeviceSnapshotPanel.getAgentProps(owner)));
	  
      DeviceSnapshotPanel.setStoragePanel(owner, new StorageChartPanel());
	  
      DeviceSnapshotPanel.setDevicePanel(owner, new DeviceInfoPanel());
	  
      DeviceSnapshotPanel.setProcessPanel(owner, new ProcessInfoPanel());
      DeviceSnapshotPanel.setInstallPanel(owner, new InstalledSoftwarePanel());
             
      DeviceSnapshotPanel.rebuildPanel(owner);
      // Cursor and layout are restored before initData, so the new, still empty panels show while
      // the data arrives.
      owner.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      owner.revalidate();

      SnmpDataLoader loader = new SnmpDataLoader(DeviceSnapshotPanel.getSession(owner), owner);
      loader.initData();
    }
    catch (SnmpTimeoutException e)
    {      
      owner.setException(MibBrowserUtil.CONNECT_TIME_OUT_MSG);
      return;
    }
    catch (IOException e)
    {      
      owner.setException(MibBrowserUtil.CONNECT_ERROR_MSG);
      return;
    }
    catch (Exception e)
    {      
	  owner.setException(MibBrowserUtil.NO_DATA_AVAILABLE);
      Logger2.error(e);
      return;
    }
    finally
    {
      owner.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      owner.revalidate();
      if (DeviceSnapshotPanel.getSession(owner) != null)
        DeviceSnapshotPanel.getSession(owner).close();
    }
  }
}

/*
 * Background loader for an InfoPanelSet. It opens an SNMP session to the set's target and stores
 * it on the set. It then creates the system, storage, resource, process and install panels and an
 * OutputWriter, lays them out, and collects system data through SystemInfoCollector. Failures are
 * reported through the panel's setException with a timeout, connection or no-data message, and the
 * unclassified ones are also logged.
 */
package com.fenbetix.app.mibbrowser.cisco;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.SnmpHelper;
import com.fenbetix.snmp.SnmpTimeoutException;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.io.IOException;

class LoadDataThread extends Thread
{
  private final InfoPanelSet panel;

  public LoadDataThread(InfoPanelSet panel)
  {
    this.panel = panel;
  }

  public void run() {
    Cursor oldCursor = this.panel.getCursor();
    this.panel.setCursor(new Cursor(3));
    try {
      // The session is kept on the panel so that SystemInfoCollector can use it and the finally
      // block can close it.
      InfoPanelSet.setSession(this.panel, SnmpHelper.createSnmpSession(MainFrame.getConfig(), InfoPanelSet.getTarget(this.panel)));
      InfoPanelSet.setSystemPanel(new SystemPanel());
      InfoPanelSet.setOutputWriter(new OutputWriter(InfoPanelSet.getTarget(this.panel)));

      InfoPanelSet.setStoragePanel(new StoragePanel());
      InfoPanelSet.setResourcePanel(new ResourcePanel());
      InfoPanelSet.setProcessPanel(new ProcessPanel());
      InfoPanelSet.setInstallPanel(new InstallPanel());

      // The panels are created before layoutPanels runs, because the layout places them.
      InfoPanelSet.layoutPanels(this.panel);
      // The cursor is restored and the layout revalidated before initData, so the panels appear
      // while data is still being collected.
      this.panel.setCursor(oldCursor);

      this.panel.revalidate();

      SystemInfoCollector systemInfo = new SystemInfoCollector(InfoPanelSet.getSession(this.panel));
      systemInfo.initData();
    } catch (SnmpTimeoutException e) {
      this.panel.setException(MibBrowserUtil.CONNECT_TIME_OUT_MSG);

      return;
    } catch (IOException e) {
      this.panel.setException(MibBrowserUtil.CONNECT_ERROR_MSG);

      return;
    } catch (Exception e) {
      this.panel.setException(MibBrowserUtil.NO_DATA_AVAILABLE);
      Logger2.error(e);
    }
    finally {
      // These repeat for the error paths. The session is closed only if one was stored, which
      // skips it when createSnmpSession itself failed.
      this.panel.setCursor(oldCursor);

      this.panel.revalidate();
      if (InfoPanelSet.getSession(this.panel) != null)
        InfoPanelSet.getSession(this.panel).close();
    }
  }
}

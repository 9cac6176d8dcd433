/*
 * Background thread that scans a switch's bridge ports over SNMP and fills a SwitchPortPanel with
 * the result. The constructor stores the SNMP target on the panel first, because run later builds
 * its session from that panel state and MainFrame.getConfig(). run shows a wait cursor, stores the
 * SwitchPortScanner result as the panel's ports, attaches InterfaceStats and then lays the panel
 * out; each failure ends in an error message without a layout. The saved cursor is restored and
 * the panel revalidated on every exit path.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.interfacestats.InterfaceStats;
import com.fenbetix.net.SnmpTimeoutException;
import com.fenbetix.net.snmp.SnmpSession;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.SnmpTarget;

import java.awt.Cursor;
import java.io.IOException;

class SwitchPortLoader
    extends Thread
{

  private final SwitchPortPanel panel;

  public SwitchPortLoader(SwitchPortPanel
                          switchportpanel, SnmpTarget snmptarget)
  {
    panel = switchportpanel;
    SwitchPortPanel.setAgentProperties(panel, snmptarget);
  }

  public void run()
  {
    Cursor cursor = panel.getCursor();
    // Cursor type 3 is Cursor.WAIT_CURSOR; the cursor saved on the previous line is put back in
    // the finally block.
    panel.setCursor(new Cursor(3));
    SwitchPortScanner switchportscanner = new SwitchPortScanner();
    try
    {

      SnmpSession snmpsession = SnmpTableUtil.
          createSnmpSession(MainFrame.getConfig(),
                            SwitchPortPanel.agentPropertiesOf(panel));

      // The PortLink list returned by the scan becomes the panel's port list, which the emptiness
      // check below reads back.
      SwitchPortPanel.setPorts(panel,
                               switchportscanner.createSwitchPortView(
          snmpsession));

      panel.getIfTableIndex();
      if (MainFrame.flag == 0)
      {
        // An empty port list shows "no data" and skips both interface stats and the layout.
        if (SwitchPortPanel.getPorts(panel).size() == 0)
        {
          MibBrowserUtil.showErrorMessage(panel,
                                          MibBrowserUtil.NO_DATA_AVAILABLE);

          return;
        }
        if (MainFrame.flag == 0)
        {
          // InterfaceStats uses the same session, so interface statistics come from the same agent
          // and settings as the port scan.
          SwitchPortPanel.setPortData(panel, new InterfaceStats(snmpsession));
        }
      }
      // The layout is built only after a scan that returned ports.
      SwitchPortPanel.layoutPanel(panel, snmpsession);
    }
    catch (SnmpTimeoutException snmptimeoutexception)
    {
      // Timeouts get their own message; other I/O failures get a connect error, and any remaining
      // exception is reported as no data, printed and logged.
      MibBrowserUtil.showErrorMessage(panel, MibBrowserUtil.
                                      CONNECT_TIME_OUT_MSG);
      return;
    }
    catch (IOException ioexception)
    {
      MibBrowserUtil.showErrorMessage(panel, MibBrowserUtil.
                                      CONNECT_ERROR_MSG);
      return;
    }
    catch (Exception e)
    {
      MibBrowserUtil.showErrorMessage(panel, MibBrowserUtil.NO_DATA_AVAILABLE);
      e.printStackTrace();
      Logger2.error(e);
      return;
    }
    finally
    {
      // Runs on every return, including the early return for an empty port list, so the wait
      // cursor does not remain after the scan.
      panel.setCursor(cursor);
      panel.revalidate();
    }
  }

}

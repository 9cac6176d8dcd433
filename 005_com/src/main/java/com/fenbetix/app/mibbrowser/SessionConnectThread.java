/*
 * Connects to an agent in the background and fills a switch port view. The constructor stores the
 * agent properties on the view. run opens an SNMP session and builds the port list, and only when
 * ports exist does it attach a port model and lay out the view. Each failure shows an error
 * message chosen by exception type, and the cursor and layout refresh are restored on every path.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.switchport.SwitchPortModel;
import com.fenbetix.protocol.ReceiveException;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.Cursor;
import java.io.IOException;

class SessionConnectThread extends Thread {
   final SwitchPortView owner;

   public SessionConnectThread(final SwitchPortView owner, AgentProperties properties) {
      this.owner = owner;
      SwitchPortView.setAgentProperties(owner, properties);
   }

	@Override
	public void run() {
      // Cursor 3 is Cursor.WAIT_CURSOR; 0, set in the finally block, is the default cursor.
      this.owner.setCursor(new Cursor(3));
      SnmpSession session = null;
      SwitchPortMapper mapper = new SwitchPortMapper();

      try {
         session = SnmpSessionFactory.createSnmpSession(MainFrame.getConfig(), SwitchPortView.agentPropertiesOf(this.owner));
         SwitchPortView.setSnmpTarget(this.owner, session);
         SwitchPortView.setSwitchPorts(this.owner, mapper.createSwitchPortView(session));
         this.owner.getIfTableIndex();
         // An empty port list stops here with a no-data message, leaving no model or layout.
         if(SwitchPortView.switchPortsOf(this.owner).size() == 0) {
            MibBrowserUtil.showErrorMessage(this.owner, MibBrowserUtil.NO_DATA_AVAILABLE);
            return;
         }

         SwitchPortView.setPortModel(this.owner, new SwitchPortModel(session));
         SwitchPortView.initLayout(this.owner, session);
      } catch (ReceiveException e) {
         MibBrowserUtil.showErrorMessage(this.owner, MibBrowserUtil.CONNECT_TIME_OUT_MSG);
         return;
      } catch (IOException e) {
			MibBrowserUtil.showErrorMessage(this.owner, MibBrowserUtil.CONNECT_ERROR_MSG);
         return;
		} catch (Exception e) {
			MibBrowserUtil.showErrorMessage(this.owner, MibBrowserUtil.NO_DATA_AVAILABLE);
         e.printStackTrace();
         Logger2.error(e);
         return;
		} finally {
			this.owner.setCursor(new Cursor(0));
         this.owner.revalidate();
      }

   }
}

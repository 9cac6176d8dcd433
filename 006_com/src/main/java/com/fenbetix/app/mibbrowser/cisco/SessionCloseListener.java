/*
 * Forwards a mouse-driven close action to its InfoPanelSet, which closes the session; the event
 * itself is never read.
 */
package com.fenbetix.app.mibbrowser.cisco;

import java.awt.event.MouseEvent;

      class SessionCloseListener implements com.fenbetix.util.CloseListener {
        final private InfoPanelSet infoPanel;

        SessionCloseListener(InfoPanelSet infoPanel) {
          this.infoPanel = infoPanel;
        }

        public void closeOperation(MouseEvent e) {
          infoPanel.closeSession();
        }
      }

package com.valnedor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Close button of a TitledFramePanel: passes the button's action on, unchanged, to the panel's own
 * action listeners.
 */
class CloseButtonHandler implements ActionListener {

    final TitledFramePanel titledFramePanel;

    CloseButtonHandler(TitledFramePanel titledFramePanel) {
        this.titledFramePanel = titledFramePanel;
    }

    public void actionPerformed(ActionEvent e) {
        titledFramePanel.fireActionPerformed(e);
    }
}

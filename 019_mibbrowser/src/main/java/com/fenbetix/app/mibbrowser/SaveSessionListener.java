/*
 * Action listener that calls the static zh.saveSession on every action event and ignores the event
 * itself.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveSessionListener implements ActionListener {
  public void actionPerformed(ActionEvent e) {
      zh.saveSession();
    }
}

/*
 * Calls MibBrowserMain.clearResultTableSection on every key press, whatever the key.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ResultTableKeyAdapter extends KeyAdapter{
  public void keyPressed(KeyEvent e){
    MibBrowserMain.clearResultTableSection();
  }
}

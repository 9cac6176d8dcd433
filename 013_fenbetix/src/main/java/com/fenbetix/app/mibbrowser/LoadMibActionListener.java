/*
 * Hands every action event to loadMib on the MibLoaderPanel it was constructed with; nothing from
 * the event is used.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 class LoadMibActionListener implements ActionListener
{
  final MibLoaderPanel owner;
  LoadMibActionListener(MibLoaderPanel owner1)
  {
    owner = owner1;
  }

  public void actionPerformed(ActionEvent e)
  {
    owner.loadMib();
  }

}

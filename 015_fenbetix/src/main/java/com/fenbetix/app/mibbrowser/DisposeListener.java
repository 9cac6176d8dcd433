/*
 * Action listener that disposes the owner given to its constructor each time it fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeListener implements ActionListener

{
 final lo owner;

 DisposeListener(lo owner)
 {
  this.owner=owner;
 }

 public void actionPerformed(ActionEvent event)
 {
  owner.dispose();
 }
}

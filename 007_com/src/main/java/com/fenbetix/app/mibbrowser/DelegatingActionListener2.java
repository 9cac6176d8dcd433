/*
 * Forwards every action event to the owning Controller's loadMibFiles, without looking at the
 * event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegatingActionListener2 implements ActionListener {
  final Controller owner;

  DelegatingActionListener2(final Controller controller) {
    this.owner = controller;
  }

  @Override
  public void actionPerformed(final ActionEvent evt) {
    this.owner.loadMibFiles();
  }
}

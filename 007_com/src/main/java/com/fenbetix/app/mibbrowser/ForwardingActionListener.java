/*
 * Adapts an ActionTarget to ActionListener. Every event calls performAction, and the event itself
 * is not passed on.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener implements ActionListener {

    final ActionTarget target;

    ForwardingActionListener(ActionTarget target) {
       this.target = target;
       }

    @Override
    public void actionPerformed(ActionEvent ev) {
      target.performAction();
    }

}

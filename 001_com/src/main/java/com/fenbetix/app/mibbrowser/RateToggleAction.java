/*
 * Handles the graph pane's rate check box: it notifies GraphPane first, then passes a flag derived
 * from the box state to the pane's poller through setRate.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that sets the poller's rate mode from the check box state.
 */
class RateToggleAction extends AbstractAction {
  final com.talvanix.ToggleItem checkBox;
  final GraphPane owner;

  RateToggleAction(GraphPane owner, com.talvanix.ToggleItem checkBox) {
    this.owner = owner;
    this.checkBox = checkBox;
  }

  public void actionPerformed(ActionEvent e) {
    GraphPane.onRateToggle(owner);
    DataPollThread poller = GraphPane.getPoller(owner);
    boolean bit = checkBox.getState();
    // With MainFrame.isPro false the state is inverted, so a checked box passes false to setRate.
    bit = MainFrame.isPro ? bit : !bit;
    poller.setRate(bit);
  }
}

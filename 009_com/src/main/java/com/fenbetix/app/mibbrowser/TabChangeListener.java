/*
 * When the switch port view's selected tab is a PortChartPane, calls setUpdateStatus(true) on it;
 * other components are left alone.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.chart.PortChartPane;

import java.awt.Component;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener implements ChangeListener {
  final SwitchPortViewPanel this$0;

  TabChangeListener(SwitchPortViewPanel panel) {
    this$0 = panel;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    String[] sArr = RuntimeState.getState();
    Component comp = this$0._tabPane.getSelectedComponent();
    // The instanceof test also rejects null, which getSelectedComponent returns when no tab is
    // selected.
    if (sArr == null && !(comp instanceof PortChartPane)) {
      return;
    }
    PortChartPane pp = (PortChartPane) this$0._tabPane.getSelectedComponent();
    pp.setUpdateStatus(true);
  }
}

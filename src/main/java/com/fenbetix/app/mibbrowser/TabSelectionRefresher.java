/*
 * Change listener for the switch port view's tab pane: when the newly selected tab is a
 * PortChartPane, it sets that chart's update status to true.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabSelectionRefresher
  implements ChangeListener
{
  final SwitchPortView2 owner;
  TabSelectionRefresher(SwitchPortView2 _this)
  {
    owner = _this;
  }
  
  @Override
  public void stateChanged(ChangeEvent e)
  {
    int buildMode = com.fenbetix.app.mibbrowser.BuildMode.getModeCode();
    Component c = owner._tabPane.getSelectedComponent();
    
    // With mode code 0, any other tab, or null when no tab is selected, is ignored, and the cast
    // below depends on this check.
    if (buildMode == 0) {
      if (!(c instanceof com.fenbetix.app.mibbrowser.chart2.PortChartPane)) {
        return;
      }
      c = owner._tabPane.getSelectedComponent();
    }
    ((com.fenbetix.app.mibbrowser.chart2.PortChartPane)c).setUpdateStatus(true);
  }
}

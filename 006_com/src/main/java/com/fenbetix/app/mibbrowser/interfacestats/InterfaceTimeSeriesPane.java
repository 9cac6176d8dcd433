/*
 * A chart pane for one target's interface statistics that places a TimeSeriesChartPane, titled
 * with this pane's title, in the center region.
 */
package com.fenbetix.app.mibbrowser.interfacestats;

import java.awt.BorderLayout;

public class InterfaceTimeSeriesPane extends InterfaceChartPane {
  public InterfaceTimeSeriesPane(String target, InterfaceStats is) {
    super(target, is);
  }

  protected void getTimeSeriesChartPane(InterfaceStats is) {
    add(new TimeSeriesChartPane(getTitle(), is), BorderLayout.CENTER);
  }
}

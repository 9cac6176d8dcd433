/*
 * Panel holding a DeviceComparison. Each getCloseListener call returns a new
 * StopActionCloseListener bound to this panel.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.CloseListener;

class DeviceComparisonPanel extends BasePanel {
  DeviceComparison comparison;
  public DeviceComparisonPanel(DeviceComparison comparison) {
    this.comparison = comparison;
  }

  public CloseListener getCloseListener() {
		return new StopActionCloseListener( this );
	}
}

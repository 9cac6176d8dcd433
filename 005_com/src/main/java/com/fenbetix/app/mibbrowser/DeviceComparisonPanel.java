package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.CloseOperationListener;

class DeviceComparisonPanel extends BasePanel {
  DeviceComparison comparison;
  public DeviceComparisonPanel(DeviceComparison comparison) {
    this.comparison = comparison;
  }

  /**
   * Each call returns a new StopActionCloseListener bound to this panel.
   */
  public CloseOperationListener getCloseListener() {
		return new StopActionCloseListener( this );
	}
}

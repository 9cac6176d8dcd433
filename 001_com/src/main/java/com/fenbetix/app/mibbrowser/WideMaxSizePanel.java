/*
 * Limits this panel's growth to double its preferred width, with its height fixed at the
 * operations combo's preferred height.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.BasicPanel;

import java.awt.Dimension;

class WideMaxSizePanel extends BasicPanel {

		WideMaxSizePanel() {
			super();
		}

		public Dimension getMaximumSize() {
			Dimension d = this.getPreferredSize();
			Dimension m = OperationsToolBar.getOperationsComboInternal().getPreferredSize();

			return new Dimension(d.width * 2, m.height);
		}
	}

/*
 * On each change of the result table's model, hides the save and load buttons while the shared
 * compare flag is set and resets the preferred column widths.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class CompareTableListener implements TableModelListener {

	public void tableChanged(TableModelEvent e) {
		MibTreeController.getSaveButton().setVisible(!ScanResultsModel._isCompareTable);
		MibTreeController.getLoadButton().setVisible(!ScanResultsModel._isCompareTable);


		if (!ScanResultsModel._isCompareTable) {
			MibTreeController.getResultTable().getColumnModel().getColumn(0).setPreferredWidth(50);
			MibTreeController.getResultTable().getColumnModel().getColumn(1).setPreferredWidth(350);
		}
		// Column 2 is resized in both modes, while columns 0 and 1 keep their widths in compare
		// mode.
		MibTreeController.getResultTable().getColumnModel().getColumn(2).setPreferredWidth(30);
	}


}

/*
 * Presents an SnmpTableModel with rows and columns swapped, forwarding counts, names, data types,
 * values and VarBind rows and columns with their indexes reversed. Column headers are plain
 * numbers starting at 1. When the delegate is an IndexedTableModel, values come from its
 * three-argument getValueAt with true as the last argument.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.base.SnmpTableModel;
import com.fenbetix.snmp.VarBind;

class TransposedTableModel extends VarBindTableModel2 {
		public TransposedTableModel(SnmpTableModel model) {
			super();

			delegate = model;
			if (model instanceof IndexedTableModel) {
				portTable = (IndexedTableModel) model;
			}
		}

		public String getColumnName(int col) {
			// Numbering is 1-based: column 0 is titled "1" and column 4 is titled "5".
			return "" + (col + 1);
		}

		public int getColumnCount() {
			return delegate.getRowCount();
		}

		public int getRowCount() {
			return delegate.getColumnCount();
		}

		public String getColumnName(int col, int row) {
			return delegate.getColumnName(row, col);
		}

		public String getColumnDataType(int col, int row) {
			return delegate.getColumnDataType(row, col);
		}

		public Object getValueAt(int row, int col) {
			if (portTable != null) {
				// Indexes are passed reversed: cell (row 2, column 0) here reads the delegate at
				// row 0, column 2.
				return portTable.getValueAt(col, row, true);
			} else {
				return delegate.getValueAt(col, row);
			}
		}

		public VarBind[] getRow(int col) {
			return delegate.getColumn(col);
		}

		public VarBind[] getColumn(int row) {
			return delegate.getRow(row);
		}

		SnmpTableModel delegate = null;
		IndexedTableModel portTable = null;
	}

/*
 * JTable that never allows cell edits and builds its tooltip from the cell under the mouse. For
 * the first column of a MibTableModel, the tooltip is the row entry's OID text when that OID is
 * non-null. Otherwise it is the cell value's toString, and a null value gives no tooltip. Any
 * exception raised while finding the cell or its value is caught and gives no tooltip.
 */
package com.fenbetix.app.mibbrowser.info;

import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.util.gg;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableModel;

    public class MibTable extends JTable {
        public MibTable(gg model) {
            super(model);
        }

        public MibTable(int rows, int cols) {
            super(rows, cols);
        }

        public MibTable() {
        }

        @Override
        public String getToolTipText(MouseEvent event) {
            try {
                Object tip = null;
                Point p = event.getPoint();

                // Locate the cell under the event location
                int hitRow = rowAtPoint(p);
                int hitColumn = columnAtPoint(p);


                TableModel tModel = this.getModel();
                if ((tModel instanceof MibTableModel) && (hitColumn == 0)) {
                    SnmpOID oid = ((MibTableModel) tModel).getEntry(hitRow).getOid();
                    if (oid != null) {
                        return oid.toString();
                    }

                }
                // This is also reached when the first-column OID is null, so that cell falls back
                // to its displayed value.
                tip = tModel.getValueAt(hitRow, hitColumn);


                // No tool tip for empty cells
                if (tip == null) {
                    return null;
                }
                return tip.toString();
            } catch (Exception e) {
                return null;
            }

        }

        @Override
        public boolean isCellEditable(int rowindex, int colindex) {
            return false;
        }

    }

/*
 * Decorates another table cell renderer and lets the delegate build each cell component. When that
 * component is a JLabel and MainFrame.l is false, the label's text is placed left of its icon. The
 * icon is then set to the trap table model's sort icon for that column, sized to the label's font.
 * Any other component is returned as the delegate made it.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

    class TableIconRenderer implements TableCellRenderer {
        private TableCellRenderer delegate;
        final TrapTableModel owner;


        public TableIconRenderer(TrapTableModel owner, TableCellRenderer delegate) {
            this.owner = owner;
            this.delegate = delegate;
        }

        public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
            boolean l = MainFrame.l;
            Component comp = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (! l) {
                if (comp instanceof JLabel) {
                    if (l) return comp;
                    if (comp instanceof JLabel) {
                        final JLabel l1 = (JLabel)comp;
                        l1.setHorizontalTextPosition(SwingConstants.LEFT);
                        // getSortIcon is given the model index, so a column dragged from model
                        // index 2 to view position 0 still gets column 2's icon.
                        final int colIndex = table.convertColumnIndexToModel(column);
                        l1.setIcon(TrapTableModel.getSortIcon(owner, colIndex, l1.getFont().getSize()));
                    }
                }
            }
            return comp;
        }
    }

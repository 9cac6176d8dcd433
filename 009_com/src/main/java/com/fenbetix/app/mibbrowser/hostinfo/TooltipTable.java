package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.util.SortableTable;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Provide tooltip for JTable,
 * where the text tooltip is the cell value.
 */
public class TooltipTable extends JTable {

    /**
     * create an empty JTable with specified row and column
     * @param rows row count
     * @param columns column count
     */
    public TooltipTable(int rows, int columns) {
        super(rows, columns);
        // On QHD screens, rows use the height from the configuration; the no-argument constructor
        // skips this.
        if (MainFrame.IS_QHD_RESOLUTION)
          this.setRowHeight(MainFrame.getConfig().getTableRowHeight());
    }
    public TooltipTable() {
    }

    /**
     * create a JTable backed by the given sortable model
     * @param dm table model
     */
    public TooltipTable(SortableTable dm) {
        super(dm);
        if (MainFrame.IS_QHD_RESOLUTION)
          this.setRowHeight(MainFrame.getConfig().getTableRowHeight());
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // No cell can be edited, whatever the model says.
        return false;
    }

    @Override
    public String getToolTipText(MouseEvent e) {
        boolean flag = FramedPanel.isModern();
        // Any exception, such as a row of -1 when the pointer is below the last row, returns null,
        // which shows no tooltip.
        try {
            Object tip=null;
            Point p = e.getPoint();
            int rowIndex = rowAtPoint( p );
            int colIndex = columnAtPoint( p );
            TableModel model = getModel();
            if(!flag)
                tip = model;
            else if (model instanceof OidRowTableModel && colIndex==0) {
                // In the first column of an OidRowTableModel, the tooltip shows the row's OID, or
                // the cell value when the OID is null.
                OidRowTableModel oidRowModel = (OidRowTableModel)model;
                tip = oidRowModel.getRow(rowIndex).getOid();
                if(tip==null)
                    tip = model.getValueAt(rowIndex, colIndex);
            }
            else
                tip = model.getValueAt(rowIndex, colIndex);
            return tip.toString();
        }
        catch (Exception ex) {
            return null;
        }
    }
}

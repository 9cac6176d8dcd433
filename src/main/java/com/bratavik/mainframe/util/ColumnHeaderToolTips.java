package com.bratavik.mainframe.util;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The event source is cast to JTableHeader, so this listener works only when registered on a table
 * header.
 */
public class ColumnHeaderToolTips extends MouseMotionAdapter
{
    // Current column whose tooltip is being displayed.
    // This variable is used to minimize the calls to setToolTipText().
    TableColumn lastColumn;

    // Maps TableColumn objects to tooltip strings (String).
    Map toolTips = new HashMap();

    // If tooltip is null, removes any tooltip text.
    public void setToolTip(TableColumn column, String tooltip)
    {
        if (tooltip == null)
        {
            toolTips.remove(column);

        }
        else
        {
            toolTips.put(column, tooltip);
        }
    }

    public void mouseMoved(MouseEvent evt)
    {
        TableColumn curColumn = null;

        JTableHeader header = (JTableHeader) evt.getSource();
        TableColumnModel columnModel = header.getTable().getColumnModel();
        int col = columnModel.getColumnIndexAtX(evt.getX());

        // Outside every column col is -1 and curColumn stays null, so the map lookup finds no
        // tooltip and the text is cleared.
        if (col >= 0)
        {
            curColumn = columnModel.getColumn(col);
        }
        if (curColumn != lastColumn)
        {
            String tip = (String) toolTips.get(curColumn);
            header.setToolTipText(tip == null ? null : tip.trim());
            lastColumn = curColumn;
        }
    }
}

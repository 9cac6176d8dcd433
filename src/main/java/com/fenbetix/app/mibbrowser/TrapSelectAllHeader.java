/*
 * Renders a table header cell as its text plus a select-all checkbox, and handles clicks on the
 * header. Only rows whose trap id is above zero count as persisted. The checkbox is ticked when
 * every persisted row in view is selected, and a click on the header of model column 4 either
 * selects all persisted rows or clears the selection. The renderer paints the look-and-feel header
 * underneath, then centres the label and checkbox over it. It registers itself as a mouse listener
 * on the table header when it is constructed.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class TrapSelectAllHeader extends JPanel implements TableCellRenderer, MouseListener
{
    private static final int COMPONENT_GAP = 6;

    private final JTable       _table;
    private final JLabel       _label = new JLabel();
    private final JCheckBox   _selectAll = new JCheckBox();
    private Component      _standardHeader;

    TrapSelectAllHeader(JTable table)
    {
        // Null layout: doLayout places the two children by hand.
        super(null);
        _table = table;
        setOpaque(false);

        _label.setOpaque(false);
        _label.setLabelFor(_selectAll);

        _selectAll.setOpaque(false);
        _selectAll.setContentAreaFilled(false);
        _selectAll.setBorderPainted(false);
        _selectAll.setFocusable(false);

        add(_label);
        add(_selectAll);
        setToolTipText("Select all displayed traps");

        _table.getTableHeader().addMouseListener(this);
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column)
    {
        // Gets the default header with empty text, so only its background and border are painted;
        // the real title goes in _label on top.
        _standardHeader = table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(
            table, "", isSelected, hasFocus, row, column);
        _label.setText(value == null ? "" : value.toString());
        // Recomputed on every render, so once the header repaints the box follows selection
        // changes made anywhere.
        _selectAll.setSelected(allPersistedRowsSelected());
        
        setForeground(_standardHeader.getForeground());
        setFont(_standardHeader.getFont());
        _label.setForeground(_standardHeader.getForeground());
        _label.setFont(_standardHeader.getFont());
        return this;
    }

    public void doLayout()
    {
        Dimension labelSize = _label.getPreferredSize();
        Dimension cbSize = _selectAll.getPreferredSize();
        int totalWidth = labelSize.width + COMPONENT_GAP + cbSize.width;
        // Centres the pair: a 100-pixel cell with a 40-pixel label and a 20-pixel checkbox gives
        // 66 in total and x = 17. Cells narrower than the pair clamp x to 0.
        int x = Math.max(0, (getWidth() - totalWidth) / 2);

        _label.setBounds(x, (getHeight() - labelSize.height) / 2,
            labelSize.width, labelSize.height);
        _selectAll.setBounds(x + labelSize.width + COMPONENT_GAP,
            (getHeight() - cbSize.height) / 2, cbSize.width, cbSize.height);
    }

    public Dimension getPreferredSize()
    {
        Dimension labelSize = _label.getPreferredSize();
        Dimension cbSize = _selectAll.getPreferredSize();
        return new Dimension(labelSize.width + COMPONENT_GAP + cbSize.width,
            Math.max(labelSize.height, cbSize.height));
    }

    protected void paintComponent(Graphics graphics)
    {
        // Paint the look-and-feel header first so the label and checkbox sit on top of it
        if (_standardHeader != null)
        {
            // The default renderer's component is not a child of this panel. It is sized to the
            // cell and painted into a copy of the graphics, which is disposed afterwards.
            _standardHeader.setBounds(0, 0, getWidth(), getHeight());
            Graphics standardGraphics = graphics.create();
            try
            {
                _standardHeader.paint(standardGraphics);
            }
            finally
            {
                standardGraphics.dispose();
            }
        }
        super.paintComponent(graphics);
    }

    /**
     * Walks the view rows and maps each to its model row. For example, traps with ids 5, 0 and 7,
     * with view rows 0 and 2 selected, give true. With no persisted row at all, the result is
     * false.
     */
    private boolean allPersistedRowsSelected()
    {
        int persistedRows = 0;
        for (int row = 0; row < _table.getRowCount(); row++)
        {
            TrapEntry trap = ((TrapTableModel)_table.getModel()).getTrap(
                _table.convertRowIndexToModel(row));
            if (trap.getTrapId() > 0)
            {
                persistedRows++;
                if (!_table.isRowSelected(row))
                {
                    return false;
                }
            }
        }
        return persistedRows > 0;
    }

    public void mouseClicked(MouseEvent event)
    {
        int column = _table.getTableHeader().columnAtPoint(event.getPoint());
        if (column < 0)
        {
            return;
        }
        column = _table.convertColumnIndexToModel(column);
        if (column != 4)
        {
            return;
        }

        // With no persisted rows this path clears the selection and then selects nothing.
        boolean select = !allPersistedRowsSelected();
        if (select)
        {
            _table.clearSelection();
            for (int row = 0; row < _table.getRowCount(); row++)
            {
                TrapEntry trap = ((TrapTableModel)_table.getModel()).getTrap(
                    _table.convertRowIndexToModel(row));
                if (trap.getTrapId() > 0)
                {
                    _table.addRowSelectionInterval(row, row);
                }
            }
        }
        else
        {
            _table.clearSelection();
        }
        // Repaints so the checkbox shows the new selection.
        _table.getTableHeader().repaint();
    }

    public void mousePressed(MouseEvent event)
    {
    }

    public void mouseReleased(MouseEvent event)
    {
    }

    public void mouseEntered(MouseEvent event)
    {
    }

    public void mouseExited(MouseEvent event)
    {
    }
}

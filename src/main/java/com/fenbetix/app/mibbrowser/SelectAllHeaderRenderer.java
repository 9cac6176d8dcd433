/*
 * Renders a table header cell as its text followed by a checkbox, painted over the table's default
 * header look, and turns clicks on the header of model column 4 into select all or clear. The
 * checkbox state is recomputed on each render from allPersistedRowsSelected, which checks only
 * traps with a positive id among the rows in view. mouseClicked uses the same check to decide
 * between clearing the selection and selecting every such row, then repaints the header so the
 * checkbox follows. The constructor registers this object on the table header, so one instance
 * both draws and handles clicks.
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

class SelectAllHeaderRenderer extends JPanel implements TableCellRenderer, MouseListener {
  /**
   * Horizontal pixels between label and checkbox, shared by doLayout and getPreferredSize so both
   * agree on the width.
   */
  private static final int COMPONENT_GAP = 6;

  private final JTable _table;
  private final JLabel _label = new JLabel();
  private final JCheckBox _selectAll = new JCheckBox();

  /**
   * Component from the header's default renderer for the cell being drawn; paintComponent paints
   * it underneath and skips it while it is still null before the first render.
   */
  private Component _standardHeader;

  SelectAllHeaderRenderer(JTable table) {
    // Null layout, because doLayout positions the two children by hand.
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

    // Renderer components are only painted, so the checkbox never gets clicks itself; header
    // clicks arrive through this listener instead.
    _table.getTableHeader().addMouseListener(this);
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {
    String[] state = RuntimeState.getState();
    // Rendered with an empty string so the default header supplies only the look, while _label
    // shows the text.
    _standardHeader = table.getTableHeader().getDefaultRenderer()
        .getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
    if (state == null) {
      // A null header value shows an empty label.
      if (value == null) { _label.setText(""); } else { _label.setText(value.toString()); }
    } else {
      _label.setText(value.toString());
    }

    _selectAll.setSelected(allPersistedRowsSelected());

    setForeground(_standardHeader.getForeground());
    setFont(_standardHeader.getFont());
    _label.setForeground(_standardHeader.getForeground());
    _label.setFont(_standardHeader.getFont());
    return this;
  }

  /**
   * Centres label, gap and checkbox as one group, each child centred vertically; e.g. a width of
   * 100 with label 40, gap 6 and checkbox 20 gives startX 17 and a checkbox at x 63. A group wider
   * than the cell clamps startX to 0 and runs past the right edge.
   */
  @Override
  public void doLayout() {
    Dimension labelSize = _label.getPreferredSize();
    Dimension buttonSize = _selectAll.getPreferredSize();
    int totalWidth = labelSize.width + COMPONENT_GAP + buttonSize.width;
    int startX = Math.max(0, (getWidth() - totalWidth) / 2);
    _label.setBounds(startX, (getHeight() - labelSize.height) / 2,
        labelSize.width, labelSize.height);
    _selectAll.setBounds(startX + labelSize.width + COMPONENT_GAP,
        (getHeight() - buttonSize.height) / 2,
        buttonSize.width, buttonSize.height);
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension labelSize = _label.getPreferredSize();
    Dimension buttonSize = _selectAll.getPreferredSize();
    return new Dimension(labelSize.width + COMPONENT_GAP + buttonSize.width,
        Math.max(labelSize.height, buttonSize.height));
  }

  /**
   * Paints the default header into a copy of the graphics, then calls super; since this panel is
   * not opaque, the label and checkbox painted afterwards as children appear on top of that header
   * look.
   */
  @Override
  protected void paintComponent(Graphics g) {
    String[] state = RuntimeState.getState();
    if (state == null && _standardHeader != null) {
      _standardHeader.setBounds(0, 0, getWidth(), getHeight());
      Graphics standardHeaderGraphics = g.create();
      try {
        _standardHeader.paint(standardHeaderGraphics);
      } finally {
        // Disposing the copy keeps any transform or clip changes made by the header's paint out of
        // the caller's graphics.
        standardHeaderGraphics.dispose();
      }
    }
    super.paintComponent(g);
  }

  private boolean allPersistedRowsSelected() {
    // Only stored traps (positive id) count; true when there is at least one
    // and every one of them is selected.
    String[] state = RuntimeState.getState();
    if (state != null) {
      return false;
    }
    int selectedRowCount = 0;
    // Loops over view rows and converts each to its model row, so only rows currently displayed
    // are checked, and it returns on the first stored trap that is not selected.
    for (int row = 0; row < _table.getRowCount(); row++) {
      TrapEntry trap = ((TrapTableModel) _table.getModel())
          .getTrap(_table.convertRowIndexToModel(row));
      if (trap.getTrapId() <= 0) {
        continue;
      }
      selectedRowCount += 1;
      if (!_table.isRowSelected(row)) {
        return false;
      }
    }
    return selectedRowCount > 0;
  }

  @Override
  public void mouseClicked(MouseEvent event) {
    String[] state = RuntimeState.getState();
    // columnAtPoint gives -1 outside every column, which is rejected before the model index
    // conversion.
    int column = _table.getTableHeader().columnAtPoint(event.getPoint());
    if (state != null) {
      if (column >= _table.getRowCount()) {
        _table.getTableHeader().repaint();
      }
      return;
    }
    if (column < 0) {
      return;
    }
    column = _table.convertColumnIndexToModel(column);
    if (column == 4) {
      boolean selected = allPersistedRowsSelected();
      // With every stored trap selected the click clears all; otherwise it clears and then adds
      // each stored trap's row, so rows with id 0 or less end up unselected either way.
      if (selected) {
        _table.clearSelection();
      } else {
        _table.clearSelection();
        for (int row = 0; row < _table.getRowCount(); row++) {
          TrapEntry trap = ((TrapTableModel) _table.getModel())
              .getTrap(_table.convertRowIndexToModel(row));
          if (trap.getTrapId() > 0) {
            _table.addRowSelectionInterval(row, row);
          }
        }
      }
      // Repainting runs the renderer again, which recomputes the checkbox from the new selection.
      _table.getTableHeader().repaint();
    }
  }

  /**
   * This and the remaining listener methods exist only to satisfy MouseListener and do nothing.
   */
  @Override
  public void mousePressed(MouseEvent event) {
  }

  @Override
  public void mouseReleased(MouseEvent event) {
  }

  @Override
  public void mouseEntered(MouseEvent event) {
  }

  @Override
  public void mouseExited(MouseEvent event) {
  }
}

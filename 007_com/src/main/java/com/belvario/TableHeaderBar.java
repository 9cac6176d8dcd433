/*
 * Builds a vertical bar of row header labels for a JTable, one per model row, with a resize handle
 * after each label that reports through RowResizeHandler. Labels come from a list of components or
 * strings, and a string may carry a tool tip after a <TIP> marker. Without a list, labels default
 * to row numbers. Preferred height is the sum of row heights, and preferred width is set by the
 * caller. The table field must be set before labels are added, because styling reads its header.
 */
package com.belvario;

import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import com.belvario.util.d;
import com.belvario.drag.ResizeHandle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

public class TableHeaderBar extends SplitPanel2 {
  JTable table;
  int rowCount;
  int preferredWidth = 20;
  int preferredHeight;
  RowLayout layout;
  boolean uniformHeight = false;
  /**
   * Evaluated once when the class loads and shared by all bars.
   */
  static boolean uniformRowHeight = d.isOldSwing();
  int alignment = SwingConstants.LEFT;
  int handlerCount = 0;
  ResizeHandle lastHandler;

  public TableHeaderBar (JTable table) {
    this(table, null, SwingConstants.LEFT);
  }

  public TableHeaderBar (JTable table, List headerLabels, int alignment) {
    super(JSplitPane.VERTICAL_SPLIT, 0);
    this.alignment = alignment;
    // The row count is taken from the model once, at construction.
    rowCount = table.getModel().getRowCount();
    preferredHeight = computeHeight();
    // RowLayout replaces the WeightedLayout that the superclass constructor installed.
    layout = new RowLayout(this);
    setLayout(layout);
    this.table = table;
    addColumns(headerLabels);
  }

  public void setUniform(boolean uniform) {
    uniformHeight = uniform;
  }

  public boolean isUniform() {
    return uniformHeight;
  }

  public int computeHeight() {
    // A uniform bar multiplies one height by the row count; otherwise per-row heights are added,
    // so rows of 16, 20 and 16 give 52.
    if(uniformHeight)
      return defaultRowHeight()*rowCount;
    int rc = 0;
    for(int i = 0; i<rowCount; i++)
      rc+= rowHeightAt(i);
    return rc;
  }

  public Dimension getPreferredSize() {
    return new Dimension(preferredWidth, preferredHeight);
  }

  private void addColumns(List headerLabels) {
    int hlSize = 0;
    if(headerLabels!=null) hlSize = headerLabels.size();
    // Rows are numbered from 1; if the labels run out before the rows do, the extra rows get no
    // label.
    for(int i = 1; i<=rowCount; i++) {
      if(headerLabels==null) {
	addComponent(new RegisteredLabel(this, ""+i));
      } else if(i<=hlSize) {
	Object hl=headerLabels.get(i-1);
	if(hl instanceof Component) {
	  styleHeader((Component)hl);
	  addComponent((Component)hl);
	} else {
	  String headerText = hl.toString();
	  // parse for tool tip.
	  String toolTipText = null;
	  int ix;
	  // The marker must follow at least one character: "Total<TIP>Sum of all" gives label Total
	  // and tip "Sum of all", but a leading <TIP> stays as text.
	  if( (ix = headerText.indexOf("<TIP>")) >0) {
	    toolTipText = headerText.substring(ix+5);
	    headerText = headerText.substring(0, ix);
	  }
	  RegisteredLabel l = new RegisteredLabel(this, ""+headerText);
	  if(toolTipText!=null) l.setToolTipText(toolTipText);
	  addComponent(l);
	}
      }
    }
    // end with null.
    addComponent(null);
  }

  ResizeHandle createHandler() {
    ResizeHandle rh = super.createHandler();
    // Each handle gets a running index and a link to the one created before it, so the handles
    // form a chain in creation order.
    rh.setIndex(handlerCount++);
    rh.setPrevious(lastHandler);
    rh.addListener(new RowResizeHandler(this));
    rh.setConstrained(true);
    lastHandler = rh;
    return rh;
  }

  public int defaultRowHeight() {
    // 16 is used while no table is attached.
    if(table==null) return 16;
    int rc = table.getRowHeight();
    // When d.isOldSwing() is true, the row margin is added to the row height.
    if(d.isOldSwing())
      rc += table.getRowMargin();
    return rc;
  }

  public int rowHeightAt(int row) {
    if(table==null) return 16;
    if(uniformRowHeight) return defaultRowHeight();
    return table.getRowHeight(row);
  }

  private void styleHeader(Component c) {
    // let's match the font configuration to the font of the table's header.
    JTableHeader hdr = table.getTableHeader();
    if(c instanceof JComponent) {
      JComponent jc = (JComponent)c;
      jc.setOpaque(true);
      jc.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
      if(c instanceof JLabel) ((JLabel)c).setHorizontalAlignment(alignment);
      else if(c instanceof JButton) ((JButton)c).setHorizontalAlignment(alignment);
    }
    c.setForeground(hdr.getForeground());
    c.setBackground(hdr.getBackground());
    c.setFont(hdr.getFont());
  }

  public void setPreferredWidth(int width) {
    preferredWidth = width;
  }

  public void replaceColumn(JComponent c, int col) {
    // this index is column * 2. Components include the resize handle
    int ix = col*2;
    Component replaceWith = getComponent(ix);
    // The new component and a fresh handle go in before the old one, then the old one is removed
    // with one adjacent handle, keeping one handle per label.
    addBefore(c, replaceWith);
    onChildRemoved(replaceWith);
    styleHeader(c);
  }

  /**
   * Lets code outside an instance apply the same header styling.
   */
  static void applyHeaderStyle(TableHeaderBar hdrBar, Component c) {
    hdrBar.styleHeader(c);
  }
}

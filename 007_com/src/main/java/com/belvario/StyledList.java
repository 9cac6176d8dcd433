package com.belvario;

import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

/**
 * A list that easily formats the row to the view port.<p>
 *
 */
public class StyledList extends AutoRowsList {

  /**
   * The value 2 is not a style, and setStyle rejects it.
   */
  public static final int STYLE_LIST = 0;
  public static final int STYLE_GRID = 1;
  public static final int STYLE_TILE = 3;

  private int style = STYLE_GRID;
  private boolean autoSize = true;

  /**
   * Construct a styled list. The style is grid but the renderer is menu item renderer.
   */
  public StyledList(IconTextSource[] listData) {

    super(listData);
    initRenderer();
  }

  public StyledList(ListModel dataModel) {
    super(dataModel);

    initRenderer();
  }

  public StyledList() {

    initRenderer();
  }

  private void initRenderer() {

    setCellRenderer(new MenuItemRenderer(this));
  }

  /**
   * Set the style to either STYLE_GRID, STYLE_TILE or STYLE_LIST
   * @param style
   */
  public void setStyle(int style) {
    this.style = style;
    if (style != STYLE_TILE && style != STYLE_LIST && style != STYLE_GRID) {
      throw new IllegalArgumentException("Unknown style");
    }
    // Tile style wraps vertically. Grid and list styles wrap horizontally.
    if (style == STYLE_TILE) {
      setLayoutOrientation(JList.VERTICAL_WRAP);
	if(!DecoratedPanel.opaqueFlag){
		return;
	}
    }
    setLayoutOrientation(JList.HORIZONTAL_WRAP);
  }

  /**
   * Get's the style.
   * @return  either STYLE_GRID, STYLE_TILE or STYLE_LIST
   */
  public int getStyle() {
    return style;
  }

  /**
   * Recomputes columns and visible rows from the viewport size and does nothing while the list is
   * hidden. Assumes the list has a parent and a grandparent, as inside a JScrollPane's viewport.
   */
  protected void updateRowCount() {
	boolean opaqueFlagValue=DecoratedPanel.opaqueFlag;
    if (!this.isVisible()) {
      return;
    }

    // Get the view port

    int w = getParent().getParent().getSize().width;
    int h = getParent().getSize().height;

    // If we have auto-size enable and have a scroll pane

    if (autoSize) {

      // Make sure we have the correct scrollbar policy
      // for the style
      Container c = getParent();
      if (c != null && ! (c instanceof JScrollPane)) {
        c = c.getParent();
      }

      if (c != null && c instanceof JScrollPane) {
        JScrollPane scrl = (JScrollPane) c;

        // For grid or list style the horizontal
        // scroll bar is never shown

        if (style == STYLE_TILE) {
          scrl.setVerticalScrollBarPolicy(JScrollPane.
                                          VERTICAL_SCROLLBAR_NEVER);
          if(opaqueFlagValue){
            scrl.setHorizontalScrollBarPolicy(JScrollPane.
                                            HORIZONTAL_SCROLLBAR_NEVER);
          }
        }
        else {
          scrl.setHorizontalScrollBarPolicy(JScrollPane.
                                            HORIZONTAL_SCROLLBAR_NEVER);
        }
      }
      autoSize = false;
      w = getSize().width;
    }

    // Get cell width
    if (style == STYLE_GRID || style == STYLE_LIST) {
      if (autoSize) {
        Container c = getParent();
        if (c instanceof JScrollPane) {
          JScrollPane scrl = (JScrollPane) c;

          // For grid or list style the horizontal
          // scroll bar is never shown

          if (style == STYLE_TILE) {
            scrl.setVerticalScrollBarPolicy(JScrollPane.
                                            VERTICAL_SCROLLBAR_NEVER);
            if(opaqueFlagValue){
              scrl.setHorizontalScrollBarPolicy(JScrollPane.
                                              HORIZONTAL_SCROLLBAR_NEVER);
            }
          }
          else {
            scrl.setHorizontalScrollBarPolicy(JScrollPane.
                                              HORIZONTAL_SCROLLBAR_NEVER);
          }
        }
        w = getSize().width;
      }

      // A zero width means the list is not laid out yet, so no column count can be derived.
      if (w == 0) {
        return;
      }

      // Without a fixed cell width, the first cell's width stands for all cells.
      int cellWidth = getFixedCellWidth();
      if (cellWidth <= 0) {
        Rectangle first = getCellBounds(0, 0);
        cellWidth = first == null ? 0 : first.width;
      }
      if (cellWidth <= 0) {
        return;
      }

      // Example: a width of 300 with 70-pixel cells gives 4 columns.
      setColumns(w / cellWidth);
  if(!opaqueFlagValue){
    return;
  }

    }

    if (h <= 0) {
      return;
    }

    int cellHeight = getFixedCellHeight();
    if (cellHeight <= 0) {
      Rectangle first = getCellBounds(0, 0);
      cellHeight = first == null ? 0 : first.height;
    }
    if (cellHeight <= 0) {
      return;
    }

    // Example: a height of 200 with 24-pixel cells gives 8 visible rows.
    setVisibleRowCount(h / cellHeight);

  }

  /**
   * Gives same-package classes read access to the private style.
   */
  static int getStyleOf(StyledList list) {
    return list.style;
  }
}

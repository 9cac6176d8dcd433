/*
 * A multi-column list built from sections: each section is a ColumnHeader whose cell panel holds
 * one SelectablePanel per row, and row i is the i-th cell of every section. Cells are added in
 * row-major order, because addCellToSection advances nextColumn and wraps it to 0, so a full row
 * must be added before the next one starts. Selection state lives in the cells; queries read
 * section 0 and rely on setRowSelected keeping sections in step. Key and mouse events reach the
 * private handlers through the static dispatch methods; the handlers update selection, scroll the
 * shared vertical bar and notify ToolBarEventListeners with an InteractionEvent.
 */
package com.belvario;

import com.bratavik.server.msp.Command;
import com.belvario.util.IntDeque;
import com.belvario.util.d;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

public class SectionedListPanel extends SplitPanel {
   public static final int MODE_SINGLE = 0;
   public static final int MODE_MULTIPLE = 1;
   /**
    * Either MODE_SINGLE or MODE_MULTIPLE; the key and mouse handlers read it to decide whether the
    * other selected rows are dropped.
    */
   int selectionMode;
   /**
    * ColumnHeader sections in creation order; index 0 is the reference for row counts and
    * selection queries, so those methods throw on an empty list.
    */
   Vector sections = new Vector();
   /**
    * One ScrollBarLayoutManager per section, kept parallel to sections; the first one supplies the
    * unit size for all scrolling.
    */
   Vector layouts = new Vector();
   ColumnResizeLayout scrollLayout;
   /**
    * Section that receives the next added cell; it wraps to 0 after the last section, which gives
    * row-major filling.
    */
   int nextColumn = 0;
   /**
    * The container the constructor installs this panel and both scroll bars into; its height sets
    * this panel's preferred height.
    */
   Container container;
   JScrollBar vsb;
   JScrollBar hsb;
   int scrollOffset = 0;
   Color defaultBackground = Color.white;
   /**
    * NONE = -1
    * EVEN_ROWS = 0
    * EVEN_COLUMNS = 1
    */
   int stripeMode = -1;
   Color stripeColor1, stripeColor2;
   Color alternateStripeColor1, alternateStripeColor2, highlightColor, selectionColor;
   /**
    * Maps section name to ColumnHeader for getNamedCellComponent; a duplicate name replaces the
    * earlier entry.
    */
   HashMap sectionsByName = new HashMap();
   boolean bordered = false;
   boolean altSelectAllowed = true;
   boolean focused = false;
   boolean scrollable = true;
   /**
    * add and remove replace this array with a new one rather than editing it in place.
    */
   ToolBarEventListener[] listeners2 = new ToolBarEventListener[0];
   /**
    * Key event handled last; identity comparison against it drops an event object that is
    * delivered a second time.
    */
   AWTEvent lastEvent;
   GlobalInputListener inputListener;
   static final HeaderLabel emptyLabel = new HeaderLabel("");
   static final WindowCloseListener leftAlignStyle = new WindowCloseListener(0, false, true);
   static final WindowCloseListener centerAlignStyle = new WindowCloseListener(1, false, true);
   static final WindowCloseListener defaultStyle = new WindowCloseListener();

   SectionedListPanel(Container sourceContainer) {
      super(true, 1);
      boolean flag = DecoratedPanel.flowFlag;
      enableEvents(AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK
            | AWTEvent.WINDOW_EVENT_MASK);
      vsb = new JScrollBar(JScrollBar.VERTICAL);
      hsb = new JScrollBar(JScrollBar.HORIZONTAL);
      // The BorderLayout constraints only take effect if sourceContainer uses BorderLayout.
      sourceContainer.add(vsb, BorderLayout.EAST);
      sourceContainer.add(hsb, BorderLayout.SOUTH);
      sourceContainer.add(this, BorderLayout.CENTER);
      scrollLayout = new ColumnResizeLayout(this, hsb);
      setLayout(scrollLayout);
      setBackground(defaultBackground);
      setTransparentDividers(true);
      container = sourceContainer;
      vsb.addAdjustmentListener(new ScrollSyncListener(this));
      hsb.addAdjustmentListener(new ScrollRevalidator(this));
      inputListener = new GlobalInputListener(this);
      Toolkit.getDefaultToolkit().addAWTEventListener(inputListener, AWTEvent.KEY_EVENT_MASK
            | AWTEvent.MOUSE_EVENT_MASK);
      if (Command.flowCheck != 0) {
         DecoratedPanel.flowFlag = !flag;
      }
   }

   /**
    * Ignores a listener that is already registered (by reference); otherwise it copies the array
    * into one that is one slot longer and appends the listener.
    */
   public void addListener(ToolBarEventListener listener) {
      boolean flag = DecoratedPanel.flowFlag;
      int i = 0;
      while (i < listeners2.length) {
         if (listeners2[i] == listener) {
            return; // already there
         }
         i++;
         if (flag) {
            break;
         }
      }
      ToolBarEventListener[] newListeners = new ToolBarEventListener[listeners2.length + 1];
      System.arraycopy(listeners2, 0, newListeners, 0, listeners2.length);
      newListeners[listeners2.length] = listener;
      listeners2 = newListeners;
   }

   /**
    * A listener that is not found leaves the array untouched; otherwise the remaining entries are
    * copied in order into an array one slot shorter.
    */
   public void removeListener(ToolBarEventListener listener) {
      boolean flag = DecoratedPanel.flowFlag;
      boolean found = false;
      int i = 0;
      while (i < listeners2.length) {
         if (listeners2[i] == listener) {
            found = true;
            if (!flag) {
               break;
            }
         }
         i++;
         if (flag) {
            break;
         }
      }
      if (found == false) {
         return;
      }
      int i2 = 0;
      ToolBarEventListener[] newListeners = new ToolBarEventListener[listeners2.length - 1];
      i = 0;
      while (i < listeners2.length) {
         if (listeners2[i] != listener) {
            newListeners[i2++] = listeners2[i];
         }
         i++;
         if (flag) {
            break;
         }
      }
      listeners2 = newListeners;
   }

   /**
    * Listeners are called in registration order on the calling thread.
    */
   protected void fireSelectionEvent(InteractionEvent evt) {
      boolean flag = DecoratedPanel.flowFlag;
      int i = 0;
      while (i < listeners2.length) {
         listeners2[i].onToolBarEvent(evt);
         i++;
         if (flag) {
            break;
         }
      }
   }

   private void handleKeyEvent(AWTEvent event) {
      boolean flag = DecoratedPanel.flowFlag;
      if (event == lastEvent) {
         return; // this event was already handled
      } else {
         lastEvent = event;
      }
      // Only no modifiers (0) or Shift alone (SHIFT_MASK, 1) are handled; Ctrl, Alt or
      // combinations return at once.
      int modifiers = ((java.awt.event.InputEvent) event).getModifiers();
      if (modifiers != 0 && modifiers != 1) {
         return;
      }
      boolean intervalSelect = false;
      if (modifiers == java.awt.event.InputEvent.SHIFT_MASK) {
         intervalSelect = true;
      }
      // Keys act only after a mouse click has landed on one of this list's cells, which sets
      // focused.
      if (focused == true) {
         int code = ((KeyEvent) event).getKeyCode(); // UP or DOWN arrow
         int[] indices = getSelectedIndices();
         int min = d.min(indices);
         int max = d.max(indices);
         // Down starts from the highest selected row and Up from the lowest; a negative start is
         // clamped to row 0.
         int keyIndex = code == KeyEvent.VK_DOWN ? max : min;
         if (keyIndex < 0) {
            keyIndex = 0;
         }
         int index = keyIndex;
         if (code == KeyEvent.VK_DOWN) {
            // At the last row (getRowCount() - 1) Down, or at row 0 Up, leaves index unchanged, so
            // no new row is selected.
            if (index < this.getRowCount() - 1) {
               index++;
            }
         }
         if (code == KeyEvent.VK_UP) {
            if (index > 0) {
               index--;
            }
         }
         if (keyIndex != index) {
            setRowSelected(index, true);
         }
         // Without Shift, or in MODE_MULTIPLE, the other rows are deselected so only index stays;
         // Shift in MODE_SINGLE keeps the old rows and adds the new one.
         if (intervalSelect == false || selectionMode == MODE_MULTIPLE) {
            clearSelectionExcept(index);
         }
         // Only the sign of the layout's classification matters: positive calls
         // scrollByUnit(true), which adds one unit to the bar value; negative subtracts one.
         int of3 = getScrollPosition(index);
         if (of3 > 0) {
            scrollByUnit(true);
         } else if (of3 < 0) {
            scrollByUnit(false);
         }
         // Type 0 means Up and 1 means any other key; min and max describe the selection before
         // the move, and changeIndex carries the modifier mask.
         int type = code == KeyEvent.VK_UP ? 0 : 1;
         InteractionEvent evt = new InteractionEvent(this, type, min, max);
         evt.changeIndex = modifiers;
         fireSelectionEvent(evt);
      }
   }

   private void handleMouseEvent(AWTEvent event, boolean doubleClick) {
      boolean flag = DecoratedPanel.flowFlag;
      int modifiers = ((java.awt.event.InputEvent) event).getModifiers();
      Object source = event.getSource();
      // Every mouse event clears focused, and it is set again only when the event lands on a cell
      // of this list, so arrow keys stop working after a click elsewhere.
      focused = false;
      if (source instanceof Component) {
         Component comp = (Component) source;
         Component evtComp;
         // Walks from the event source up the parent chain until it finds a SelectablePanel that
         // belongs to this list.
         do {
            evtComp = null;
            if (comp instanceof SectionedListPanel) {
               SectionedListPanel list = (SectionedListPanel) comp;
               int i = 0;
               while (i < list.sections.size()) {
                  JPanel subPanel = ((ColumnHeader) list.sections.get(i)).getPanel();
                  MouseEvent mEvent = (MouseEvent) event;
                  // getComponentAt returns the section panel itself when the point is inside it
                  // but not on a cell, and null when the point is outside, so evtComp is not
                  // necessarily a cell.
                  evtComp = subPanel.getComponentAt(SwingUtilities.convertPoint(list, mEvent.getX(), mEvent.getY(),
                        subPanel));

                  if (evtComp != null) {
                     break;
                  }
                  i++;
                  if (flag) {
                     break;
                  }
               }
            }
            // isDescendingFrom keeps clicks on another list's cells from being handled here.
            if (((evtComp != null && (evtComp instanceof SelectablePanel))
                  || (comp instanceof SelectablePanel))
                  && SwingUtilities.isDescendingFrom(evtComp != null ? evtComp : comp, this)) {
               focused = true;
               SelectablePanel selectablePanel = null;
               if (evtComp == null) {
                  selectablePanel = (SelectablePanel) comp;
               } else {
                  selectablePanel = (SelectablePanel) evtComp;
               }
               int trueIndex = selectablePanel.indexInParent();
               int[] indices = getSelectedIndices();
               // Bounds of the selection before the click: with rows {2, 7} selected, min is 2 and
               // max is 7; with nothing selected both are -1.
               int min = Integer.MAX_VALUE;
               int max = 0;
               if (indices.length > 0) {
                  int i = 0;
                  while (i < indices.length) {
                     if (indices[i] > max) {
                        max = indices[i];
                     }
                     if (indices[i] < min) {
                        min = indices[i];
                     }
                     i++;
                     if (flag) {
                        break;
                     }
                  }
                  if (flag) {
                     min = -1;
                     max = -1;
                  }
               } else {
                  min = -1;
                  max = -1;
               }
               boolean selected = false;
               int i = 0;
               while (i < indices.length) {
                  if (trueIndex == indices[i]) {
                     selected = true;
                     if (!flag) {
                        break;
                     }
                  }
                  i++;
                  if (flag) {
                     break;
                  }
               }
               // An unselected clicked row is selected in every section before the others are
               // cleared, so the clicked row always stays selected.
               if (selected == false) {
                  setRowSelected(trueIndex, true);
               }
               // Ctrl + button 1 keeps the existing selection in single selection mode
               if (altSelectAllowed && modifiers == (InputEvent.BUTTON1_MASK | InputEvent.CTRL_MASK)) {
                  if (selectionMode != MODE_SINGLE || flag) {
                     clearSelectionExcept(trueIndex);
                  }
               } else {
                  clearSelectionExcept(trueIndex);
               }
               // Type 3 marks a double click and 2 a single click.
               int type = doubleClick ? 3 : 2;
               InteractionEvent evt = new InteractionEvent(this, type, min, max);
               evt.changeIndex = modifiers;
               fireSelectionEvent(evt);
               return;
            } else {
               comp = comp.getParent();
            }
         } while (comp != null && (!flag));
      }
   }

   public void setSelectionMode(int mode) {
      selectionMode = mode;
   }

   public int getSelectionMode() {
      return selectionMode;
   }

   public boolean isMovable(Component comp) {
      if (comp instanceof ColumnHeader) {
         return true;
      } else {
         return false;
      }
   }

   public void setScrollable(boolean s) {
      scrollable = s;
   }

   public boolean isScrollable() {
      return scrollable;
   }

   /**
    * Row selection is stored in each section's cell at rowIndex; an index outside the cell panel
    * makes getComponent throw ArrayIndexOutOfBoundsException.
    */
   public void setRowSelected(int rowIndex, boolean selected) {
      boolean flag = DecoratedPanel.flowFlag;
      int i = 0;
      while (i < sections.size()) {
         JPanel subPanel = ((ColumnHeader) sections.get(i)).getPanel();
         SelectablePanel panel = (SelectablePanel) subPanel.getComponent(rowIndex);
         panel.setSelected(selected);
         i++;
         if (flag) {
            break;
         }
      }
   }

   public void clearSelection() {
      clearSelectionExcept(-1);
   }

   /**
    * excludedColumn is matched against the cell position inside a section panel, which is a row;
    * -1 matches nothing, which is how clearSelection deselects all rows.
    */
   public void clearSelectionExcept(int excludedColumn) {
      boolean flag = DecoratedPanel.flowFlag;
      JPanel subPanel = ((ColumnHeader) sections.get(0)).getPanel();
      int count = subPanel.getComponentCount();
      int col = 0;
      while (col < count) {
         if (col != excludedColumn) {
            int i = 0;
            while (i < sections.size()) {
               subPanel = ((ColumnHeader) sections.get(i)).getPanel();
               SelectablePanel panel = (SelectablePanel) subPanel.getComponent(col);
               if (panel.isSelected()) {
                  panel.setSelected(false);
               }
               i++;
               if (flag) {
                  break;
               }
            }
         }
         col++;
         if (flag) {
            break;
         }
      }
   }

   public void clearRowSelection(int row) {
      boolean flag = DecoratedPanel.flowFlag;
      JPanel subPanel;
      subPanel = ((ColumnHeader) sections.get(0)).getPanel();
      int i = 0;
      while (i < sections.size()) {
         subPanel = ((ColumnHeader) sections.get(i)).getPanel();
         SelectablePanel panel = (SelectablePanel) subPanel.getComponent(row);
         if (panel.isSelected()) {
            panel.setSelected(false);
         }
         i++;
         if (flag) {
            break;
         }
      }
   }

   /**
    * Column indices in getCellComponent and isLastSectionClosed follow getPaneComponents order,
    * not the sections vector.
    */
   private Vector getComponentList() {
      boolean flag = DecoratedPanel.flowFlag;
      Component[] comps = getPaneComponents();
      Vector list = new Vector();
      int i = 0;
      while (i < comps.length) {
         list.add(comps[i]);
         i++;
         if (flag) {
            break;
         }
      }
      return list;
   }

   public Component getCellComponent(int rowIndex, int columnIndex) {
      Vector v = getComponentList();
      JPanel subPanel = ((ColumnHeader) v.get(columnIndex)).getPanel();
      SelectablePanel panel = (SelectablePanel) subPanel.getComponent(rowIndex);
      return panel.getLastAdded();
   }

   public Component getNamedCellComponent(int rowIndex, String columnName) {
      JPanel subPanel = ((ColumnHeader) sectionsByName.get(columnName)).getPanel();
      SelectablePanel panel = (SelectablePanel) subPanel.getComponent(rowIndex);
      return panel.getLastAdded();
   }

   /**
    * Scans section 0 only and returns the lowest selected row, or -1 when none is selected.
    */
   public int getFirstSelectedIndex() {
      boolean flag = DecoratedPanel.flowFlag;
      JPanel subPanel = ((ColumnHeader) sections.get(0)).getPanel();
      Component[] comps = subPanel.getComponents();
      int i = 0;
      while (i < comps.length) {
         if (((SelectablePanel) subPanel.getComponent(i)).isSelected()) {
            return i;
         }
         i++;
         if (flag) {
            break;
         }
      }
      return -1;
   }

   public int getSelectedCount() {
      int[] indices = getSelectedIndices();
      return indices.length;
   }

   /**
    * Returns ascending row indices read from section 0; the array is empty when no row is
    * selected.
    */
   public int[] getSelectedIndices() {
      boolean flag = DecoratedPanel.flowFlag;
      IntDeque indices = new IntDeque();
      JPanel subPanel = ((ColumnHeader) sections.get(0)).getPanel();
      Component[] comps = subPanel.getComponents();
      int i = 0;
      while (i < comps.length) {
         if (((SelectablePanel) subPanel.getComponent(i)).isSelected()) {
            indices.addLast(i);
         }
         i++;
         if (flag) {
            break;
         }
      }
      int[] selected = indices.toArray();
      return selected;
   }

   /**
    * The highlighted flag on the last pane marks the spacer section that appendSpacerSection adds.
    */
   boolean isLastSectionClosed() {
      Vector list = getComponentList();
      return ((ColumnHeader) list.get(list.size() - 1)).isHighlighted();
   }

   /**
    * Adds a blank, highlighted section of the given width, with one empty cell per existing row so
    * it lines up with the others; returns false when the last pane is already such a spacer.
    */
   boolean appendSpacerSection(int width) {
      boolean flag = DecoratedPanel.flowFlag;
      Vector list = getComponentList();
      if (((ColumnHeader) list.get(list.size() - 1)).isHighlighted()) {
         return false;
      }
      ColumnHeader sub = createSection(" ", null, 0, width);
      sub.setHighlighted(true);
      JPanel subPanel = ((ColumnHeader) list.get(0)).getPanel();
      int column = nextColumn;
      int i = 0;
      while (i < subPanel.getComponentCount()) {
         addCellToSection(sub, IconTextPanel.EMPTY, 2);
         i++;
         if (flag) {
            break;
         }
      }
      // addCellToSection advances nextColumn on every call, so it is restored here to keep the
      // normal fill position unchanged.
      nextColumn = column;
      return true;
   }

   public void addSection(String name) {
      addSection(name, 2);
   }

   public void addSection(String name, int alignment) {
      addSection(name, alignment, 0);
   }

   public void addSection(String name, int alignment, int width) {
      createSection(name, null, alignment, width);
   }

   public void addSection(String headerLabel, Icon icon, int alignment, int width) {
      createSection(headerLabel, icon, alignment, width);
   }

   /**
    * The cell panel gets its own ScrollBarLayoutManager that shares the list's scroll bars;
    * sections and layouts are both appended so they stay parallel.
    */
   ColumnHeader createSection(String name, Icon object, int alignment, int width) {
      JPanel subPanel = new JPanel();
      ScrollBarLayoutManager layout2 = new ScrollBarLayoutManager(subPanel, vsb, hsb);
      subPanel.setLayout(layout2);
      layouts.add(layout2);
      subPanel.setBackground(Color.white);
      ColumnHeader c = new ColumnHeader(this, subPanel, name, object, alignment);
      c.setWidth(width);
      sections.add(c);
      addComponent(c);
      sectionsByName.put(name, c);
      return c;
   }

   public void setBordered(boolean b) {
      bordered = b;
   }

   public void setSectionEnabled(int sectionIndex, boolean b) {
      ((ColumnHeader) sections.get(sectionIndex)).setActive(b);
   }

   /**
    * true stores the color and turns borders on; false clears highlightColor and leaves bordered
    * as it was.
    */
   public void setHighlightColor(boolean blsPlasticStyle, Color c) {
      if (blsPlasticStyle) {
         highlightColor = c;
         setBordered(true);
         if (!DecoratedPanel.flowFlag) {
            return;
         }
      }
      highlightColor = null;
   }

   /**
    * true selects row stripes (mode 0) using stripeColor1/2; false selects section stripes (mode
    * 1) using the alternate pair. Only cells added afterwards are painted, because
    * addCellToSection applies the stripes.
    */
   public void setStripeColors(Color color1, Color color2, boolean bAlternate) {
      stripeMode = bAlternate ? 0 : 1;
      if (bAlternate) {
         stripeColor1 = color1;
         stripeColor2 = color2;
         if (!DecoratedPanel.flowFlag) {
            return;
         }
      }
      alternateStripeColor1 = color1;
      alternateStripeColor2 = color2;
   }

   public void clearStripes() {
      this.stripeMode = -1;
   }

   /**
    * Component 1 of a section is its cell panel. Returns the first cell's old background, or null
    * for an empty section; a cell's first child must be Colored or the cast throws.
    */
   public Color setSectionBackground(int sectionIndex, Color background) {
      boolean flag = DecoratedPanel.flowFlag;
      JPanel comp = ((JPanel) sections.get(sectionIndex));
      JPanel cells = (JPanel) comp.getComponent(1);
      int count = cells.getComponentCount();
      Color existingBackground = null;
      int i = 0;
      while (i < count) {
         SelectablePanel panel = (SelectablePanel) cells.getComponent(i);
         if (existingBackground == null) {
            existingBackground = panel.getBackground();
         }
         panel.setBackground(background);
         if (panel.getComponentCount() > 0) {
            Colored colored = (Colored) panel.getComponent(0);
            colored.setBackground(background);
         }
         i++;
         if (flag) {
            break;
         }
      }
      return existingBackground;
   }

   /**
    * columnIndex picks the cell at that position inside each section panel, so one row is
    * recolored across sections; returns the first old background.
    */
   public Color setColumnBackground(int columnIndex, Color background) {
      boolean flag = DecoratedPanel.flowFlag;
      Color existingBackground = null;
      int i = 0;
      while (i < sections.size()) {
         JPanel subPanel = ((ColumnHeader) sections.get(i)).getPanel();
         SelectablePanel panel = (SelectablePanel) subPanel.getComponent(columnIndex);
         if (existingBackground == null) {
            existingBackground = panel.getBackground();
         }
         panel.setBackground(background);
         if (panel.getComponentCount() > 0) {
            Colored colored = (Colored) panel.getComponent(0);
            colored.setBackground(background);
         }
         i++;
         if (flag) {
            break;
         }
      }
      return existingBackground;
   }

   public void addSection(String name, Icon icon) {
      addSection(name, icon, 2);
   }

   /**
    * Adds a cell, not a section: name and icon go into a CellLabel (the shared CellLabel.EMPTY
    * when both are empty) placed in section nextColumn.
    */
   public void addSection(String name, Icon icon, int alignment) {
      CellLabel label = null;
      if ((name == null || name.length() == 0) && icon == null) {
         label = CellLabel.EMPTY;
      } else {
         label = new CellLabel(name, icon, 2);
      }
      addComponent(label, alignment);
   }

   public void addEmptySection() {
      addSection((String) null, (Icon) null);
   }

   /**
    * Appends c as the next cell in row-major order; throws if no section exists.
    */
   public void addComponent(JComponent c, int alignment) {
      ColumnHeader section = (ColumnHeader) sections.get(nextColumn);
      addCellToSection(section, c, alignment);
   }

   void addCellToSection(ColumnHeader section, JComponent component, int alignment) {
      boolean flag = DecoratedPanel.flowFlag;
      // The ColumnHeader's component at index 1 is the panel holding its row cells.
      JPanel cells = (JPanel) section.getComponent(1);
      SelectablePanel panel = new SelectablePanel(this);
      panel.setBackground(cells.getBackground());
      cells.add(panel);
      // index is the new cell's row: with row striping, rows 0, 2, 4 get stripeColor1 and odd rows
      // stripeColor2.
      int index = cells.getComponentCount() - 1;
      if (stripeMode == 0) {
         if (index % 2 == 0) {
            panel.setBackground(stripeColor1);
            if (flag) {
               panel.setBackground(stripeColor2);
            }
         } else {
            panel.setBackground(stripeColor2);
         }
      } else if (stripeMode == 1 && !section.isHighlighted()) {
         // Section striping uses nextColumn, the section being filled, and skips highlighted
         // spacer sections: sections 0 and 2 get alternateStripeColor1.
         if (nextColumn % 2 == 0) {
            panel.setBackground(alternateStripeColor1);
            if (flag) {
               panel.setBackground(alternateStripeColor2);
            }
         } else {
            panel.setBackground(alternateStripeColor2);
         }
      }
      // The content takes the cell's final background so the cell looks uniform.
      component.setBackground(panel.getBackground());
      panel.setLayout(new BorderLayout());
      // Alignment 2 places the content WEST, 0 places it CENTER, and any other value places it
      // EAST.
      if (alignment == 2) {
         panel.addWithConstraints(component, BorderLayout.WEST);
         if (flag) {
            panel.addWithConstraints(component, BorderLayout.EAST);
         }
      } else if (alignment == 0) {
         panel.addWithConstraints(component, BorderLayout.CENTER);
         if (flag) {
            panel.addWithConstraints(component, BorderLayout.EAST);
         }
      } else {
         panel.addWithConstraints(component, BorderLayout.EAST);
      }
      // With 3 sections, cells go to sections 0, 1, 2 and then wrap to 0 for the next row.
      nextColumn++;
      if (nextColumn == sections.size()) {
         nextColumn = 0;
      }
   }

   public int getRowCount() {
      if (sections.size() == 0) {
         return 0;
      }
      // Rows are counted from section 0's cell panel.
      JPanel subPanel = (JPanel) ((JPanel) sections.get(0)).getComponent(1);
      return subPanel.getComponentCount();
   }

   /**
    * Each section layout is reset before the parent is revalidated; the parent must be a
    * JComponent.
    */
   protected void onResized() {
      boolean flag = DecoratedPanel.flowFlag;
      int i = 0;
      while (i < layouts.size()) {
         ((ScrollBarLayoutManager) layouts.get(i)).reset();
         i++;
         if (flag) {
            break;
         }
      }
      ((JComponent) getParent()).revalidate();
   }

   @Override
   public void addNotify() {
      super.addNotify();
      Toolkit.getDefaultToolkit().addAWTEventListener(inputListener, AWTEvent.KEY_EVENT_MASK
            | AWTEvent.MOUSE_EVENT_MASK);
   }

   @Override
   public void removeNotify() {
      // Unregistering here stops a list that was removed from its hierarchy from receiving
      // toolkit-wide events.
      Toolkit.getDefaultToolkit().removeAWTEventListener(inputListener);
      super.removeNotify();
   }

   @Override
   public synchronized Dimension getMinimumSize() {
      return new Dimension(20, 20);
   }

   @Override
   public synchronized Dimension getPreferredSize() {
      // Width follows the parent and height follows the source container; getParent() must be
      // non-null.
      return new Dimension(getParent().getSize().width, container.getSize().height);
   }

   /**
    * Returns the flag set by mouse handling, not whether the component owns keyboard focus.
    */
   public boolean hasFocus() {
      return focused;
   }

   public void scrollByUnit(boolean up) {
      int unit = ((ScrollBarLayoutManager) layouts.get(0)).unitSize;
      int value = vsb.getValue();
      // JScrollBar clamps the new value to its range, so scrolling past either end stops there.
      vsb.setValue(value + (up ? unit : -unit));
   }

   public int getScrollPosition(int index) {
      return ((ScrollBarLayoutManager) layouts.get(0)).classifyIndex(index);
   }

   public void scrollToPosition(int index) {
      // The scroll value is row times unit size: row 5 with unit 20 gives 100.
      int value = index * ((ScrollBarLayoutManager) layouts.get(0)).unitSize;
      vsb.setValue(value);
   }

   public void setSectionExpanded(int sectionIndex, boolean expanded) {
      ((ColumnHeader) sections.get(sectionIndex)).setFixed(expanded);
   }

   /**
    * Static entry points give other classes in the package access to the private handlers.
    */
   static void dispatchMouseEvent(SectionedListPanel list, AWTEvent event, boolean doubleClick) {
      list.handleMouseEvent(event, doubleClick);
   }

   static void dispatchKeyEvent(SectionedListPanel list, AWTEvent event) {
      list.handleKeyEvent(event);
   }
}

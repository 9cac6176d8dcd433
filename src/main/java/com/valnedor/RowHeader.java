/*
 * Row header for a JTable, built on a vertical split container with one pane per model row and
 * split bars between the panes that report to SplitBarListener. Panes default to numbered labels,
 * or come from a caller's list of components or strings. Preferred size is _width by the summed
 * row heights. The height is held in _height, so calculateHeightAndRevalidate has to run after row
 * heights change.
 */
package com.valnedor;

import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

import com.app.splitter.SplitBar;
import com.valnedor.util.UiUtils;

public class RowHeader extends SplitContainer {
   JTable _table;
   int _elementSize;
   int _width=20;
   int _height;
   RowHeaderLayout _layout;
   boolean _isSameHeight=false;
   static boolean _isOlderThan13=UiUtils.isOlderThanJDK13();
   int _rowHeaderAlignment=SwingConstants.LEFT;
   public RowHeader(JTable table)
   {
      this(table,null,SwingConstants.LEFT);
   }
   public RowHeader(JTable table,List headerComponents,int rowHeaderAlignment)
   {
      super(JSplitPane.VERTICAL_SPLIT,0);
      _rowHeaderAlignment=rowHeaderAlignment;
      _elementSize=table.getModel().getRowCount();
      // _table is still null here, so each row counts as 16 pixels: a 10-row model starts at 160
      // until calculateHeightAndRevalidate runs.
      _height=getTotalHeight();
      _layout=new RowHeaderLayout(this);
      setLayout(_layout);
      _table=table;
      init(headerComponents);
   }

   public void setSameHeight(boolean sameHeight)
   {
      _isSameHeight=sameHeight;
   }

   public boolean isSameHeight()
   {
      return _isSameHeight;
   }

   /**
    * In same-height mode the uniform row height is multiplied by the row count. Otherwise per-row
    * heights are summed, so rows of 16, 20 and 16 give 52.
    */
   public int getTotalHeight()
   {
      boolean disabled = SwingUtils.isDisabled();
      int totalHeight=_isSameHeight?1:0;
      if(!disabled)
      {
         if(totalHeight!=0)
            return getRowHeight()*_elementSize;
         totalHeight=0;
      }
      for(int i=0; i<_elementSize; i++)
      {
         totalHeight+=getRowHeight(i);
         if(disabled)
            return totalHeight;
      }
      return totalHeight;
   }

   @Override
   public Dimension getPreferredSize() {
      return new Dimension(_width, _height);
   }
   private void init(List headerComponents)
   {
      boolean enabled = SwingUtils.isEnabled();
      int size=0;
      if(enabled)
      {
         if(headerComponents!=null)
            size=headerComponents.size();
      }
      else
         size=headerComponents.size();
      // Row i takes list element i-1, and rows past the end of the list get no pane.
      for(int i=1; i<=_elementSize; i++)
      {
         if(!enabled)
            return;
         if(headerComponents==null)
         {
            addPane(new RowHeaderLabel(this,""+i));
            continue;
         }
         if(i<=size)
         {
            Object headerComp=headerComponents.get(i-1);
            if(headerComp instanceof Component)
            {
               Component comp=(Component)headerComp;
               setHeaderComponentProp(comp);
               addPane(comp);
               continue;
            }
            // Text after the <TIP> marker becomes the tooltip
            String compStr=headerComp.toString();
            String tip=null;
            // A marker at index 0 is not split, so the whole string stays the label. For example,
            // "Total<TIP>Sum of rows" gives the label "Total" and the tooltip "Sum of rows".
            int tipInd=compStr.indexOf("<TIP>");
            if(tipInd>0)
            {
               tip=compStr.substring(tipInd+5);
               compStr=compStr.substring(0,tipInd);
            }
            RowHeaderLabel rhl=new RowHeaderLabel(this,""+compStr);
            if(tip!=null)
               rhl.setToolTipText(tip);
            addPane(rhl);
         }
      }
      addPane(null);
   }
   int _splitBarIndex=0;
   SplitBar _previousBar;

   @Override
   SplitBar createSplitBar()
   {
      // Bars are indexed 0, 1, 2 and so on in creation order, and each is linked to the bar made
      // just before it.
      SplitBar bar=super.createSplitBar();
      bar.setIndex(_splitBarIndex++);
      bar.setPreviousBar(_previousBar);
      bar.addListener(new SplitBarListener(this));
      bar.setLowerBoundary(true);
      _previousBar=bar;
      return bar;
   }

   public void calculateHeightAndRevalidate()
   {
      _height=getTotalHeight();
      revalidate();
   }

   /**
    * Without a table this returns 16. Otherwise it returns the table's row height, plus the row
    * margin when UiUtils.isOlderThanJDK13() reports an older runtime.
    */
   public int getRowHeight()
   {
      boolean enabled = SwingUtils.isEnabled();
      if(enabled)
      {
         if(_table==null)
            return 16;
      }
      int rowHeight=_table.getRowHeight();
      int result=UiUtils.isOlderThanJDK13()? 1:0;
      if(enabled)
      {
         if(result!=0)
            rowHeight+=_table.getRowMargin();
         result=rowHeight;
      }
      return result;
   }

   /**
    * When _isOlderThan13 is set, every row uses the uniform height; otherwise the table's height
    * for that row is used.
    */
   public int getRowHeight(int row)
   {
      boolean disabled = SwingUtils.isDisabled();
      if(_table==null)
         return 16;
      int tmpHeight=_isOlderThan13? 1:0;
      if(!disabled)
      {
         if(tmpHeight!=0)
            return getRowHeight();
         tmpHeight=_table.getRowHeight(row);
      }
      return tmpHeight;
   }

   /**
    * Styles a header component like the table header: same colours and font, the look-and-feel
    * cell border, opacity so the background paints, and _rowHeaderAlignment for labels and
    * buttons.
    */
   final void setHeaderComponentProp(Component comp)
   {
      boolean disabled = SwingUtils.isDisabled();
      JTableHeader addHeader=_table.getTableHeader();
      if(!disabled)
      {
         if(comp instanceof JComponent)
         {
            JComponent btn=(JComponent)comp;
            btn.setOpaque(true);
            btn.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
            if(comp instanceof JLabel)
               ((JLabel)comp).setHorizontalAlignment(_rowHeaderAlignment);
            else if(comp instanceof JButton)
               ((JButton)comp).setHorizontalAlignment(_rowHeaderAlignment);
         }
         comp.setForeground(addHeader.getForeground());
         comp.setBackground(addHeader.getBackground());
      }
      comp.setFont(addHeader.getFont());
   }

   public void setWidth(int width)
   {
      _width=width;
   }
   /**
    * The index is doubled on the basis that children alternate pane and split bar, so row 2 maps
    * to child 4. The new component is inserted relative to the old pane before that pane is
    * removed.
    */
   public void setValueAt(JComponent c,int index)
   {
      Component n=getComponent(index*2);
      addComponent(c,n);
      removePane(n);
      setHeaderComponentProp(c);
   }
}

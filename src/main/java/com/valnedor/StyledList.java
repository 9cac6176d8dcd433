package com.valnedor;

import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

public class StyledList extends ResizableList
{
   /**
    * Large icons view style.
    */
   public static final int LARGE_ICON_VIEW_STYLE   = 0;
   /**
    * Small icons view style.
    */
   public static final int SMALL_ICON_VIEW_STYLE   = 1;
   /**
    * List view style.
    */
   public static final int LIST_VIEW_STYLE         = 3;

   /**
    * The constructors never call setStyle, so this default is stored without changing the layout
    * orientation here.
    */
   int _style = SMALL_ICON_VIEW_STYLE;

   /**
    * Initializes a new instance of the StyledList class.
    *
    * @param   items an array of the items to display in the list.
    */
   public StyledList(ListItem[] items)
   {
      super(items);
      init();
   }

   /**
    * Initializes a new instance of the StyledList class.
    *
    * @param model  a non-null ListModel that provides the list of items to
    * display.
    */
   public StyledList(ListModel model)
   {
      super(model);
      init();
   }

   /**
    * Initializes a new instance of the StyledList class.
    */
   public StyledList()
   {
      init();
   }


   private void init()
   {
      setCellRenderer(new ItemCellRenderer(this));
   }

   /**
    * Sets the style of the items in the list view.
    *
    * @param style a value indicating the style of the items in the list view.
    */
   public void setStyle(int style)
   {
      _style = style;
      // List style wraps items into columns filled top to bottom, while both icon styles wrap into
      // rows filled left to right.
      if (style == LIST_VIEW_STYLE)
         setLayoutOrientation(JList.VERTICAL_WRAP);
      else if (style == LARGE_ICON_VIEW_STYLE || style == SMALL_ICON_VIEW_STYLE)
         setLayoutOrientation(JList.HORIZONTAL_WRAP);
      else
         throw new IllegalArgumentException("Unknown style");
   }

   /**
    * Gets the style of the items in the list view.
    *
    * @return  the value indicating the style of the items in the list view.
    */
   public int getStyle()
   {
      return _style;
   }

   private boolean isFirst = true;
   /**
    * Called when the component is resized. Adjusts the scroll bar policy of
    * the enclosing scroll pane and the number of visible columns or rows.
    */
   @Override
   protected void onResize()
   {
      // Nothing is measured or changed while the list is hidden.
      if(isVisible())
      {
        // Width comes from the grandparent, which is the scroll pane when the list sits in a
        // viewport, and height comes from the direct parent.
        int width = getParent().getParent().getSize().width;
        int height = getParent().getSize().height;

        // The scroll bar policy is set only once, on the first visible resize. List style turns
        // off the vertical bar because its columns scroll sideways. Icon styles turn off the
        // horizontal bar instead.
        if(isFirst)
        {
          Container parent = getParent();
          if(parent != null)
          {
            // the list normally sits in a viewport inside the scroll pane
            if (!(parent instanceof javax.swing.JScrollPane))
            parent = parent.getParent();
            if(parent instanceof javax.swing.JScrollPane)
            {
            JScrollPane scrollPane = (JScrollPane)parent;
            if(_style == LIST_VIEW_STYLE)
              scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            else
              scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            }
          }
          // On the first pass the width used for the column count is the list's own width.
          width = (width = getSize().width);
          isFirst = false;
        }

        if(_style == SMALL_ICON_VIEW_STYLE || _style == LARGE_ICON_VIEW_STYLE)
        {
          if(isFirst)
          {
            Container parent = getParent();
            if( parent instanceof javax.swing.JScrollPane)
            {
            JScrollPane scrollPane = (JScrollPane)parent;
             if(_style == LIST_VIEW_STYLE)
            scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
             else
            scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            }
            width = getSize().width;
          }

            // A zero width returns before the division below.
            if (width == 0)
               return;

            // A fixed cell width is used first. Otherwise the first cell is measured, and an empty
            // list gives no bounds, so the method returns.
            int cellWidth = getFixedCellWidth();
            if (cellWidth <= 0 )
            {
               Rectangle bounds = getCellBounds(0, 0);
               cellWidth = bounds != null ? bounds.width : 0;
            }

            if (cellWidth <= 0)
               return;

            // Integer division drops any partial column, so a 400 px width with 90 px cells gives
            // 4.
            int cols = width / cellWidth;
            setVisibleColumnCount(cols);
        }
        else
        {
            if (height <= 0)
               return;

            int cellHeight = getFixedCellHeight();
            if (cellHeight <= 0)
            {
               Rectangle bounds = getCellBounds(0, 0);
               cellHeight = bounds != null ? bounds.height : 0;
            }

            if (cellHeight <= 0)
               return;

            // A 250 px height with 20 px cells gives 12 rows.
            int rows = height / cellHeight;
            setVisibleRowCount(rows);
        }
      }
   }
}

package com.fenbetix.util;

import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicArrowButton;

/**
* Arrow button for scrolling tabs, painted with the tabbed pane colors.
*/
public class TabArrowButton extends BasicArrowButton implements UIResource, SwingConstants
{

   final ClosableTabbedPaneUI tabbedPaneUI;

   /**
    * Create a new button.
    *
    * @param direction one of the SwingConstants
    */
   public TabArrowButton(ClosableTabbedPaneUI tabbedPaneUI,int direction)
   {
      // Colors are read once here, so a look-and-feel change afterwards does not recolor this
      // button.
      super(direction, 
         UIManager.getColor("TabbedPane.selected"),
         UIManager.getColor("TabbedPane.shadow"),
         UIManager.getColor("TabbedPane.darkShadow"),
         UIManager.getColor("TabbedPane.highlight"));
      this.tabbedPaneUI = tabbedPaneUI;
   }

   /**
    * EAST and SOUTH scroll forward; NORTH and WEST scroll backward.
    */
   public boolean scrollsForward()
	{
		return (direction == EAST || direction == SOUTH);
	}
   
}

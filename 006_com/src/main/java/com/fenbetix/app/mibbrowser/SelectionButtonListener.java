/*
 * On a mouse press, disables the panel's action button when more than one table row is selected.
 * It enables the button otherwise, including when no row is selected.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

     class SelectionButtonListener extends MouseAdapter
     {
        private final TrapConfigPanel panel;
     
        SelectionButtonListener(TrapConfigPanel panel)
        {
            this.panel = panel;
        }
        
        public void mousePressed(MouseEvent evt){
			if(TrapConfigPanel.getTable(panel).getSelectedRowCount()>1)
				{
					TrapConfigPanel.getActionButton(panel).setEnabled(false);
					return;
				}
			TrapConfigPanel.getActionButton(panel).setEnabled(true);
        }
    }

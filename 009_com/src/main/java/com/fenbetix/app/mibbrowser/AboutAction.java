/*
 * Menu action labelled "About" that opens a ReferenceDialog centered over the window passed to its
 * constructor. That window becomes the dialog's owner as a JFrame when it is one, and as a JDialog
 * otherwise.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFrame;

import com.fenbetix.util.BlankIcon;

class AboutAction extends AbstractAction
{
    private Window _frame;

    public AboutAction(Window frame)
    {
        super("About");
        _frame = frame;
        // The "SmallIcon" key is Action.SMALL_ICON, so the menu item gets an empty 16x16 icon
        // slot.
        this.putValue("SmallIcon", new BlankIcon(16, 16));
    }

    public void actionPerformed(ActionEvent e)
    {
    	ReferenceDialog referencedialog;
    	String[] states = RuntimeState.getState();
        
    	if (_frame instanceof JFrame)
    	{
    		referencedialog = new ReferenceDialog((JFrame)_frame);
    		if (states == null)
            {
                referencedialog.setLocationRelativeTo(referencedialog.getOwner());
                referencedialog.setVisible(true);
                return;
            }
    	}
        // A window that is not a JFrame is cast to JDialog here, so the constructor's window must
        // be one of the two types.
        referencedialog = new ReferenceDialog((JDialog)_frame);
        referencedialog.setLocationRelativeTo(referencedialog.getOwner());
        referencedialog.setVisible(true);
        return;
    }
}

/*
 * Mouse listener for the result table. Right-button events are redispatched to the table as
 * left-button events, so a right click selects rows the same way a left click does. A press on a
 * row that is already selected is not redispatched, which keeps a multi-row selection intact. A
 * plain right-button release opens a popup with the operation menu items and a Delete entry.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.MouseInputListener;

class TableMouseHandler implements MouseInputListener {

    private TableMouseHandler() {
    }


    @Override
    public void mouseClicked(MouseEvent ev) {
        forwardEvent(ev);
    }

    /**
     * Returns before forwarding when the row under the pointer is already selected, so
     * right-clicking inside a selection does not collapse it to one row.
     */
    @Override
    public void mousePressed(MouseEvent e) {
		int a = MainFrame.controlFlag;
        int[] row = MibBrowserController.resultTable.getSelectedRows();
        int currentRow = MibBrowserController.resultTable.rowAtPoint(e.getPoint());

        int i = 0;
        for (i = 0; i < row.length; i++) {
            if (currentRow == row[i]) {
                return;
            }
            if (a != 0)
                break;
        }
        forwardEvent(e);
    }

    /**
     * The popup opens only on a right-button release without Ctrl or Shift; those modified clicks
     * just adjust the selection through the forwarded event.
     */
    @Override
    public void mouseReleased(MouseEvent ev) {
		int a = MainFrame.controlFlag;
        forwardEvent(ev);
        int mod = ev.getModifiers();
        if (((mod & InputEvent.BUTTON3_MASK) != InputEvent.BUTTON3_MASK)|| ev
				.isControlDown() || ev.isShiftDown())
            return;
        JPopupMenu popup = new JPopupMenu();
        ArrayList list = null;
        if (MibBrowserController.resultTable.getSelectedRowCount() > 1) {
            list = ActionState.createOperationMenuItems(true);
        }
        else {
            list = ActionState.createOperationMenuItems(true);
        }
        // Entries that are not JMenuItems become separators.
        for (int i = 0, size = list.size(); i < size; i++) {
            if (list.get(i) instanceof JMenuItem) {
                popup.add((JMenuItem) list.get(i));
                if (a != 0)
                    popup.addSeparator();
            }
            else {
                popup.addSeparator();
            }
            if (a != 0)
                break;
        }
        popup.addSeparator();
        // Delete gets the D mnemonic and is always the last item, after a separator.
        JMenuItem deleteItem = new JMenuItem(AppUtils.getMessage("Delete"),
                                             KeyEvent.VK_D);
        deleteItem.addActionListener(new DeleteRowsListener(this));
        popup.add(deleteItem);
        popup.show(ev.getComponent(), ev.getX(), ev.getY());
    }

    @Override
    public void mouseEntered(MouseEvent ev) {
        forwardEvent(ev);
    }

    @Override
    public void mouseExited(MouseEvent ev) {
        forwardEvent(ev);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        forwardEvent(e);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        forwardEvent(e);
    }

	// Re-dispatches a right-button event to the result table as a left-button event.
	private void forwardEvent(MouseEvent e) {
		// Swaps the button bits while keeping the other modifiers. For example, a right click with
		// Ctrl has 4|2 = 6; removing BUTTON3_MASK leaves 2, and OR-ing BUTTON1_MASK gives 18, a
		// left click with Ctrl.
		if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) {
			int modifyNumber = InputEvent.BUTTON3_MASK;
			int modifiers = e.getModifiers();
			modifiers -= modifyNumber;
			int buttonIndex = InputEvent.BUTTON1_MASK;
			int button = buttonIndex | modifiers;
			// The new event is created with popupTrigger false, so the table treats it as an
			// ordinary left click instead of a popup request.
			boolean defaultPopupTrigger = false;
			MouseEvent newEvt = new MouseEvent(e.getComponent(), e.getID(),
					e.getWhen(), button, e.getX(), e.getY(), e.getClickCount(),
					defaultPopupTrigger);

			MibBrowserController.resultTable.dispatchEvent(newEvt);
		}
	}

    TableMouseHandler(jc marker) {
        this();
    }

}

/*
 * On each action, toggles the np view and rebuilds its table.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

class FlipViewListener implements ActionListener
{
    JPanel _panel;
    np _view;

    public FlipViewListener(JPanel panel, np view)
    {
        _panel = panel;
        _view = view;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Read before flip, so recreateTable receives the scroll pane that was current before the
        // toggle.
        JScrollPane view = _view.getCurrentScroll();
        _view.flip();
        _view.recreateTable(view);
    }
}

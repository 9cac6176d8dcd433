package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * On each click, passes its fixed action name to AppContext.performSelectedAction.
 */
class SelectedActionListener implements ActionListener {
    final String action;
    SelectedActionListener(String action)    {
        this.action = action;
    }

    public void actionPerformed(ActionEvent event) {
            AppContext.performSelectedAction(action);
    }
}

/*
 * Whenever an action fires, passes the owner and the index currently selected in its _secLevels to
 * the static go.a.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecurityLevelListener implements ActionListener
{
    final go owner;

    SecurityLevelListener(go parent)
    {
        owner = parent;
    }

    public void actionPerformed(ActionEvent e)
    {

        int i = owner._secLevels.getSelectedIndex();
        go.a(owner, i);
    }
}

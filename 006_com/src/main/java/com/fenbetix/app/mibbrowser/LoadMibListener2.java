/*
 * Forwards each action event to the tree root node given at construction, asking it to load a MIB.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoadMibListener2 implements ActionListener
{
    private final TreeRootNode owner;

    LoadMibListener2(TreeRootNode _owner)
    {
        owner = _owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        owner.loadMib();
    }
}

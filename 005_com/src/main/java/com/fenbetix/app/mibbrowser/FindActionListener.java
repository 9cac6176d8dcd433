/*
 * Routes every action event to find() on the MibTreeNode given at construction; the event itself
 * is not read.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FindActionListener implements ActionListener {
    FindActionListener(MibTreeNode node) {
        this.finder = node;
    }

    public void actionPerformed(ActionEvent event)
    {
        finder.find();
    }

    final MibTreeNode finder;
}

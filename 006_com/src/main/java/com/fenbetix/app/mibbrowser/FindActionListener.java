/*
 * Forwards every action event to the find method of the tree node model fixed at construction,
 * ignoring the event itself.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

   class FindActionListener implements ActionListener {
        private final TreeNodeModel model;
        
        FindActionListener(TreeNodeModel model){
            this.model = model;
        }
        
        public void actionPerformed(ActionEvent e) {
            model.find();
        }
    }

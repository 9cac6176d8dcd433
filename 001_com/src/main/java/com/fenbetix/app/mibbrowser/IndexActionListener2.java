/*
 * Action listener tied to one list index: each time it fires, it selects that index in its list
 * panel and then refreshes the panel.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IndexActionListener2 implements ActionListener {


    final ListPanel listPanel;
    int index;

    IndexActionListener2(ListPanel l, int i) {
        listPanel = l;
        index = i;
    }

    public void actionPerformed(ActionEvent e) {
        ListPanel.selectIndex(listPanel, index);
        ListPanel.refresh(listPanel);

    }
}

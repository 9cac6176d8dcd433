package com.bratavik.mainframe.graph;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectIpDialog$1 implements ListSelectionListener {
   final SelectIpDialog dialog;
   
       SelectIpDialog$1(SelectIpDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void valueChanged(ListSelectionEvent evt) {
        JList list = (JList) evt.getSource();
        // OK is enabled only while a row is selected. A nonzero suppressChecks falls through and
        // disables it again.
        if(list.getSelectedIndex()>=0) {
            dialog.okButton.setEnabled(true);
            if(NetworkGraph.suppressChecks==0)
            return;
        }
        dialog.okButton.setEnabled(false);
    }
}

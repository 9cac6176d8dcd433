/*
 * Adds the stored OID to the shared OID combo, selects it and runs the GRAPH action. A null OID
 * does nothing.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class rg implements ActionListener{
    final String _oid;

    final np this$0;

    rg(np body, String oid){
        this.this$0 = body;
        _oid = oid;
    }

    public void actionPerformed(ActionEvent event){
        if(_oid == null) return;

        gf.getOIDCombo().addItem(_oid);
        gf.getOIDCombo().setSelectedItem(_oid);

        zc.goAction(gf.GRAPH);
    }
}

/*
 * Empties the trap table model from pp on each action, logging any exception rather than letting
 * it escape.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class rk implements ActionListener{
    public void actionPerformed(ActionEvent e){
        try{
            pp.getTrapTableModel().clear();
        }catch(Exception ex){ Logger2.error(ex);
        }
    }
}

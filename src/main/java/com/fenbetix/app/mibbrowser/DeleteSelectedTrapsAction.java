/*
 * Deletes the traps chosen in a JList from TrapStore. It rebuilds the stored array without them,
 * saves that array, empties and rebuilds the sender's menu, and disposes the dialog. Traps are
 * matched to list entries by comparing toString results, so every trap whose text equals a
 * selected entry is removed.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JList;

class DeleteSelectedTrapsAction implements ActionListener
{

    DeleteSelectedTrapsAction(TrapSender parent, JList files1, JDialog dialog1)
    {
        this.sender = parent;
        files = files1;
        dialog = dialog1;
    }

    public void actionPerformed(ActionEvent chck)
    {
        Object selVals[] = files.getSelectedValues();
        TrapStore store = TrapStore.getInstance();
        TrapData trapDatas[] = store.getTraps();
        ArrayList list = new ArrayList();
        TrapData trap;
        boolean isSelected;
        // keep only the traps that are not selected in the list
        for(int l = 0; l < trapDatas.length; l++)
        {
            trap = trapDatas[l];
            isSelected = false;
            if(RuntimeState.getState() == null)
            {
                // Example: with stored traps A, B and C and the selection B, the inner loop marks
                // only B, so A and C are kept.
                for(int i = 0; i < selVals.length; i++)
                {
                    Object selVal = selVals[i];
                    if(RuntimeState.getState() == null)
                    {
                        if(!selVal.toString().equals(trap.toString()))
                        {
                            continue;
                        }
                        if(RuntimeState.getState() == null)
                        {
                            isSelected = true;
                            break;
                        }
                    }
                }

            }
            // Traps that match no selected entry are kept in their original order.
            if(RuntimeState.getState() == null && !isSelected)
            {
                list.add(trap);
            }
        }

        // Saving the filtered array replaces the store's contents; if nothing was selected, the
        // same traps are written back.
        trapDatas = new TrapData[list.size()];
        list.toArray(((Object []) (trapDatas)));
        store.save(trapDatas);
        // The menu is emptied before createMenu, so its entries are not added twice.
        sender._menu.removeAll();
        sender.createMenu(sender._menu);
        dialog.dispose();
    }

    final JList files;
    final JDialog dialog;
    final TrapSender sender;
}

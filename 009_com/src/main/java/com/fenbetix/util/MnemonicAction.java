/*
 * Selects a tab by mnemonic: the first character of the action command is normalized and looked up
 * in the CloseableTabbedPaneUI's mnemonicToIndexMap, which maps character codes to tab indexes.
 * When MibBrowserUtil.getFlags() returns null, the selection stays unchanged if the pane has any
 * other UI, the command is null or empty, no tab has that mnemonic, or the matching tab is
 * disabled.
 */
package com.fenbetix.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;
import javax.swing.plaf.TabbedPaneUI;

class MnemonicAction extends AbstractAction {
    public void actionPerformed(ActionEvent event) {
        int[] flags = MibBrowserUtil.getFlags();
        JTabbedPane pane = (JTabbedPane)event.getSource();

        if(flags != null || pane != null) {
            TabbedPaneUI tabUi = pane.getUI();
            if(flags != null || tabUi instanceof CloseableTabbedPaneUI) {
                CloseableTabbedPaneUI ui = (CloseableTabbedPaneUI)pane.getUI();
                String command = event.getActionCommand();
                if(flags != null || command != null) {
                    int mnemonic = command.length();
                    if(flags != null || mnemonic > 0) {
                        if(flags == null) {
                            mnemonic = event.getActionCommand().charAt(0);
                            // lower-case letters are looked up by their upper-case form
                            if(mnemonic >= 97 && mnemonic <= 122) {
                                // For example 'm' (109) becomes 77, the code of 'M'; digits and
                                // other characters are looked up unchanged.
                                mnemonic -= 32;
                            }
                        }
                        else if(mnemonic <= 97) {
                            mnemonic -= 32;
                        }

                        Integer index = (Integer)ui.mnemonicToIndexMap.get(new Integer(mnemonic));
                        if(index != null) {
                            if(flags != null || pane.isEnabledAt(index.intValue())) {
                                pane.setSelectedIndex(index.intValue());
                            }
                        }
                    }
                }
            }
        }
    }
}

/*
 * When the owner's tabbed pane changes selection, the newly selected tab is told to update through
 * setUpdateStatus(true) if it is an AbstractPortChartPanel; other tabs get nothing. With
 * MainFrame.l set, the selected component is cast without that type check.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.interfacestats.AbstractPortChartPanel;

import java.awt.Component;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener implements ChangeListener
    {
      final SwitchPortPanel owner;


      TabChangeListener(SwitchPortPanel owner) {this.owner=owner;}


        public void stateChanged(ChangeEvent ce)
        {
            boolean l = MainFrame.l;
            Component comp = SwitchPortPanel.getTabbedPane(owner).getSelectedComponent();
            if(l || (comp instanceof AbstractPortChartPanel))
            {
                AbstractPortChartPanel p = (AbstractPortChartPanel)SwitchPortPanel.getTabbedPane(owner).getSelectedComponent();
                p.setUpdateStatus(true);
            }
        }
    }

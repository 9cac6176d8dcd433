/*
 * Listener tied to one AbstractPortChartPanel: every action event calls the static
 * AbstractPortChartPanel.setCheckBoxes with that same panel as both panel arguments, plus true.
 */
package com.fenbetix.app.mibbrowser.interfacestats;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

    class ChartTabActionListener implements ActionListener
    {
        
        final AbstractPortChartPanel tab;
        
        ChartTabActionListener(AbstractPortChartPanel tab)
        {
            this.tab = tab;            
        }

        public void actionPerformed(ActionEvent e)
        {
            AbstractPortChartPanel.setCheckBoxes(this.tab, tab, true);
          
        }
    
}

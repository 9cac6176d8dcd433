/*
 * Action listener that calls modifyCheckBoxStatus on its PortChartPane with true, passing the pane
 * itself as the first argument.
 */
package com.fenbetix.app.mibbrowser.chart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxEnableListener implements ActionListener
{
    CheckBoxEnableListener(PortChartPane pcp)
    {
        this.pcp = pcp;
    }

    public void actionPerformed(ActionEvent e)
    {
        pcp.modifyCheckBoxStatus(pcp, true);
    }

    final PortChartPane pcp;
}

/*
 * Action listener that calls modifyCheckBoxStatus on its PortChartPane with false, passing the
 * pane itself as the first argument.
 */
package com.fenbetix.app.mibbrowser.chart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxDisableListener implements ActionListener
{
    CheckBoxDisableListener(PortChartPane pcp)
    {
        this.pcp = pcp;
    }

    public void actionPerformed(ActionEvent e)
    {
        pcp.modifyCheckBoxStatus(pcp, false);
    }

    final PortChartPane pcp;
}

/*
 * Panel with a 500x490 preferred size whose one-cell grid layout stretches its single child to
 * fill it.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JPanel;

public class GridPanel extends JPanel
{
    public GridPanel()
    {
        setPreferredSize(new Dimension(500, 490));
        setLayout(new GridLayout(1, 1));
    }
}

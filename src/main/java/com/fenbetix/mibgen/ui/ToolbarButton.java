package com.fenbetix.mibgen.ui;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Icon button of the Agent Builder tool bar.
 */
class ToolbarButton extends JButton
{
    final MibGenPanel owner;

    ToolbarButton(MibGenPanel owner, Icon icon)
    {
        super(icon);
        this.owner = owner;
    }
}

package com.valnedor;

/**
 * The JVM pane of a StatusBar: the share of the heap in use as a gauge, with "used of total" as
 * text (set by StatusBar.updateJVMInfo every tenth clock tick).
 */
class JvmMeter extends JvmLabel
{
    final StatusBar statusBar;

    JvmMeter(StatusBar statusBar)
    {
        super();
        this.statusBar = statusBar;
        setOpaque(false);
        setToolTipText("Java heap in use");
    }
}

package com.fenbetix.mibgen.ui;

import javax.swing.JApplet;

/**
 * The applet host of the Agent Builder panel: a MibGenPanel given one shows its splash inside the
 * panel, offers no Exit and takes its content pane from the applet.
 */
public class MibGenApplet extends JApplet
{
}

/*
 * Disposes the AboutFrame handed in at construction as soon as its window starts closing.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ContainerDisposeListener extends WindowAdapter
{
    final AboutFrame aboutFrame;

    ContainerDisposeListener(AboutFrame aboutFrame) {
        this.aboutFrame = aboutFrame;
    }
    @Override
    public void windowClosing(WindowEvent we) {
        aboutFrame.dispose();
    }
}

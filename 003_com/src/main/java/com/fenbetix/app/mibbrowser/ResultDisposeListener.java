/*
 * Disposes the GraphFrame handed in at construction as soon as its window starts closing.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ResultDisposeListener extends WindowAdapter
{
    final GraphFrame graphFrame;

    ResultDisposeListener(GraphFrame graphFrame) {
        this.graphFrame = graphFrame;
    }

    @Override
    public void windowClosing(WindowEvent we) {
        graphFrame.dispose();
    }
}

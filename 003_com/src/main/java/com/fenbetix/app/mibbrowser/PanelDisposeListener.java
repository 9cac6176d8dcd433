/*
 * Disposes the ResultFrame handed in at construction as soon as its window starts closing.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PanelDisposeListener extends WindowAdapter
{
    final ResultFrame resultFrame;
    
    PanelDisposeListener(ResultFrame resultFrame) {
        this.resultFrame = resultFrame;
    }
    
    @Override
    public void windowClosing(WindowEvent e)
    {
        resultFrame.dispose();
    }
}

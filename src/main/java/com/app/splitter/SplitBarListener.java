package com.app.splitter;

import java.awt.event.MouseEvent;

/**
 * Told when a split bar is dragged and when it is dropped. The second argument is the bar that
 * moves (a BaseSplitBar).
 */
public interface SplitBarListener
{
    void mouseDragged(MouseEvent e, Object splitBar);

    void mouseReleased(MouseEvent e, Object splitBar);
}

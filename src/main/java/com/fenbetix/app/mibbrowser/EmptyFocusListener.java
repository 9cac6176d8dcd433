/*
 * Focus listener whose two callbacks do nothing, so attaching it has no effect on focus gain or
 * loss.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

///////////////////////////////////////////////////////////////////////////
// Focus Listener
class EmptyFocusListener
    implements FocusListener
{
    public void focusGained( FocusEvent e )
    {
    }

    public void focusLost( FocusEvent e )
    {
    }
}

/*
 * Implements CloseListener with an empty closeOperation, so a close click does nothing; the
 * SessionManager reference is only stored.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.CloseListener;

import java.awt.event.MouseEvent;

   class NoOpCloseListener implements CloseListener
    {
         final SessionManager owner;

         NoOpCloseListener( SessionManager owner1 )
        {
            owner = owner1;
        }

        public void closeOperation(MouseEvent e)
        {
        }

    }

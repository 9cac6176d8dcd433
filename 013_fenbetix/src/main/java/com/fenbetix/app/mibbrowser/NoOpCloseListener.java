package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.CloseOperationListener;

import java.awt.event.MouseEvent;

   class NoOpCloseListener implements CloseOperationListener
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

/*
 * Reloads the chosen MIB files, repaints the views for them, then asks the trap server to reload
 * the same files. Any failure is logged, not shown.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.ServerMessage;
import com.fenbetix.util.Logger2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

class MibReloadListener implements ActionListener {
public void actionPerformed( ActionEvent e ) {
      try {
         String[] loadedMibFiles = MainFrame.loadMib();
         // A null result ends the action with no repaint and no server message.
         if( loadedMibFiles == null ) {
            return;
         }

         MibLoader.repaintAll( loadedMibFiles );
         TrapConnection conn = TrapConnection.getInstance();

         // A failed connect or send is swallowed, so the local reload still stands.
         try {
            conn.connect();
            Logger2.info( "Tell server to reload MIB files" );
            conn.send( new ServerMessage( 2, loadedMibFiles ) );
         } catch( IOException ex ) {
            // ignored when the server cannot be reached
         }
      } catch( Exception ex ) {
         Logger2.error( ex );
      }

   }
}

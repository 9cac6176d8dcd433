package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AppUtils;
import com.fenbetix.util.Logger;
import com.belvario.SwingUtils;

import javax.swing.JDialog;

/**
 * Opens the Network Discovery dialog. Modality follows MibBrowserApp.hasDialog(), and the close
 * listener receives the panel along with the window.
 */
class NetworkDiscoveryRunnable implements Runnable {

    public void run() {
        try {
            JDialog ndWindow = new JDialog( MibBrowserApp.getMainWindow(), AppUtils.getMessage("Network Discovery"),
                                            MibBrowserApp.hasDialog() );

            SubnetScanPanel ndPanel = new SubnetScanPanel();

            ndWindow.setContentPane( ndPanel );
            ndWindow.setSize( 700, 400 );

            ndWindow.addWindowListener( new ClosingDisposeListener( this, ndPanel, ndWindow ) );

            SwingUtils.centerOnFrame( MibBrowserApp.getMainWindow(), ndWindow );

            ndWindow.setVisible( true );
        } catch( Exception e ) {
            // Failures are logged, not rethrown.
            Logger.error( e );
        }
    }

}

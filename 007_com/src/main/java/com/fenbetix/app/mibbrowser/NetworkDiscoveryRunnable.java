package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AppUtils;
import com.fenbetix.util.Logger;
import com.belvario.SwingUtils;

import javax.swing.JDialog;

/**
 * Opens the Network Discovery dialog. Modality follows MainFrame.isDialog(), and the close
 * listener receives the panel along with the window.
 */
class NetworkDiscoveryRunnable implements Runnable {

    public void run() {
        try {
            JDialog ndWindow = new JDialog( MainFrame.getFrame(), AppUtils.getMessage("Network Discovery"),
                                            MainFrame.isDialog() );

            SubnetScanPanel ndPanel = new SubnetScanPanel();

            ndWindow.setContentPane( ndPanel );
            ndWindow.setSize( 700, 400 );

            ndWindow.addWindowListener( new ClosingDisposeListener( this, ndPanel, ndWindow ) );

            SwingUtils.centerOnFrame( MainFrame.getFrame(), ndWindow );

            ndWindow.setVisible( true );
        } catch( Exception e ) {
            // Failures are logged, not rethrown.
            Logger.error( e );
        }
    }

}

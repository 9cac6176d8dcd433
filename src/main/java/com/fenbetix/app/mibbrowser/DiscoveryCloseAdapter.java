/*
 * Window listener for the discovery dialog that, on closing, ends each scanner thread the
 * SubnetScanPanel reports and then disposes the dialog, both done only when
 * BuildMode.getModeCode() returns 0.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * Ends the running discovery threads and disposes the dialog when its window is closing.
 */
class DiscoveryCloseAdapter extends WindowAdapter {
    final JDialog frame;
    final SubnetScanPanel discoveryPane;
    final NetworkDiscoveryRunnable owner;
    
    DiscoveryCloseAdapter(NetworkDiscoveryRunnable declaringClassObject,
                          SubnetScanPanel scanPanel, JDialog dialog) {
        this.owner = declaringClassObject;
        discoveryPane = scanPanel;
        this.frame = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {        
        int b = BuildMode.getModeCode();
        // getThreads may return null or an array with null slots; both are skipped, so closing
        // before any scan has started still disposes the dialog.
        SubnetPingScanner pt[] = discoveryPane.getThreads();
        if(b==0){
        if (pt!=null) {
            for(int i =0; i< pt.length; i++){
                if(b!=0){
                    return;
                }
                if(b==0){
                    if(pt[i]!=null){
                        pt[i].end();
                    }
                } else {
                    pt[i].end();
                }
                
                if(b!=0){
                    break;
                }
            }
        }
        // Disposal comes after the threads are told to end and sits inside the mode check, so with
        // any other mode code closing the window does nothing here.
        frame.dispose(); 
        }
    }     
}

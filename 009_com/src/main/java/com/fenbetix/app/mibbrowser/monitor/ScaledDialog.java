/*
 * A child dialog whose pack makes it larger than its preferred size rather than an exact fit.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

class ScaledDialog extends JDialog {
	
	 final ConfigureSmtpListener listener  ;
	    
	    ScaledDialog( ConfigureSmtpListener listener, Dialog dia) {
	        super(dia);
	         this.listener = listener;
	    }

	    @Override
	    public void pack(){
	        Dimension d = getPreferredSize();
	        // A preferred size of 200 by 100 becomes 220 by 125; the int casts drop any fraction.
	        double width = d.width * 1.10;
	        double height = d.height * 1.25;

	        setSize(new Dimension((int) width, (int) height));
	    }
}
